/*
 * Wraps the air-quality, alarm, event and inspection endpoints of AirInterface, one method per
 * endpoint. Each method shows the view's loading state, sends its request with Retrofit's enqueue
 * and reports the outcome back. Each callback does the same steps: it drops the reply if the view
 * has been detached, closes loading, then either passes the unpacked object or list on (when
 * ResponseHandler accepts the reply) or sends requestError with a fixed text (on a transport
 * failure). The only shared state is the view, which attachView sets (the constructor calls it)
 * and detachView clears. Event type and event level lists, and department lists in the patrol-add
 * case, go to a separate PatNetInterface that setPatNetInterface must supply first.
 */
package com.zenvobex.mobile.agms.activity.presenter;

import com.zenvobex.mobile.agms.app.MainApplication;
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
import com.zenvobex.mobile.agms.network.AirInterface;
import com.zenvobex.mobile.agms.network.PatNetInterface;
import com.zenvobex.mobile.bean.ModelBase;
import com.zenvobex.mobile.network.BaseNetworkInterface;
import com.zenvobex.mobile.network.BasePresenter;
import com.zenvobex.mobile.network.RetrofitManager;
import com.zenvobex.mobile.network.response.ResponseHandler;
import com.zenvobex.mobile.network.response.ResponseList;
import com.zenvobex.mobile.network.response.ResponseObject;
import com.zenvobex.mobile.utils.LogUtil;
import com.socks.library.KLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 功  能: Air模块辅助类
 */

public class AirPresenter implements BasePresenter<BaseNetworkInterface> {
    /**
     * View that receives loading state, results and errors. Every callback below calls it, unless
     * detachView has cleared it: a reply that comes back after that is dropped.
     */
    private BaseNetworkInterface baseInterface;

    /**
     * Receives the event type list, the event level list and the department list when
     * getDepartmentList is called with true. The constructor leaves it null, so setPatNetInterface
     * has to run before any of those requests. Their success paths call this field directly.
     */
    private PatNetInterface patNetInterface;  //巡查事件

    /**
     * Retrofit proxy built once in the constructor from RetrofitManager's shared Retrofit
     * instance. Every request method below builds its Call from it, and no method reassigns it.
     */
    private AirInterface airInterface;  // 空气质量接口


    /**
     * Attaches the view first and then builds the API proxy, so both fields are set before any
     * request method can run. The pat listener is not set here and stays null until
     * setPatNetInterface is called.
     */
    public AirPresenter(BaseNetworkInterface baseInterface) {
        attachView(baseInterface);
        airInterface = RetrofitManager.getRetrofit().create(AirInterface.class);
    }

    /**
     * Can be called at any time, but it must come before getEventTypeList, getEventLevelList or
     * getDepartmentList(true). Otherwise their success callbacks have no listener to hand the list
     * to.
     */
    public void setPatNetInterface(PatNetInterface patNetInterface) {
        this.patNetInterface = patNetInterface;
    }

    /**
     * 获取默认选中的区域
     *
     * @param sessionId 用户ID
     * @param type      0：城市1：站点2：网格
     */
    public void getDefaultArea(String sessionId, String type) {
        // baseInterface is read here without a null check, so this method and every other request
        // method below must be called while a view is attached, that is, before detachView or
        // after a new attachView.
        baseInterface.loadding();
        // The user id sent is read from MainApplication's current user at call time, so it follows
        // whoever is logged in when the request is built, not when the reply arrives.
        Call<ResponseObject<ModelAreaBase>> call = airInterface.getDefaultArea(MainApplication.getInstance().getCurrUser().getId(), type);
        // enqueue sends the request asynchronously and returns at once. The outcome arrives later
        // in exactly one of the two callbacks below: onResponse for any HTTP reply and onFailure
        // for a transport or conversion failure.
        call.enqueue(new Callback<ResponseObject<ModelAreaBase>>() {
            @Override
            public void onResponse(Call<ResponseObject<ModelAreaBase>> call, Response<ResponseObject<ModelAreaBase>> response) {
                // The view may have been detached while the request was in flight. Returning here
                // drops the reply, so no view method is called on a null field. The same guard
                // opens every callback in this class.
                if (baseInterface == null) return;
                // Loading is closed before the reply is checked, so the indicator goes away
                // whether or not ResponseHandler accepts the reply.
                baseInterface.loaddingFinish();
                // Only when handleResponse returns true is the body unpacked, here as a single
                // ModelAreaBase, and passed to requestSuccess. When it returns false, this
                // callback makes no further call to the view after loaddingFinish.
                if (ResponseHandler.getInstance().handleResponse(response, true))
                    baseInterface.requestSuccess(response.body().getObject(ModelAreaBase.class));
            }

            @Override
            public void onFailure(Call<ResponseObject<ModelAreaBase>> call, Throwable t) {
                // Same guard as in onResponse: a failure that arrives after detachView is dropped
                // silently.
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                // Every transport failure, whatever its cause, reaches the view as the same fixed
                // text. The Throwable is not passed on, so the view cannot tell a timeout from any
                // other failure.
                baseInterface.requestError("network error");
            }
        });
    }

