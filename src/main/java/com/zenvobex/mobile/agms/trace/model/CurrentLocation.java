package com.zenvobex.mobile.agms.trace.model;

/**
 * 当前位置: the newest corrected position of the patrol (unix seconds, degrees).
 */
public class CurrentLocation {
    /**
     * All zero until the first fix; MapUtil.setCenter treats (0, 0) as no position.
     */
    public static long locTime = 0;
    public static double latitude = 0;
    public static double longitude = 0;
}
