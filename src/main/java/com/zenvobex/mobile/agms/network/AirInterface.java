/*
 * Declares the Retrofit endpoints for the air-quality mobile backend, covering areas and
 * collections, factor statistics, rankings, alarms, pollution events, daily inspections and
 * selection lists. Each method only builds a Call, and nothing is sent until the caller runs
 * execute() or enqueue() on it. Query values go in the URL, and @Body objects are serialized by
 * the converter configured on the Retrofit instance. Replies are read into ResponseList for
 * collections or ResponseObject for single values. Every path starts with a slash, so it resolves
 * from the host root of the base URL.
 */
package com.zenvobex.mobile.agms.network;

import com.zenvobex.mobile.agms.model.ModelAlarm;
import com.zenvobex.mobile.agms.model.ModelArea;
import com.zenvobex.mobile.agms.model.ModelAreaBase;
import com.zenvobex.mobile.agms.model.ModelAreaInfoBase;
import com.zenvobex.mobile.agms.model.ModelAreaInfoDetail;
import com.zenvobex.mobile.agms.model.ModelAreaManagerInfo;
import com.zenvobex.mobile.agms.model.ModelCompareDataDto;
import com.zenvobex.mobile.agms.model.ModelEventPie;
import com.zenvobex.mobile.agms.model.ModelEventRate;
import com.zenvobex.mobile.agms.model.ModelFactor;
import com.zenvobex.mobile.agms.model.ModelFactorHistoryDto;
import com.zenvobex.mobile.agms.model.ModelFactorPercentDto;
import com.zenvobex.mobile.agms.model.ModelGridInfo;
import com.zenvobex.mobile.agms.model.ModelInspection;
import com.zenvobex.mobile.agms.model.ModelInspectionContent;
import com.zenvobex.mobile.agms.model.ModelInspectionDetail;
import com.zenvobex.mobile.agms.model.ModelInspectionRecord;
import com.zenvobex.mobile.agms.model.ModelPatInfo;
import com.zenvobex.mobile.agms.model.ModelRank;
import com.zenvobex.mobile.agms.model.ModelSiteData;
import com.zenvobex.mobile.agms.model.ModelWindRose;
import com.zenvobex.mobile.agms.model.SelectModel;
import com.zenvobex.mobile.bean.ModelBase;
import com.zenvobex.mobile.network.response.ResponseList;
import com.zenvobex.mobile.network.response.ResponseObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AirInterface {
    /**
     * Longitude comes before latitude in this signature, unlike in getAlarmList.
     */
    @GET("/agms/web/mobile/grid-info-location")
    Call<ResponseList<ModelGridInfo>> getGridInfo(@Query("longitude") String longitude, @Query("latitude") String latitude, @Query("userId") String userId);

    @GET("/agms/web/mobile/getDefaultArea")
    Call<ResponseObject<ModelAreaBase>> getDefaultArea(@Query("userId") String userId, @Query("type") String type);

    /**
     * The Java parameter key is sent as keyword. Retrofit leaves out any query parameter whose
     * value is null, so a null keyword is omitted from the URL.
     */
    @GET("/agms/web/mobile/getAreaList")
    Call<ResponseObject<ModelArea>> getAreaList(@Query("keyword") String key, @Query("type") String type, @Query("level") String level, @Query("userId") String userId);

    @GET("/agms/web/mobile/getAreaCollected")
    Call<ResponseList<ModelAreaInfoBase>> getAreaCollected(@Query("userId") String userId, @Query("type") String type);

    @GET("/agms/web/mobile/getAreaDetailInfo")
    Call<ResponseObject<ModelAreaInfoDetail>> getAreaDetailInfo(@Query("id") String id, @Query("userId") String userId, @Query("type") String type);

    @GET("/agms/web/mobile/getMonitorList")
    Call<ResponseList<ModelAreaInfoBase>> getMonitorList(@Query("id") String id, @Query("type") String type, @Query("userId") String userId);

    /**
     * The collect flag is sent exactly as given. The reply wraps a String rather than a Boolean.
     */
    @GET("/agms/web/mobile/collectArea")
    Call<ResponseObject<String>> collectArea(@Query("id") String id, @Query("collect") String collect, @Query("userId") String userId, @Query("type") String type);

    /**
     * The parameter names differ from the query names: type is sent as dateType, and model is sent
     * as type.
     */
    @GET("/agms/web/mobile/getChieflyPercent")
    Call<ResponseObject<ModelFactorPercentDto>> getChieflyPercent(@Query("id") String id, @Query("dateType") String type, @Query("userId") String userId, @Query("type") String model);

    /**
     * Here type becomes dataType, time becomes dateType and model becomes type. getFactorHistory
     * below uses the same mapping and also adds factor.
     */
    @GET("/agms/web/mobile/getPollutantPercent")
    Call<ResponseObject<ModelFactorPercentDto>> getPollutantPercent(@Query("id") String id, @Query("dataType") String type, @Query("dateType") String time, @Query("userId") String userId, @Query("type") String model);

    @GET("/agms/web/mobile/getFactorHistory")
    Call<ResponseObject<ModelFactorHistoryDto>> getFactorHistory(@Query("id") String id, @Query("dataType") String type, @Query("dateType") String time, @Query("factor") String factor, @Query("userId") String userId, @Query("type") String model);

    @GET("/agms/web/mobile/getFactorList")
    Call<ResponseList<ModelFactor>> getFactorList(@Query("id") String id, @Query("type") String model, @Query("userId") String userId);

    @GET("/agms/web/mobile/getModelWindRose")
    Call<ResponseList<ModelWindRose>> getWindRoseList(@Query("id") String id, @Query("userId") String userId, @Query("dateType") String type, @Query("type") String model);

    @GET("/agms/web/mobile/getAreaManagerInfo")
    Call<ResponseObject<ModelAreaManagerInfo>> getAreaManagerInfo(@Query("id") String id, @Query("userId") String userId, @Query("type") String model);

    /**
     * This call takes ten query values in a fixed order. Several Java names differ from the names
     * sent: city becomes cityType, type becomes siteType, grid becomes gridLevel, time becomes
     * dateType and times becomes time. Check each argument's position carefully.
     */
    @GET("/agms/web/mobile/getRankList")
    Call<ResponseList<ModelRank>> getRankList(@Query("id") String id, @Query("userId") String userId, @Query("type") String model, @Query("cityType") String city, @Query("siteType") String type, @Query("gridLevel") String grid, @Query("factor") String factor, @Query("sort") String sort, @Query("dateType") String time, @Query("time") String times);

    /**
     * Unlike most calls here, this one carries no userId.
     */
    @GET("/agms/web/mobile/v1/tb-hb-datas")
    Call<ResponseObject<ModelCompareDataDto>> getCompareData(@Query("id") String id, @Query("type") String type, @Query("factorId") String factorId, @Query("dateType") String dateType, @Query("currTime") String currTime);

    /**
     * Latitude comes before longitude here. pageNum and pageSize are ints, so unlike null strings
     * they can never be left out of the URL.
     */
    @GET("/agms/web/mobile/pollution-monitoring-incident")
    Call<ResponseList<ModelAlarm>> getAlarmList(@Query("latitude") String latitude, @Query("longitude") String longitude, @Query("type") String type, @Query("status") String status, @Query("userId") String userId, @Query("pageNum") int page, @Query("pageSize") int size);

    @GET("/agms/web/mobile/alarm-event-detail")
    Call<ResponseList<ModelPatInfo>> getAlarmDeatil(@Query("id") String id);

    /**
     * Posts a whole ModelPatInfo as the request body. dealEvent sends the same type to the
     * handle-event path.
     */
    @POST("/agms/web/mobile/handle-alarm")
    Call<ResponseObject<Boolean>> dealAlarm(@Body ModelPatInfo eventReocrd);

    @GET("/agms/web/mobile/pollute/incidentTypeCount")
    Call<ResponseList<ModelEventPie>> getEventPie(@Query("gridCode") String gridCode, @Query("beginTime") String beginTime, @Query("endTime") String endTime);

    @GET("/agms/web/mobile/pollute/incident")
    Call<ResponseList<ModelEventRate>> getEventRate(@Query("timeFilter") String timeFilter, @Query("gridCode") String gridCode, @Query("beginTime") String beginTime, @Query("endTime") String endTime);

    /**
     * Paging here uses offset and limit as strings, not the int pageNum and pageSize used by
     * getAlarmList.
     */
    @GET("/agms/web/mobile/v1/daily-inspection/inspection-record-list")
    Call<ResponseList<ModelInspectionRecord>> getInspectionList(@Query("offset") String offset, @Query("limit") String limit);

    @GET("/agms/web/mobile/v1/daily-inspection/inspection-record-detail")
    Call<ResponseObject<ModelInspectionDetail>> getInspectionDeatil(@Query("inspectionRecordId") String inspectionRecordId);

    /**
     * Returns the created ModelInspection, while addInspectionRecord below returns only a Boolean.
     */
    @POST("/agms/web/mobile/v1/daily-inspection/add-inspection-record")
    Call<ResponseObject<ModelInspection>> addInspection(@Body ModelInspection inspection);

    @POST("/agms/web/mobile/v1/daily-inspection/add-problem-inspection-record")
    Call<ResponseObject<Boolean>> addInspectionRecord(@Body ModelInspectionContent content);

    /**
     * Has the same reply shape as getAlarmDeatil but uses the pollution event detail path.
     */
    @GET("/agms/web/mobile/pollute-event-detail")
    Call<ResponseList<ModelPatInfo>> getEventDeatil(@Query("id") String id);

    /**
     * These list calls take no parameters. getDepartmentList, getEventTypeList and
     * getEventLevelList all use SelectModel as the item type.
     */
    @GET("/agms/web/mobile/department-list")
    Call<ResponseList<SelectModel>> getDepartmentList();

    @GET("/agms/web/mobile/event-type-list")
    Call<ResponseList<SelectModel>> getEventTypeList();

    @GET("/agms/web/mobile/v1/dicts/site-monitoring-types")
    Call<ResponseList<ModelBase>> getSiteType();

    @GET("/agms/web/mobile/v1.0/getSiteListByGrid")
    Call<ResponseList<ModelSiteData>> siteListByGrid(@Query("gridId") String gridId, @Query("typeId") String typeId, @Query("keyword") String keyword);

    @GET("/agms/web/mobile/event-level-list")
    Call<ResponseList<SelectModel>> getEventLevelList();

    @POST("/agms/web/mobile/handle-event")
    Call<ResponseObject<Boolean>> dealEvent(@Body ModelPatInfo eventReocrd);

    /**
     * The arguments go in the order userId, longitude, latitude.
     */
    @GET("/agms/web/mobile/near-event-count")
    Call<ResponseObject<Integer>> nearEventCount(@Query("userId") String userId, @Query("longitude") String longitude, @Query("latitude") String latitude);

    /**
     * Posts the same ModelInspectionContent type as addInspectionRecord, but to the
     * pollution-event path.
     */
    @POST("/agms/web/mobile/add-pollute-event")
    Call<ResponseObject<Boolean>> addEvent(@Body ModelInspectionContent content);

}
