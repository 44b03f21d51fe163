/*
 * Sends a login request through a Retrofit UserInterface built from RetrofitManager and reports
 * the result to one attached view. The view is put into a loading state before the call is queued.
 * The callback ends that state and then passes on either the decoded ModelUserInfo or a "network
 * error" message. attachView and detachView swap the single view reference that the callbacks
 * read, so a response arriving after detachView does nothing.
 */
package com.zenvobex.mobile.agms.activity.user.presenter;

import com.zenvobex.mobile.agms.model.ModelUserInfo;
import com.zenvobex.mobile.agms.network.UserInterface;
import com.zenvobex.mobile.network.BaseNetworkInterface;
import com.zenvobex.mobile.network.BasePresenter;
import com.zenvobex.mobile.network.RetrofitManager;
import com.zenvobex.mobile.network.response.ResponseHandler;
import com.zenvobex.mobile.network.response.ResponseObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginPresenter implements BasePresenter<BaseNetworkInterface> {

    private UserInterface userInterface;
    /**
     * The view that receives loading, success and error calls. attachView sets it, detachView
     * clears it, and each callback reads it again when it fires.
     */
    private BaseNetworkInterface baseInterface;

    public LoginPresenter(BaseNetworkInterface baseInterface){
        attachView(baseInterface);
        userInterface = (RetrofitManager.getRetrofit()).create(UserInterface.class);
    }
    /**
     * Must be called while a view is attached, since loadding is called on it directly before the
     * request is queued.
     */
    public void login(String userName,String pwd){
            baseInterface.loadding();
            Call<ResponseObject<ModelUserInfo>>call=userInterface.userLogin(userName, pwd);
            call.enqueue(new Callback<ResponseObject<ModelUserInfo>>() {
                @Override
                public void onResponse(Call<ResponseObject<ModelUserInfo>> call, Response<ResponseObject<ModelUserInfo>> response) {
                    if (baseInterface == null) return;
                    baseInterface.loaddingFinish();
                    // The view gets requestSuccess only when ResponseHandler accepts the response;
                    // otherwise loaddingFinish is the only call the view receives.
                    if(ResponseHandler.getInstance().handleResponse(response, true)){
                        baseInterface.requestSuccess(response.body().getObject(ModelUserInfo.class));
                    }
                }

                @Override
                public void onFailure(Call<ResponseObject<ModelUserInfo>> call, Throwable t) {
                    if (baseInterface == null) return;
                    baseInterface.loaddingFinish();
                    baseInterface.requestError("network error");
                }
            });
    }
    @Override
    public void attachView(BaseNetworkInterface mvpView) {
        this.baseInterface = mvpView;
    }
    @Override
    public void detachView() {
        this.baseInterface = null;
    }




}
