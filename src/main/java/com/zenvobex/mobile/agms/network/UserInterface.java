package com.zenvobex.mobile.agms.network;

import com.zenvobex.mobile.agms.model.ModelUserInfo;
import com.zenvobex.mobile.network.response.ResponseObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface UserInterface {
    @GET("/agms/web/mobile/login")
    Call<ResponseObject<ModelUserInfo>> userLogin(@Query("userName") String userName, @Query("passWord") String password);
}
