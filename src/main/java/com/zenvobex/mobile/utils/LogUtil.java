package com.zenvobex.mobile.utils;

import android.util.Log;

import com.zenvobex.mobile.constant.ConstantBase;

public class LogUtil {

    /**
     * Error-level log under the app's name.
     */
    public static void e(String msg) {
        // A null message is logged as "null" rather than handed to Log as null.
        Log.e(ConstantBase.APP_NAME, String.valueOf(msg));
    }
}
