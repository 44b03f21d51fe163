// Stand-in for the Baidu Trace SDK's LBSTraceClient (a remote tracking service), in process: while a
// trace is started and gathering, it records a fix of the device stand-in (DeviceRoute, the
// agms.location route) every gather interval under the trace's entity name, with its unix time in
// seconds; it answers history, distance and latest-point queries from those records (kept for the
// process's life) and real-time location from the device. Every callback comes on the main looper.
// Statuses: 0 done; 10006 trace already started; 11004 trace not started (stop); 12002 trace not
// started (gather); 12003 already gathering; 13003 not gathering; 1 no fix / no point yet; 3201 a
// distance window that ends before it starts.
package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.location.DeviceRoute;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.track.DistanceRequest;
import com.baidu.trace.api.track.DistanceResponse;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.LatestPoint;
import com.baidu.trace.api.track.LatestPointRequest;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.LatLng;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.SortType;
import com.baidu.trace.model.TraceLocation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LBSTraceClient {
    private static final Map<String, List<TrackPoint>> RECORDS = new HashMap<>();
    private static final Object REAL_TIME = new Object();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DeviceRoute route = new DeviceRoute();
    private Trace trace;
    private boolean gathering;
    private int gatherInterval = 5;
    private final Runnable gather = new Runnable() {
        @Override
        public void run() {
            double[] point = route.next();
            if (point != null) {
                record(trace.getEntityName()).add(new TrackPoint(new LatLng(point[0], point[1]), System.currentTimeMillis() / 1000));
            }
            handler.postDelayed(this, gatherInterval * 1000L);
        }
    };

    /** The service runs in this process, so it needs no context. */
    public LBSTraceClient(Context context) {
    }

    private static synchronized List<TrackPoint> record(String entityName) {
        List<TrackPoint> points = RECORDS.get(entityName);
        if (points == null) {
            points = new ArrayList<>();
            RECORDS.put(entityName, points);
        }
        return points;
    }

    /** The points of an entity whose time lies in [startTime, endTime], oldest first. */
    private static synchronized List<TrackPoint> window(String entityName, long startTime, long endTime) {
        List<TrackPoint> found = new ArrayList<>();
        for (TrackPoint point : record(entityName)) {
            if (point.getLocTime() >= startTime && point.getLocTime() <= endTime) {
                found.add(point);
            }
        }
        return found;
    }

    private static double haversine(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude()), dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.getLatitude())) * Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Fixes are gathered every gatherInterval seconds; they reach the service at once, so there is no pack to wait for. */
    public void setInterval(int gatherInterval, int packInterval) {
        this.gatherInterval = Math.max(1, gatherInterval);
    }

    public void startTrace(Trace trace, final OnTraceListener listener) {
        final int status = this.trace == null ? 0 : 10006;
        this.trace = trace;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStartTraceCallback(status, status == 0 ? "成功" : "服务已开启");
            }
        });
    }

    /** Stopping the trace also stops gathering. */
    public void stopTrace(Trace trace, final OnTraceListener listener) {
        final int status = this.trace == null ? 11004 : 0;
        this.trace = null;
        gathering = false;
        handler.removeCallbacks(gather);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStopTraceCallback(status, status == 0 ? "成功" : "服务未开启");
            }
        });
    }

    public void startGather(final OnTraceListener listener) {
        final int status = trace == null ? 12002 : gathering ? 12003 : 0;
        if (status == 0) {
            gathering = true;
            handler.postDelayed(gather, gatherInterval * 1000L);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStartGatherCallback(status, status == 0 ? "成功" : status == 12003 ? "已在采集" : "服务未开启");
            }
        });
    }

    public void stopGather(final OnTraceListener listener) {
        final int status = gathering ? 0 : 13003;
        gathering = false;
        handler.removeCallbacks(gather);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStopGatherCallback(status, status == 0 ? "成功" : "未在采集");
            }
        });
    }

    /** One fix of the device: where the gathering last found it (the route's start before that). */
    public void queryRealTimeLoc(final OnEntityListener listener) {
        double[] point = route.current();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        final TraceLocation location = point == null ? new TraceLocation(1, 0, 0, time) : new TraceLocation(0, point[0], point[1], time);
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                listener.onReceiveLocation(location);
            }
        }, REAL_TIME, SystemClock.uptimeMillis());
    }

    /** Drops real-time answers not yet delivered. */
    public void stopRealTimeLoc() {
        handler.removeCallbacksAndMessages(REAL_TIME);
    }

    public void queryLatestPoint(LatestPointRequest request, final OnTrackListener listener) {
        List<TrackPoint> points = window(request.getEntityName(), Long.MIN_VALUE, Long.MAX_VALUE);
        TrackPoint last = points.isEmpty() ? null : points.get(points.size() - 1);
        final LatestPointResponse response = last == null ? new LatestPointResponse(1, null)
                : new LatestPointResponse(0, new LatestPoint(last.getLocation(), last.getLocTime()));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLatestPointCallback(response);
            }
        });
    }

    /**
     * The length in metres of the track between the window's points (0 for fewer than two); a
     * window that ends before it starts is refused, as the service refuses it.
     */
    public void queryDistance(DistanceRequest request, final OnTrackListener listener) {
        List<TrackPoint> points = window(request.getEntityName(), request.getStartTime(), request.getEndTime());
        double distance = 0;
        for (int i = 1; i < points.size(); i++) {
            distance += haversine(points.get(i - 1).getLocation(), points.get(i).getLocation());
        }
        final DistanceResponse response = request.getEndTime() < request.getStartTime() ? new DistanceResponse(3201, 0) : new DistanceResponse(0, distance);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDistanceCallback(response);
            }
        });
    }

    public void queryHistoryTrack(HistoryTrackRequest request, final OnTrackListener listener) {
        List<TrackPoint> points = window(request.getEntityName(), request.getStartTime(), request.getEndTime());
        if (request.getSortType() == SortType.desc) {
            Collections.reverse(points);
        }
        int size = Math.max(1, request.getPageSize());
        int from = Math.min(points.size(), (Math.max(1, request.getPageIndex()) - 1) * size);
        final HistoryTrackResponse response = new HistoryTrackResponse(0, points.size(),
                new ArrayList<>(points.subList(from, Math.min(points.size(), from + size))));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onHistoryTrackCallback(response);
            }
        });
    }
}
