package com.zenvobex.mobile.agms.utils;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.utils.NumberUtil;

/**
 * AQI level text and background by the national bands: 0-50 优, 51-100 良, 101-150 轻度污染,
 * 151-200 中度污染, 201-300 重度污染, above 300 严重污染. A value that is no number is "no data".
 */
public class UtilAqi {

    private static final String[] LEVELS = {"优", "良", "轻度污染", "中度污染", "重度污染", "严重污染"};
    /**
     * Indexed by band, so the order must match LEVELS.
     */
    private static final int[] BACKGROUNDS = {R.drawable.aqi_gis_1, R.drawable.aqi_gis_2,
            R.drawable.aqi_gis_3, R.drawable.aqi_gis_4, R.drawable.aqi_gis_5, R.drawable.aqi_gis_6};

    /**
     * Band index 0..5, or -1 without a value.
     */
    private static int band(String value) {
        double aqi = NumberUtil.parseDouble(value, -1d);
        // Any negative reading is treated as no value.
        if (aqi < 0) {
            return -1;
        }
        // The bands include their upper bound: 100 is 良, but 100.5 is already 轻度污染.
        if (aqi <= 50) {
            return 0;
        }
        if (aqi <= 100) {
            return 1;
        }
        if (aqi <= 150) {
            return 2;
        }
        if (aqi <= 200) {
            return 3;
        }
        if (aqi <= 300) {
            return 4;
        }
        return 5;
    }

    /**
     * The level text, "--" without a value.
     */
    public static String getAqiLevel(String value) {
        int band = band(value);
        return band < 0 ? "--" : LEVELS[band];
    }

    /**
     * The band's colour drawable, the grey no-data one without a value.
     */
    public static int getAqiBgRes(String value) {
        int band = band(value);
        return band < 0 ? R.drawable.bgd_aqi_7 : BACKGROUNDS[band];
    }
}
