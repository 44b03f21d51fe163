// Stand-in for the Baidu Location SDK's LocationClient (a device): while started it delivers a fix on
// the main looper at once and then every scan span (one fix when the span is 0), walking the
// agms.location route (see DeviceRoute). With no route set every fix is a failed one.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DeviceRoute route = new DeviceRoute();
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            // Any positive span repeats fixes here, while the SDK documents a span below 1000 ms
            // as not taking effect.
            if (option.getScanSpan() > 0) {
                handler.postDelayed(this, option.getScanSpan());
            } else {
                started = false;
            }
            double[] point = route.next();
            BDLocation location = point == null ? new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, 0)
                    : new BDLocation(point[0], point[1], 10);
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(fix);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fix);
    }
}
