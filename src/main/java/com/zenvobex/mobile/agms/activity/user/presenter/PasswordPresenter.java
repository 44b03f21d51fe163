/*
 * Runs three password requests through a Retrofit PassInterface: sending a phone verification
 * code, changing a password and resetting a forgotten one. Each follows the same pattern: show
 * loading on the attached view, queue the call, then end loading and forward either the accepted
 * result or a "network error" message. The callbacks read the view field again when they run, so
 * after detachView a late response does nothing. Only forgetPwd transforms an argument before
 * sending it.
 */
package com.zenvobex.mobile.agms.activity.user.presenter;

import com.zenvobex.mobile.agms.network.PassInterface;
import com.zenvobex.mobile.agms.network.PwdNetInterface;
import com.zenvobex.mobile.agms.utils.Md5Util;
import com.zenvobex.mobile.network.BasePresenter;
import com.zenvobex.mobile.network.RetrofitManager;
import com.zenvobex.mobile.network.response.ResponseHandler;
import com.zenvobex.mobile.network.response.ResponseObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PasswordPresenter implements BasePresenter<PwdNetInterface> {

    private PassInterface passInterface;
    /**
     * The one attached view, shared by the callbacks of all three requests; null after detachView.
     */
    private PwdNetInterface baseInterface;

    public PasswordPresenter(PwdNetInterface baseInterface) {
        attachView(baseInterface);
        passInterface = (RetrofitManager.getRetrofit()).create(PassInterface.class);
    }

    //获取验证码
    public void getPhoneCode(String phoneNo, String type) {
        // Each request method calls the view directly before queuing, so a view must be attached
        // when any of them is called.
        baseInterface.loadding();
        Call<ResponseObject<String>> call = passInterface.phoneCode(phoneNo, type);
        call.enqueue(new Callback<ResponseObject<String>>() {
            @Override
            public void onResponse(Call<ResponseObject<String>> call, Response<ResponseObject<String>> response) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                if (ResponseHandler.getInstance().handleResponse(response, true)) {
                    // For the code request the view gets the response's message text from getMsg,
                    // not a decoded object.
                    baseInterface.requestCode(response.body().getMsg());
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<String>> call, Throwable t) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                baseInterface.requestError("network error");
            }
        });


    }

    //修改密码
    public void changePassword(String userName, String oldPassword, String newPassword) {
        baseInterface.loadding();
        Call<ResponseObject<Boolean>> call = passInterface.getChangePassword(userName, oldPassword, newPassword);
        call.enqueue(new Callback<ResponseObject<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseObject<Boolean>> call, Response<ResponseObject<Boolean>> response) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                if (ResponseHandler.getInstance().handleResponse(response, true)) {
                    // The Boolean payload is decoded with getObject and passed on unchanged, so
                    // the view receives false results as well as true ones.
                    baseInterface.requestChangePsw(response.body().getObject(Boolean.class));
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<Boolean>> call, Throwable t) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                baseInterface.requestError("network error");
            }
        });
    }

    //找回密码
    public void forgetPwd(String userName, String passWord, String perCode) {
        baseInterface.loadding();
        // The new password goes through Md5Util.md5 before it is sent, whereas changePassword
        // sends both passwords exactly as given.
        Call<ResponseObject<Boolean>> call = passInterface.getForgetPwd(userName, Md5Util.md5(passWord), perCode);
        call.enqueue(new Callback<ResponseObject<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseObject<Boolean>> call, Response<ResponseObject<Boolean>> response) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                if (ResponseHandler.getInstance().handleResponse(response, true)) {
                    baseInterface.requestForgetPsw(response.body().getObject(Boolean.class));
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<Boolean>> call, Throwable t) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                baseInterface.requestError("network error");
            }
        });
    }


    /**
     * Replaces the view reference; a request already in flight reports to whichever view is
     * attached when its callback runs.
     */
    @Override
    public void attachView(PwdNetInterface mvpView) {
        this.baseInterface = mvpView;
    }

    /**
     * Clearing the view makes every pending callback return early without touching the UI.
     */
    @Override
    public void detachView() {
        this.baseInterface = null;
    }

}
