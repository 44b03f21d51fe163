/*
 * List-shaped response whose entries come from the ModelResponse in data; getObject always gives
 * null, so callers read it through getList.
 */
package com.zenvobex.mobile.network.response;

import com.zenvobex.mobile.bean.ModelResponse;

import java.util.List;

public class ResponseList<T> implements ResponseInterface {
    private String code;
    private ModelResponse<T> data;
    private String message;

    public List getList() {
        return data == null ? null : data.getEntries();
    }


    @Override
    public String getMsg() {
        return message;
    }

    @Override
    public Object getObject(Class classOfT) {
        return null;
    }

    @Override
    public List getList(Class classOfT) {
        return data == null ? null : data.getEntries();
    }

    @Override
    public boolean processSuccess() {
        // Only the exact string "200" succeeds, so null, "0200" or " 200" fail.
        return "200".equals(code) ? true : false;
    }

}
