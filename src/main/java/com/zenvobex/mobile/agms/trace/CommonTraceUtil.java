package com.zenvobex.mobile.agms.trace;

import android.content.Context;
import android.location.LocationManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 轨迹通用工具
 */
public class CommonTraceUtil {

    /**
     * Whether the GPS provider is switched on.
     */
    public static boolean checkGPSIsOpen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // No location service counts as GPS off.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Whether the point is (0, 0), the value of "no position" (a failed fix's 4.9E-324 included).
     */
    public static boolean isZeroPoint(double latitude, double longitude) {
        // 1e-6 degrees is about 0.1 m, so only the "no position" value falls inside the range.
        return Math.abs(latitude) < 1e-6 && Math.abs(longitude) < 1e-6;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" to unix seconds; 0 when the text does not parse.
     */
    public static long toTimeStamp(String time) {
        try {
            // Locale.CHINA fixes only the locale. The time zone is the device's, so the same text
            // gives different seconds in other zones. Null text lands in the catch.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime() / 1000;
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
