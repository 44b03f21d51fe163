/*
 * Each call reads the application's current display metrics afresh.
 */
package com.zenvobex.mobile.utils;

import android.util.DisplayMetrics;

import com.zenvobex.mobile.base.BaseApplication;

/**
 * Screen size and dp conversion from the application's display metrics.
 */
public class ScreenUtil {

    private static DisplayMetrics metrics() {
        return BaseApplication.getInstance().getResources().getDisplayMetrics();
    }

    public static int getWidth() {
        return metrics().widthPixels;
    }

    public static int getHeight() {
        return metrics().heightPixels;
    }

    public static float getDensity() {
        return metrics().density;
    }

    public static int dip2px(int dip) {
        return dip2px((float) dip);
    }

    public static int dip2px(float dip) {
        // Rounds to the nearest pixel, away from zero. At density 2.0, 10.3dp gives 20.6 + 0.5 =
        // 21.1, cut to 21, and -10.3dp gives -20.6 - 0.5 = -21.1, cut to -21.
        return (int) (dip * getDensity() + (dip < 0 ? -0.5f : 0.5f));
    }
}