    /**
     * 收藏区域
     *
     * @param id        区域ID
     * @param collect   是否收藏
     * @param sessionId 用户ID
     */
    public void collectArea(String id, String collect, String sessionId) {
        // Shows loading before the collect request is built. Like every method here, it requires
        // an attached view.
        baseInterface.loadding();
        // Sends the area id, the collect flag and the current user's id, plus MainApplication's
        // current monitor type. The monitor type is therefore not a parameter of this method and
        // takes whatever value the application holds at call time.
        Call<ResponseObject<String>> call = airInterface.collectArea(id, collect, MainApplication.getInstance().getCurrUser().getId(), MainApplication.getMonitorType());
        call.enqueue(new Callback<ResponseObject<String>>() {
            @Override
            public void onResponse(Call<ResponseObject<String>> call, Response<ResponseObject<String>> response) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                // On acceptance the body is unpacked as a String, not a model, and passed to the
                // same requestSuccess that receives every other result of this class. A view that
                // issues several of these requests receives them all through that one entry point.
                if (ResponseHandler.getInstance().handleResponse(response, true))
                    baseInterface.requestSuccess(response.body().getObject(String.class));
            }

            @Override
            public void onFailure(Call<ResponseObject<String>> call, Throwable t) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                baseInterface.requestError("network error");
            }
        });
    }

    /**
     * 获取已收藏的区域
     */
    public void getAreaCollected(String sessionId, String monitorType) {
        baseInterface.loadding();
        // Unlike collectArea, the monitor type here is the caller's monitorType argument and is
        // sent as given.
        Call<ResponseList<ModelAreaInfoBase>> call = airInterface.getAreaCollected(MainApplication.getInstance().getCurrUser().getId(), monitorType);
        call.enqueue(new Callback<ResponseList<ModelAreaInfoBase>>() {
            @Override
            public void onResponse(Call<ResponseList<ModelAreaInfoBase>> call, Response<ResponseList<ModelAreaInfoBase>> response) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                // Replies typed as ResponseList are unpacked with getList, and those typed as
                // ResponseObject with getObject. This one reaches the view as a list of
                // ModelAreaInfoBase.
                if (ResponseHandler.getInstance().handleResponse(response, true))
                    baseInterface.requestSuccess(response.body().getList(ModelAreaInfoBase.class));
            }

            @Override
            public void onFailure(Call<ResponseList<ModelAreaInfoBase>> call, Throwable t) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                baseInterface.requestError("network error");
            }
        });
    }

    /**
     * 获取区域详细信息
     *
     * @param id         城市，站点，网格，id
     * @param sessionId
     * @param monitorType 0：城市 1：站点 2：网格
     */
    public void getAreaDetailInfo(String id, String sessionId, String monitorType) {
        baseInterface.loadding();
        // The values are sent in the order id, current user id, monitorType. getAreaManagerInfo
        // uses the same order, so both can be given the same three values.
        Call<ResponseObject<ModelAreaInfoDetail>> call = airInterface.getAreaDetailInfo(id, MainApplication.getInstance().getCurrUser().getId(), monitorType);
        call.enqueue(new Callback<ResponseObject<ModelAreaInfoDetail>>() {
            @Override
            public void onResponse(Call<ResponseObject<ModelAreaInfoDetail>> call, Response<ResponseObject<ModelAreaInfoDetail>> response) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                // An accepted reply reaches the view as one ModelAreaInfoDetail object.
                if (ResponseHandler.getInstance().handleResponse(response, true))
                    baseInterface.requestSuccess(response.body().getObject(ModelAreaInfoDetail.class));
            }

            @Override
            public void onFailure(Call<ResponseObject<ModelAreaInfoDetail>> call, Throwable t) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                baseInterface.requestError("network error");
            }
        });
    }

    /**
     * 获取区域列表
     *
     * @param keyword    搜索关键字
     * @param type       0：城市 1：站点 2：网格
     * @param level      城市：传分组编号，网格：传grid，站点：传仅显示正常站点ONLY_NORMAL，所有的站点ALL
     * @param sessionId  用户ID
     */
    public void getAreaList(String keyword, String type, String level, String sessionId) {
        baseInterface.loadding();
        // keyword, type and level pass straight through with no check here, so an empty or null
        // keyword reaches the interface exactly as given. The user id is added last.
        Call<ResponseObject<ModelArea>> call = airInterface.getAreaList(keyword, type, level, MainApplication.getInstance().getCurrUser().getId());
        call.enqueue(new Callback<ResponseObject<ModelArea>>() {
            @Override
            public void onResponse(Call<ResponseObject<ModelArea>> call, Response<ResponseObject<ModelArea>> response) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                // Although it fetches an area list, the reply is unpacked as a single ModelArea
                // object, not with getList, so the view receives one object.
                if (ResponseHandler.getInstance().handleResponse(response, true))
                    baseInterface.requestSuccess(response.body().getObject(ModelArea.class));
            }

            @Override
            public void onFailure(Call<ResponseObject<ModelArea>> call, Throwable t) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                baseInterface.requestError("network error");
            }
        });
    }

    /**
     * 获取管理区域信息
     *
     * @param id         城市，站点，网格，id
     * @param sessionId
     * @param monitorType 0：城市 1：站点 2：网格
     */
    public void getAreaManagerInfo(String id, String sessionId, String monitorType) {
        baseInterface.loadding();
        // Same argument order as getAreaDetailInfo (id, current user id, monitorType), but the
        // reply type is ModelAreaManagerInfo.
        Call<ResponseObject<ModelAreaManagerInfo>> call = airInterface.getAreaManagerInfo(id, MainApplication.getInstance().getCurrUser().getId(), monitorType);
        call.enqueue(new Callback<ResponseObject<ModelAreaManagerInfo>>() {
            @Override
            public void onResponse(Call<ResponseObject<ModelAreaManagerInfo>> call, Response<ResponseObject<ModelAreaManagerInfo>> response) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                // An accepted reply reaches the view as one ModelAreaManagerInfo object.
                if (ResponseHandler.getInstance().handleResponse(response, true))
                    baseInterface.requestSuccess(response.body().getObject(ModelAreaManagerInfo.class));
            }

            @Override
            public void onFailure(Call<ResponseObject<ModelAreaManagerInfo>> call, Throwable t) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                baseInterface.requestError("network error");
            }
        });
    }

    /**
     * AQI主要污染因子占比
     *
     * @param id
     * @param dateType
     * @param sessionId
     * @param monitorType
     */
    public void getChieflyPercent(String id, String dateType, String sessionId, String monitorType) {
        baseInterface.loadding();
        // Sends id, dateType, the current user id and monitorType. The reply type
        // ModelFactorPercentDto is shared with getPollutantPercent, so a view that makes both
        // calls receives the same class from each.
        Call<ResponseObject<ModelFactorPercentDto>> call = airInterface.getChieflyPercent(id, dateType, MainApplication.getInstance().getCurrUser().getId(), monitorType);
        call.enqueue(new Callback<ResponseObject<ModelFactorPercentDto>>() {
            @Override
            public void onResponse(Call<ResponseObject<ModelFactorPercentDto>> call, Response<ResponseObject<ModelFactorPercentDto>> response) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                if (ResponseHandler.getInstance().handleResponse(response, true))
                    baseInterface.requestSuccess(response.body().getObject(ModelFactorPercentDto.class));
            }

            @Override
            public void onFailure(Call<ResponseObject<ModelFactorPercentDto>> call, Throwable t) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                // Failure handling is identical to the other methods: loading closes and the fixed
                // error text is sent.
                baseInterface.requestError("network error");
            }
        });
    }

    /**
     * 获取因子历史数据
     *
     * @param id
     * @param dataType  数据类型，空气指数AQI，plutamtion
     * @param dateType  时间类型，小时hour，日day，周week，月month，年year
     * @param factor    污染因子编号
     * @param sessionId 用户ID
     * @param monitorType 0：城市 1：站点 2：网格
     */
    public void getFactorHistory(String id, String dataType, String dateType, String factor, String sessionId, String monitorType) {
        baseInterface.loadding();
        // Six values go out, with the current user id fifth, between factor and monitorType. The
        // other five arguments are passed unchanged.
        Call<ResponseObject<ModelFactorHistoryDto>> call = airInterface.getFactorHistory(id, dataType, dateType, factor, MainApplication.getInstance().getCurrUser().getId(), monitorType);
        call.enqueue(new Callback<ResponseObject<ModelFactorHistoryDto>>() {
            @Override
            public void onResponse(Call<ResponseObject<ModelFactorHistoryDto>> call, Response<ResponseObject<ModelFactorHistoryDto>> response) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                if (ResponseHandler.getInstance().handleResponse(response, true))
                    baseInterface.requestSuccess(response.body().getObject(ModelFactorHistoryDto.class));
            }

            @Override
            public void onFailure(Call<ResponseObject<ModelFactorHistoryDto>> call, Throwable t) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                baseInterface.requestError("network error");
            }
        });
    }

    /**
     * 获取当前城市的因子列表
     *
     * @param id
     * @param monitorType 0：城市 1：站点 2：网格
     */
    public void getFactorList(String id, String monitorType, String sessionId) {
        baseInterface.loadding();
        // Sends id, monitorType and then the current user id. Here the user id comes last, unlike
        // getAreaDetailInfo, where it sits between id and monitorType.
        Call<ResponseList<ModelFactor>> call = airInterface.getFactorList(id, monitorType, MainApplication.getInstance().getCurrUser().getId());
        call.enqueue(new Callback<ResponseList<ModelFactor>>() {
            @Override
            public void onResponse(Call<ResponseList<ModelFactor>> call, Response<ResponseList<ModelFactor>> response) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                // An accepted reply reaches the view as a list of ModelFactor.
                if (ResponseHandler.getInstance().handleResponse(response, true))
                    baseInterface.requestSuccess(response.body().getList(ModelFactor.class));
            }

            @Override
            public void onFailure(Call<ResponseList<ModelFactor>> call, Throwable t) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                baseInterface.requestError("network error");
            }
        });
    }

    /**
     * 获取和监测站对应的监测站类型接口
     */
    public void getSiteType() {
        baseInterface.loadding();
        // Takes no arguments and sends no user id. The reply is unpacked as a list of the generic
        // ModelBase.
        Call<ResponseList<ModelBase>> call = airInterface.getSiteType();
        call.enqueue(new Callback<ResponseList<ModelBase>>() {
            @Override
            public void onResponse(Call<ResponseList<ModelBase>> call, Response<ResponseList<ModelBase>> response) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                if (ResponseHandler.getInstance().handleResponse(response, true))
                    baseInterface.requestSuccess(response.body().getList(ModelBase.class));
            }

            @Override
            public void onFailure(Call<ResponseList<ModelBase>> call, Throwable t) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                baseInterface.requestError("network error");
            }
        });
    }

    /**
     * 查看指定网格下的站点列表
     *
     * @param gridId
     * @param typeId
     * @param keyword
     */
    public void getSiteListByGrid(String gridId, String typeId, String keyword) {
        baseInterface.loadding();
        // Calls the interface's siteListByGrid with the three arguments unchanged, and adds no
        // user id.
        Call<ResponseList<ModelSiteData>> call = airInterface.siteListByGrid(gridId, typeId, keyword);
        call.enqueue(new Callback<ResponseList<ModelSiteData>>() {
            @Override
            public void onResponse(Call<ResponseList<ModelSiteData>> call, Response<ResponseList<ModelSiteData>> response) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                // An accepted reply reaches the view as a list of ModelSiteData.
                if (ResponseHandler.getInstance().handleResponse(response, true))
                    baseInterface.requestSuccess(response.body().getList(ModelSiteData.class));
            }

            @Override
            public void onFailure(Call<ResponseList<ModelSiteData>> call, Throwable t) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                baseInterface.requestError("network error");
            }
        });
    }

    /**
     * 获取风向风速集合
     *
     * @param id
     * @param sessionId
     * @param time
     * @param monitorType
     */
    public void getWindRoseList(String id, String sessionId, String time, String monitorType) {
        baseInterface.loadding();
        // Sends id, current user id, time and monitorType, in that order.
        Call<ResponseList<ModelWindRose>> call = airInterface.getWindRoseList(id, MainApplication.getInstance().getCurrUser().getId(), time, monitorType);
        call.enqueue(new Callback<ResponseList<ModelWindRose>>() {
            @Override
            public void onResponse(Call<ResponseList<ModelWindRose>> call, Response<ResponseList<ModelWindRose>> response) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                // An accepted reply reaches the view as a list of ModelWindRose.
                if (ResponseHandler.getInstance().handleResponse(response, true))
                    baseInterface.requestSuccess(response.body().getList(ModelWindRose.class));
            }

            @Override
            public void onFailure(Call<ResponseList<ModelWindRose>> call, Throwable t) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                baseInterface.requestError("network error");
            }
        });
    }

    /**
     * 污染因子占比
     *
     * @param id          城市，站点，网格的id
     * @param dataType    数据类型，空气指数AQI，plutamtion 污染物
     * @param dateType    时间类型，小时hour，日day，周week，月month，年year
     * @param sessionId   用户
     * @param monitorType 0：城市 1：站点 2：网格
     */
    public void getPollutantPercent(String id, String dataType, String dateType, String sessionId, String monitorType) {
        baseInterface.loadding();
        // Sends id, dataType, dateType, current user id and monitorType. It differs from
        // getChieflyPercent by the added dataType and by calling the interface's
        // getPollutantPercent.
        Call<ResponseObject<ModelFactorPercentDto>> call = airInterface.getPollutantPercent(id, dataType, dateType, MainApplication.getInstance().getCurrUser().getId(), monitorType);
        call.enqueue(new Callback<ResponseObject<ModelFactorPercentDto>>() {
            @Override
            public void onResponse(Call<ResponseObject<ModelFactorPercentDto>> call, Response<ResponseObject<ModelFactorPercentDto>> response) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                if (ResponseHandler.getInstance().handleResponse(response, true))
                    baseInterface.requestSuccess(response.body().getObject(ModelFactorPercentDto.class));
            }

            @Override
            public void onFailure(Call<ResponseObject<ModelFactorPercentDto>> call, Throwable t) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                baseInterface.requestError("network error");
            }
        });
    }


    /**
     * 因子排序
     *
     * @param id
     * @param type        数据类型，AQI，PM2.5，PM10，O3，NO2，SO2，CO
     * @param cityType
     * @param siteType
     * @param gridLevel
     * @param factor
     * @param sort
     * @param dateType
     * @param time
     */
    public void getRankList(String id, String type, String cityType, String siteType, String gridLevel, String factor, String sort, String dateType, String time) {
        baseInterface.loadding();
        // Ten values go out. The current user id is inserted second, right after id, and the
        // caller's remaining eight arguments follow in their own order.
        Call<ResponseList<ModelRank>> call = airInterface.getRankList(id, MainApplication.getInstance().getCurrUser().getId(), type, cityType, siteType, gridLevel, factor, sort, dateType, time);
        call.enqueue(new Callback<ResponseList<ModelRank>>() {
            @Override
            public void onResponse(Call<ResponseList<ModelRank>> call, Response<ResponseList<ModelRank>> response) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                // An accepted reply reaches the view as a list of ModelRank.
                if (ResponseHandler.getInstance().handleResponse(response, true))
                    baseInterface.requestSuccess(response.body().getList(ModelRank.class));
            }

            @Override
            public void onFailure(Call<ResponseList<ModelRank>> call, Throwable t) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                baseInterface.requestError("network error");
            }
        });
    }

    /**
     * 获取监测列表
     *
     * @param id
     * @param type
     * @param sessionId  用户ID
     */
    public void getMonitorList(String id, String type, String sessionId) {
        baseInterface.loadding();
        // Sends id, type and then the current user id.
        Call<ResponseList<ModelAreaInfoBase>> call = airInterface.getMonitorList(id, type, MainApplication.getInstance().getCurrUser().getId());
        call.enqueue(new Callback<ResponseList<ModelAreaInfoBase>>() {
            @Override
            public void onResponse(Call<ResponseList<ModelAreaInfoBase>> call, Response<ResponseList<ModelAreaInfoBase>> response) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                if (ResponseHandler.getInstance().handleResponse(response, true))
                    baseInterface.requestSuccess(response.body().getList(ModelAreaInfoBase.class));
            }

            @Override
            public void onFailure(Call<ResponseList<ModelAreaInfoBase>> call, Throwable t) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                baseInterface.requestError("network error");
            }
        });
    }

    /**
      * 预警列表
     *
     * @param pageNum    第几页
     * @param pageSize   条数
     */
    public void getAlarmList(String latitude, String longitude, String type, String status, int pageNum, int pageSize) {
        baseInterface.loadding();
        // latitude comes before longitude here, the reverse of getGridInfo's parameter order.
        // pageNum and pageSize are ints forwarded after the user id with no range check, so zero
        // or negative values reach the interface as given.
        Call<ResponseList<ModelAlarm>> call = airInterface.getAlarmList(latitude, longitude, type, status, MainApplication.getInstance().getCurrUser().getId(), pageNum, pageSize);
        call.enqueue(new Callback<ResponseList<ModelAlarm>>() {
            @Override
            public void onResponse(Call<ResponseList<ModelAlarm>> call, Response<ResponseList<ModelAlarm>> response) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                if (ResponseHandler.getInstance().handleResponse(response, true))
                    baseInterface.requestSuccess(response.body().getList(ModelAlarm.class));
            }

            @Override
            public void onFailure(Call<ResponseList<ModelAlarm>> call, Throwable t) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                baseInterface.requestError("network error");
            }
        });
    }


    /**
     * 查看巡检列表
     * @param offset    第几页
     * @param limit   条数
     */
    public void getInspectionList(String offset, String limit) {
        baseInterface.loadding();
        // offset and limit are Strings here, unlike getAlarmList's int paging arguments. No user
        // id is added.
        Call<ResponseList<ModelInspectionRecord>> call = airInterface.getInspectionList(offset, limit);
        call.enqueue(new Callback<ResponseList<ModelInspectionRecord>>() {
            @Override
            public void onResponse(Call<ResponseList<ModelInspectionRecord>> call, Response<ResponseList<ModelInspectionRecord>> response) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                // An accepted reply reaches the view as a list of ModelInspectionRecord.
                if (ResponseHandler.getInstance().handleResponse(response, true))
                    baseInterface.requestSuccess(response.body().getList(ModelInspectionRecord.class));
            }

            @Override
            public void onFailure(Call<ResponseList<ModelInspectionRecord>> call, Throwable t) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                baseInterface.requestError("network error");
            }
        });
    }

    /**
     * 查看事件类型
     */
    public void getEventTypeList() {
        baseInterface.loadding();
        // Loading state and network errors still go to baseInterface, but the accepted list goes
        // to patNetInterface.
        Call<ResponseList<SelectModel>> call = airInterface.getEventTypeList();
        call.enqueue(new Callback<ResponseList<SelectModel>>() {
            @Override
            public void onResponse(Call<ResponseList<SelectModel>> call, Response<ResponseList<SelectModel>> response) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                // On acceptance the list goes to patNetInterface.requestEventType, not to
                // requestSuccess. The guard above only checks baseInterface, so patNetInterface
                // must still be set when this runs.
                if (ResponseHandler.getInstance().handleResponse(response, true))
                    patNetInterface.requestEventType(response.body().getList(SelectModel.class));
            }

            @Override
            public void onFailure(Call<ResponseList<SelectModel>> call, Throwable t) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                baseInterface.requestError("network error");
            }
        });
    }

    /**
     * 查看事件级别
     */
    public void getEventLevelList() {
        baseInterface.loadding();
        Call<ResponseList<SelectModel>> call = airInterface.getEventLevelList();
        call.enqueue(new Callback<ResponseList<SelectModel>>() {
            @Override
            public void onResponse(Call<ResponseList<SelectModel>> call, Response<ResponseList<SelectModel>> response) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                // Same routing as getEventTypeList, but the list goes to
                // patNetInterface.requestEventLevel.
                if (ResponseHandler.getInstance().handleResponse(response, true))
                    patNetInterface.requestEventLevel(response.body().getList(SelectModel.class));
            }

            @Override
            public void onFailure(Call<ResponseList<SelectModel>> call, Throwable t) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                baseInterface.requestError("network error");
            }
        });
    }

    /**
     * 查看处理部门
     */
    public void getDepartmentList(boolean isPatAdd) {
        baseInterface.loadding();
        // Takes no request arguments. isPatAdd only chooses where the accepted list is delivered.
        Call<ResponseList<SelectModel>> call = airInterface.getDepartmentList();
        call.enqueue(new Callback<ResponseList<SelectModel>>() {
            @Override
            public void onResponse(Call<ResponseList<SelectModel>> call, Response<ResponseList<SelectModel>> response) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                if (ResponseHandler.getInstance().handleResponse(response, true)) {
                    // The anonymous callback captures isPatAdd, which is effectively final, so the
                    // branch is fixed at call time. For example, getDepartmentList(true) delivers
                    // the list to patNetInterface.requestAssist and getDepartmentList(false) to
                    // baseInterface.requestSuccess. Both receive the same unpacked list of
                    // SelectModel.
                    if (isPatAdd) {
                        patNetInterface.requestAssist(response.body().getList(SelectModel.class));
                    } else {
                        baseInterface.requestSuccess(response.body().getList(SelectModel.class));
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseList<SelectModel>> call, Throwable t) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                baseInterface.requestError("network error");
            }
        });
    }

    /**
     * 根据经纬度获取网格信息
     */
    public void getGridInfo(double longitude, double latitude) {
        baseInterface.loadding();
        // String concatenation turns the doubles into text through Double.toString: 120.15 is sent
        // as "120.15", 30.0 as "30.0", and a magnitude below 0.001 such as 0.0005 as "5.0E-4".
        // Longitude goes first, then latitude, then the current user id.
        Call<ResponseList<ModelGridInfo>> call = airInterface.getGridInfo( ""+longitude,  ""+latitude,MainApplication.getInstance().getCurrUser().getId());
        call.enqueue(new Callback<ResponseList<ModelGridInfo>>() {
            @Override
            public void onResponse(Call<ResponseList<ModelGridInfo>> call, Response<ResponseList<ModelGridInfo>> response) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                // An accepted reply reaches the view as a list of ModelGridInfo.
                if (ResponseHandler.getInstance().handleResponse(response, true))
                    baseInterface.requestSuccess(response.body().getList(ModelGridInfo.class));
            }

            @Override
            public void onFailure(Call<ResponseList<ModelGridInfo>> call, Throwable t) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                baseInterface.requestError("network error");
            }
        });
    }


    /**
     * 新增事件
     */
    public void addEvent(ModelInspectionContent body) {
        baseInterface.loadding();
        // The Call is built before the body is logged. It is sent only by the enqueue below.
        Call<ResponseObject<Boolean>> call = airInterface.addEvent(body);
        // Calls toString on the body, so body must be non-null.
        KLog.e(body.toString());
        call.enqueue(new Callback<ResponseObject<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseObject<Boolean>> call, Response<ResponseObject<Boolean>> response) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                // An accepted reply reaches the view as a Boolean.
                if (ResponseHandler.getInstance().handleResponse(response, true))
                    baseInterface.requestSuccess(response.body().getObject(Boolean.class));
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
     * 添加巡检记录
     */
    public void addInspectionRecord(ModelInspectionContent body) {
        baseInterface.loadding();
        // Here the body is logged before the Call is built, the reverse of addEvent's order.
        // Either way, body must be non-null for toString.
        KLog.e(body.toString());
        Call<ResponseObject<Boolean>> call = airInterface.addInspectionRecord(body);
        call.enqueue(new Callback<ResponseObject<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseObject<Boolean>> call, Response<ResponseObject<Boolean>> response) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                // An accepted reply reaches the view as a Boolean, as in addEvent.
                if (ResponseHandler.getInstance().handleResponse(response, true))
                    baseInterface.requestSuccess(response.body().getObject(Boolean.class));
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
     * 处理预警
     */
    public void dealAlarm(ModelPatInfo body) {
        baseInterface.loadding();
        // Logs through LogUtil instead of KLog. body must be non-null for toString.
        LogUtil.e(body.toString());
        Call<ResponseObject<Boolean>> call = airInterface.dealAlarm(body);
        call.enqueue(new Callback<ResponseObject<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseObject<Boolean>> call, Response<ResponseObject<Boolean>> response) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                // An accepted reply reaches the view as a Boolean.
                if (ResponseHandler.getInstance().handleResponse(response, true))
                    baseInterface.requestSuccess(response.body().getObject(Boolean.class));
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
     * 处理事件
     */
    public void dealEvent(ModelPatInfo body) {
        baseInterface.loadding();
        LogUtil.e(body.toString());
        // Sends the same ModelPatInfo type as dealAlarm, but to the interface's dealEvent. Logging
        // and the non-null requirement are the same.
        Call<ResponseObject<Boolean>> call = airInterface.dealEvent(body);
        call.enqueue(new Callback<ResponseObject<Boolean>>() {
            @Override
            public void onResponse(Call<ResponseObject<Boolean>> call, Response<ResponseObject<Boolean>> response) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                if (ResponseHandler.getInstance().handleResponse(response, true))
                    baseInterface.requestSuccess(response.body().getObject(Boolean.class));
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
     * 查看事件详情
     * @param id  巡检事件ID
     */
    public void getEventDetail(String id) {
        baseInterface.loadding();
        // Calls getEventDeatil with the id alone and no user id.
        Call<ResponseList<ModelPatInfo>> call = airInterface.getEventDeatil(id);
        call.enqueue(new Callback<ResponseList<ModelPatInfo>>() {
            @Override
            public void onResponse(Call<ResponseList<ModelPatInfo>> call, Response<ResponseList<ModelPatInfo>> response) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                // The reply is unpacked as a list of ModelPatInfo even though it is requested for
                // one id, so the detail reaches the view as a list.
                if (ResponseHandler.getInstance().handleResponse(response, true))
                    baseInterface.requestSuccess(response.body().getList(ModelPatInfo.class));
            }

            @Override
            public void onFailure(Call<ResponseList<ModelPatInfo>> call, Throwable t) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                baseInterface.requestError("network error");
            }
        });
    }

    /**
     * 查看预警详情
     * @param id  预警ID
     */
    public void getAlarmDetail(String id) {
        baseInterface.loadding();
        // Calls getAlarmDeatil with the id alone. The reply has the same shape as
        // getEventDetail's.
        Call<ResponseList<ModelPatInfo>> call = airInterface.getAlarmDeatil(id);
        call.enqueue(new Callback<ResponseList<ModelPatInfo>>() {
            @Override
            public void onResponse(Call<ResponseList<ModelPatInfo>> call, Response<ResponseList<ModelPatInfo>> response) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                // As with the event detail, an accepted reply reaches the view as a list of
                // ModelPatInfo.
                if (ResponseHandler.getInstance().handleResponse(response, true))
                    baseInterface.requestSuccess(response.body().getList(ModelPatInfo.class));
            }

            @Override
            public void onFailure(Call<ResponseList<ModelPatInfo>> call, Throwable t) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                baseInterface.requestError("network error");
            }
        });
    }


    /**
     * 查看巡检列表详情
     * @param inspectionRecordId  巡检记录ID
     */
    public void getInspectionDetail(String inspectionRecordId) {
        baseInterface.loadding();
        // Calls getInspectionDeatil with the record id.
        Call<ResponseObject<ModelInspectionDetail>> call = airInterface.getInspectionDeatil(inspectionRecordId);
        call.enqueue(new Callback<ResponseObject<ModelInspectionDetail>>() {
            @Override
            public void onResponse(Call<ResponseObject<ModelInspectionDetail>> call, Response<ResponseObject<ModelInspectionDetail>> response) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                // Unlike the two detail methods above, an accepted reply here is one
                // ModelInspectionDetail object, not a list.
                if (ResponseHandler.getInstance().handleResponse(response, true))
                    baseInterface.requestSuccess(response.body().getObject(ModelInspectionDetail.class));
            }

            @Override
            public void onFailure(Call<ResponseObject<ModelInspectionDetail>> call, Throwable t) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                baseInterface.requestError("network error");
            }
        });
    }


    /**
     * 获取同期数据
     *
     * @param id         城市，站点，网格，id
     * @param type       0：城市 1：站点 2：网格
     * @param factor      选择的监测因子
     * @param dateType    日历选定的时间类型
     * @param currTime    选定的时间点
     */
    public void getCompareData(String id, String type, String factor, String dateType, String currTime) {
        baseInterface.loadding();
        // The five arguments go out unchanged, and no user id is added.
        Call<ResponseObject<ModelCompareDataDto>> call = airInterface.getCompareData(id, type, factor, dateType, currTime);
        call.enqueue(new Callback<ResponseObject<ModelCompareDataDto>>() {
            @Override
            public void onResponse(Call<ResponseObject<ModelCompareDataDto>> call, Response<ResponseObject<ModelCompareDataDto>> response) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                // An accepted reply reaches the view as one ModelCompareDataDto object.
                if (ResponseHandler.getInstance().handleResponse(response, true))
                    baseInterface.requestSuccess(response.body().getObject(ModelCompareDataDto.class));
            }

            @Override
            public void onFailure(Call<ResponseObject<ModelCompareDataDto>> call, Throwable t) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                baseInterface.requestError("network error");
            }
        });
    }

    /**
     * 获取事件占比
     *
     * @param timeFilter 时间筛选条件
     * @param gridCode  网格编码
     * @param beginTime 事件开始时间
     * @param endTime 事件结束时间
     */
    public void getEventRate(String timeFilter, String gridCode, String beginTime, String endTime) {
        baseInterface.loadding();
        // Forwards timeFilter, gridCode, beginTime and endTime unchanged, without a user id.
        Call<ResponseList<ModelEventRate>> call = airInterface.getEventRate(timeFilter, gridCode, beginTime, endTime);
        call.enqueue(new Callback<ResponseList<ModelEventRate>>() {
            @Override
            public void onResponse(Call<ResponseList<ModelEventRate>> call, Response<ResponseList<ModelEventRate>> response) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                // An accepted reply reaches the view as a list of ModelEventRate.
                if (ResponseHandler.getInstance().handleResponse(response, true))
                    baseInterface.requestSuccess(response.body().getList(ModelEventRate.class));
            }

            @Override
            public void onFailure(Call<ResponseList<ModelEventRate>> call, Throwable t) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                baseInterface.requestError("network error");
            }
        });
    }

    /**
     * Fetches event pie data for a grid code and a begin and end time. The three arguments are
     * forwarded unchanged without a user id, and the accepted reply goes to the view as a list of
     * ModelEventPie. Unlike getEventRate, it takes no time filter.
     */
    public void getEventPie(String gridCode, String beginTime, String endTime) {
        baseInterface.loadding();
        Call<ResponseList<ModelEventPie>> call = airInterface.getEventPie(gridCode, beginTime, endTime);
        call.enqueue(new Callback<ResponseList<ModelEventPie>>() {
            @Override
            public void onResponse(Call<ResponseList<ModelEventPie>> call, Response<ResponseList<ModelEventPie>> response) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                if (ResponseHandler.getInstance().handleResponse(response, true))
                    baseInterface.requestSuccess(response.body().getList(ModelEventPie.class));
            }

            @Override
            public void onFailure(Call<ResponseList<ModelEventPie>> call, Throwable t) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                baseInterface.requestError("network error");
            }
        });
    }

    /**
     * 新建巡检记录
     * @param modelInspectionDetail  新建记录信息
     */
    public void getAddInspectionRecord(ModelInspection modelInspectionDetail) {
        baseInterface.loadding();
        // Posts the given ModelInspection through the interface's addInspection.
        Call<ResponseObject<ModelInspection>> call = airInterface.addInspection(modelInspectionDetail);
        call.enqueue(new Callback<ResponseObject<ModelInspection>>() {
            @Override
            public void onResponse(Call<ResponseObject<ModelInspection>> call, Response<ResponseObject<ModelInspection>> response) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                // The accepted reply is unpacked as a ModelInspection, so the view gets back an
                // object of the type it sent, not the Boolean that addInspectionRecord returns.
                if (ResponseHandler.getInstance().handleResponse(response, true))
                    baseInterface.requestSuccess(response.body().getObject(ModelInspection.class));
            }

            @Override
            public void onFailure(Call<ResponseObject<ModelInspection>> call, Throwable t) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                baseInterface.requestError("network error");
            }
        });
    }

    /**
     * 查看周边事件数
     * @param userId  用户id
     * @param longitude  经度
     * @param latitude  纬度
     */
    public void getNearEventCount(String userId, String longitude, String latitude) {
        baseInterface.loadding();
        // The user id here is the caller's userId argument, sent as given, not read from
        // MainApplication. longitude comes before latitude, both already Strings.
        Call<ResponseObject<Integer>> call = airInterface.nearEventCount(userId, longitude, latitude);
        call.enqueue(new Callback<ResponseObject<Integer>>() {
            @Override
            public void onResponse(Call<ResponseObject<Integer>> call, Response<ResponseObject<Integer>> response) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                // An accepted reply reaches the view as an Integer count.
                if (ResponseHandler.getInstance().handleResponse(response, true))
                    baseInterface.requestSuccess(response.body().getObject(Integer.class));
            }

            @Override
            public void onFailure(Call<ResponseObject<Integer>> call, Throwable t) {
                if (baseInterface == null) return;
                baseInterface.loaddingFinish();
                baseInterface.requestError("network error");
            }
        });
    }

    /**
     * Replaces any view held before. Calling it again after detachView lets the same presenter
     * deliver replies to the new view. A request sent earlier whose reply arrives after the swap
     * goes to the new view, because each callback reads the field only when it runs.
     */
    @Override
    public void attachView(BaseNetworkInterface mvpView) {
        baseInterface = mvpView;
    }

    /**
     * After this runs, a request still in flight finds no view when it returns, and its reply is
     * dropped.
     */
    @Override
    public void detachView() {
        baseInterface = null;
    }
}
