package com.zenvobex.mobile.agms.trace;

import android.content.Context;

import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.track.DistanceRequest;
import com.baidu.trace.api.track.LatestPointRequest;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.model.BaseRequest;

/**
 * 轨迹服务工具: one trace client for the app; the entity is the patrol record being tracked.
 */
public class TraceUtil {

    private static TraceUtil instance = null;

    /**
     * Empty until a patrol record sets it; a trace or request built before then names no entity.
     */
    public String entityName = "";
    public LBSTraceClient mClient = null;
    public Trace mTrace = null;
    public boolean isRegisterReceiver = false;

    public static synchronized TraceUtil getInstance() {
        if (instance == null) {
            instance = new TraceUtil();
        }
        return instance;
    }

    public void init(Context context) {
        if (mClient == null) {
            // The application context keeps the long-lived client from holding an Activity.
            mClient = new LBSTraceClient(context.getApplicationContext());
        }
    }

    /**
     * A trace for the current entityName.
     */
    public void initTrace() {
        // Reads entityName now, so set that first and rebuild the trace when it changes.
        mTrace = new Trace(entityName);
    }

    /**
     * Points a query at the current entity.
     */
    public void initRequest(BaseRequest request) {
        // A request takes entityName at call time, which may differ from the one mTrace was built
        // with.
        request.setEntityName(entityName);
    }

    /**
     * Asks for the device's real-time position (entityListener), the entity's latest recorded
     * point and the distance it covered between startTime and endTime (trackListener).
     */
    public void getCurrentLocation(OnEntityListener entityListener, OnTrackListener trackListener, long startTime, long endTime) {
        // init must have run, or mClient is null here.
        mClient.queryRealTimeLoc(entityListener);
        LatestPointRequest latestPointRequest = new LatestPointRequest();
        initRequest(latestPointRequest);
        // The latest point and the distance both answer on trackListener, so it must tell the two
        // apart by their response type.
        mClient.queryLatestPoint(latestPointRequest, trackListener);
        DistanceRequest distanceRequest = new DistanceRequest();
        initRequest(distanceRequest);
        // Bounds in unix seconds, as in ModelTraceTime.
        distanceRequest.setStartTime(startTime);
        distanceRequest.setEndTime(endTime);
        mClient.queryDistance(distanceRequest, trackListener);
    }
}
