// Stand-in for KLog (com.socks.library): a switchable logger writing through android.util.Log.
package com.socks.library;

import android.util.Log;

public class KLog {
    private static boolean enabled;

    public static void init(boolean isShowLog) {
        enabled = isShowLog;
    }

    /** Logs at error level, tagged with the calling class and line, when logging is on. */
    public static void e(String msg) {
        if (!enabled) {
            return;
        }
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.e("KLog", "(" + caller.getFileName() + ":" + caller.getLineNumber() + ") " + msg);
    }
}
