/*
 * Decides whether a Retrofit response carrying a ResponseInterface body succeeded and, on failure,
 * can show the body's message as a long toast. One shared instance is created lazily, and callers
 * pass the response, a show flag and an optional context.
 */
package com.zenvobex.mobile.network.response;

import android.content.Context;
import android.widget.Toast;

import com.zenvobex.mobile.base.BaseApplication;
import com.zenvobex.mobile.utils.StringTool;

import retrofit2.Response;

/**
 * 网络请求结果处理 处理包括：
 * 1.判断是否请求成功
 * 2.请求错误提示
 */

public class ResponseHandler<T> {

    private static ResponseHandler responseHandler;

    public static synchronized ResponseHandler getInstance() {
        if (responseHandler == null) {
            responseHandler = new ResponseHandler();
        }
        return responseHandler;
    }

    public boolean handleResponse(Response<ResponseInterface> response, boolean isShowError) {
        return handleResponse(response, isShowError, null);
    }

    public boolean handleResponse(Response<ResponseInterface> response, boolean isShowError, Context mContext) {
        // A null response or a null body counts as failure before processSuccess is asked.
        boolean respOK = (response != null && response.body() != null) && response.body().processSuccess();
        if (!respOK) {
            // An empty or missing message shows nothing, even when isShowError is true.
            if (response != null && response.body() != null && !StringTool.isEmpty(response.body().getMsg())) {
                if (isShowError) {
                    // The given context wins; without one the application instance is used, and if
                    // that is null too, nothing is shown.
                    if (mContext != null) {
                        Toast.makeText(mContext, response.body().getMsg(), Toast.LENGTH_LONG).show();
                    } else if (BaseApplication.getInstance() != null) {
                        Toast.makeText(BaseApplication.getInstance(), response.body().getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return respOK;
    }


}
