// Stand-in for the Baidu Map SDK's DistrictSearch (a remote boundary service): it answers from the Java
// system property agms.district, "[name:]lat,lng;lat,lng;..." (one outline polygon; with a name, only a
// search for that district, or for that city when no district is given, finds it). Unset, unreadable or
// another name: RESULT_NOT_FOUND. Results arrive on the main looper.
package com.baidu.mapapi.search.district;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class DistrictSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetDistricSearchResultListener listener;

    public static DistrictSearch newInstance() {
        return new DistrictSearch();
    }

    public void setOnDistrictSearchListener(OnGetDistricSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchDistrict(DistrictSearchOption option) {
        final DistrictResult result = new DistrictResult(outline(option));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDistrictResult(result);
                }
            }
        });
        // Always true in this stub, even when the search will find nothing; the Baidu SDK returns
        // false when it cannot send the search.
        return true;
    }

    /** Releases the search: an answer still on its way reaches no listener. */
    public void destroy() {
        listener = null;
    }

    private static List<LatLng> outline(DistrictSearchOption option) {
        String spec = System.getProperty("agms.district");
        if (spec == null) {
            return null;
        }
        int colon = spec.indexOf(':');
        if (colon >= 0) {
            String wanted = option.districtName == null || option.districtName.isEmpty() ? option.cityName : option.districtName;
            if (!spec.substring(0, colon).trim().equals(wanted)) {
                return null;
            }
            spec = spec.substring(colon + 1);
        }
        List<LatLng> points = new ArrayList<>();
        try {
            for (String point : spec.split(";")) {
                if (point.trim().isEmpty()) {
                    continue;
                }
                String[] parts = point.split(",");
                points.add(new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())));
            }
        } catch (RuntimeException e) {
            return null;
        }
        if (points.size() < 2) {
            return null;
        }
        LatLng first = points.get(0), last = points.get(points.size() - 1);
        if (first.latitude != last.latitude || first.longitude != last.longitude) {
            points.add(first);
        }
        return points;
    }
}
