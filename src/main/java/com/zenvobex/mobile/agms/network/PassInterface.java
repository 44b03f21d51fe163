/*
 * Retrofit endpoints for password handling. The two POST calls are form-encoded, so their @Field
 * values travel in the request body rather than the URL. phoneCode is a GET that puts userName and
 * codeType in the query string. The change-password call posts to the verifyCode path.
 */
package com.zenvobex.mobile.agms.network;

import com.zenvobex.mobile.network.response.ResponseObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PassInterface {
    @FormUrlEncoded
    @POST("/agms/web/mobile/v1/mine/verifyCode")
    Call<ResponseObject<Boolean>> getChangePassword(@Field("userId") String userId, @Field("oldPass") String oldPass, @Field("newPass") String newPass);

    @GET("/agms/web/mobile/v1/mine/phone-code")
    Call<ResponseObject<String>> phoneCode(@Query("userName") String userName, @Query("codeType") String codeType);

    @FormUrlEncoded
    @POST("/agms/web/mobile/v1/mine/forgetPwd")
    Call<ResponseObject<Boolean>> getForgetPwd(@Field("userName") String userName, @Field("newPwd") String newPwd, @Field("code") String code);
}
