package com.zenvobex.mobile.agms.network;

import com.zenvobex.mobile.network.response.ResponseObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PassInterface {
    @POST("/agms/web/mobile/v1/mine/verifyCode")
    Call<ResponseObject<Boolean>> getChangePassword(@Query("userId") String userId, @Query("oldPass") String oldPass, @Query("newPass") String newPass);

    @GET("/agms/web/mobile/v1/mine/phone-code")
    Call<ResponseObject<String>> phoneCode(@Query("userName") String userName, @Query("codeType") String code);

    @POST("/agms/web/mobile/v1/mine/forgetPwd")
    Call<ResponseObject<Boolean>> getForgetPwd(@Query("userName") String userName, @Query("newPwd") String newPwd, @Query("code") String code);
}
