/*
 * Login is a form-encoded POST whose body carries the userName and passWord fields. The reply is
 * read as a ResponseObject holding a ModelUserInfo. The Java parameter password is sent under the
 * field name passWord.
 */
package com.zenvobex.mobile.agms.network;

import com.zenvobex.mobile.agms.model.ModelUserInfo;
import com.zenvobex.mobile.network.response.ResponseObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserInterface {
    @FormUrlEncoded
    @POST("/agms/web/mobile/login")
    Call<ResponseObject<ModelUserInfo>> userLogin(@Field("userName") String userName, @Field("passWord") String password);
}
