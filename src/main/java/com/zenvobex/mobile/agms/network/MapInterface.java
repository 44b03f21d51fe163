/*
 * Retrofit endpoints for the map view: a factor list, a monitor list and the site monitoring type
 * dictionary. Their paths are also declared in AirInterface.
 */
package com.zenvobex.mobile.agms.network;

import com.zenvobex.mobile.agms.model.ModelAreaInfoBase;
import com.zenvobex.mobile.agms.model.ModelFactor;
import com.zenvobex.mobile.bean.ModelBase;
import com.zenvobex.mobile.network.response.ResponseList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MapInterface {
    @GET("/agms/web/mobile/getFactorList")
    Call<ResponseList<ModelFactor>> getFactorList(@Query("id") String id, @Query("type") String model, @Query("userId") String userId);

    /**
     * Uses the same path as AirInterface.getMonitorList but also sends siteType and factor. Here
     * model is sent as type, and type is sent as siteType.
     */
    @GET("/agms/web/mobile/getMonitorList")
    Call<ResponseList<ModelAreaInfoBase>> getMonitorList(@Query("id") String id, @Query("userId") String userId, @Query("type") String model, @Query("siteType") String type, @Query("factor") String factor);

    @GET("/agms/web/mobile/v1/dicts/site-monitoring-types")
    Call<ResponseList<ModelBase>> getSiteType();
}
