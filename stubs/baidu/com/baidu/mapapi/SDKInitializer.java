// Stand-in for the Baidu Map SDK's SDKInitializer: the stand-in map needs no key and no native engine,
// so initialising only records the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
