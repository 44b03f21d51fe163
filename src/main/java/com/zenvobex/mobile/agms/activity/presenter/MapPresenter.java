/*
 * Fetches three lists for a map screen (monitoring points, site types and factors) through a
 * Retrofit service and hands each result to the attached MapNetInterface view. Each request
 * follows the same path: show loading, enqueue the call, then in the callback end loading and
 * either pass the parsed list on or report an error. The view reference is the only shared state.
 * detachView clears it, and every callback checks it first, so responses that arrive after
 * detaching are dropped.
 */
package com.zenvobex.mobile.agms.activity.presenter;

import com.zenvobex.mobile.agms.app.MainApplication;
import com.zenvobex.mobile.agms.model.ModelAreaInfoBase;
import com.zenvobex.mobile.agms.model.ModelFactor;
import com.zenvobex.mobile.agms.network.MapInterface;
import com.zenvobex.mobile.agms.network.MapNetInterface;
import com.zenvobex.mobile.bean.ModelBase;
import com.zenvobex.mobile.network.BasePresenter;
import com.zenvobex.mobile.network.RetrofitManager;
import com.zenvobex.mobile.network.response.ResponseHandler;
import com.zenvobex.mobile.network.response.ResponseList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MapPresenter implements BasePresenter<MapNetInterface>{

    /**
     * Null once detachView has run; every callback tests it before touching the view.
     */
    private MapNetInterface baseInterface;

    private MapInterface mapInterface;

    /**
     * Attaches the view before building the service, so the view is set as soon as the presenter
     * exists.
     */
    public MapPresenter(MapNetInterface baseInterface){
        this.attachView(baseInterface);
        mapInterface = RetrofitManager.getRetrofit().create(MapInterface.class);
    }
    public void getMonitorList(String id, String userId, String type, String siteType,
                               String factor){
        // Runs on the caller's thread before the call is queued; the view must already be attached
        // here, since only the callbacks test for null.
        baseInterface.loadding();
        Call<ResponseList<ModelAreaInfoBase>> call =
                mapInterface.getMonitorList(id, userId, type, siteType, factor);
        call.enqueue(new Callback<ResponseList<ModelAreaInfoBase>>() {
            @Override
            public void onResponse(Call<ResponseList<ModelAreaInfoBase>> call,
                                   Response<ResponseList<ModelAreaInfoBase>> response) {
                // If detachView ran while the request was in flight, the response is dropped
                // without any view call.
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                // The body is read, and its list typed as ModelAreaInfoBase handed to the view,
                // only when ResponseHandler accepts the response; otherwise the view only sees
                // loading end.
                if (ResponseHandler.getInstance().handleResponse(response, true)){
                    baseInterface.requestMonitorList(response.body().getList(ModelAreaInfoBase.class));
                }
            }

            @Override
            public void onFailure(Call<ResponseList<ModelAreaInfoBase>> call, Throwable t) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                // Any transport failure reaches the view as the same fixed message, after loading
                // has been ended.
                baseInterface.requestError("network error");
            }
        });
    }
    public void getSiteType(){
        baseInterface.loadding();
        Call<ResponseList<ModelBase>> call = mapInterface.getSiteType();
        call.enqueue(new Callback<ResponseList<ModelBase>>() {
            @Override
            public void onResponse(Call<ResponseList<ModelBase>> call,
                                   Response<ResponseList<ModelBase>> response) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                if (ResponseHandler.getInstance().handleResponse(response, true)){
                    baseInterface.requestSiteType(response.body().getList(ModelBase.class));
                }
            }

            @Override
            public void onFailure(Call<ResponseList<ModelBase>> call, Throwable t) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                baseInterface.requestError("network error");
            }
        });
    }
    public void getFactorList(String id, String type, String sessionId){
        baseInterface.loadding();
        // The third argument is the id of the current user held by MainApplication.
        Call<ResponseList<ModelFactor>> call =
                mapInterface.getFactorList(id, type, MainApplication.getInstance().getCurrUser().getId());
        call.enqueue(new Callback<ResponseList<ModelFactor>>() {
            @Override
            public void onResponse(Call<ResponseList<ModelFactor>> call,
                                   Response<ResponseList<ModelFactor>> response) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                if (ResponseHandler.getInstance().handleResponse(response, true)){
                    // The factor list goes to requestFactorType, so the view tells it apart from
                    // site types and monitor lists by callback, not by element type.
                    baseInterface.requestFactorType(response.body().getList(ModelFactor.class));
                }
            }

            @Override
            public void onFailure(Call<ResponseList<ModelFactor>> call, Throwable t) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                baseInterface.requestError("network error");
            }
        });
    }

    @Override
    public void attachView(MapNetInterface mapNetInterface) {
        this.baseInterface = mapNetInterface;
    }

    @Override
    public void detachView() {
        // Clearing the reference makes every pending callback return early; requests already
        // enqueued are not cancelled here.
        this.baseInterface = null;
    }
}
