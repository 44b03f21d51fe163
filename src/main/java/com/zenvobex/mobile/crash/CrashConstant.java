package com.zenvobex.mobile.crash;

import android.content.Context;
import android.os.Environment;

import com.zenvobex.mobile.base.BaseApplication;

import java.io.File;

/**
 * Where crash logs go. CRASH_ROOT ends with a separator; the app sets CRASH_DIR and rebuilds
 * CRASH_PATH from both.
 */
public class CrashConstant {
    /**
     * Whether the crash handler writes logs at all.
     */
    public static boolean SAVE = false;
    /**
     * The app's own external files folder (no permission needed) once the application exists,
     * else the external storage root.
     */
    public static String CRASH_ROOT = root();
    public static String CRASH_DIR = "crash";
    /**
     * Computed once when the class loads. A later change to CRASH_DIR does not update it until it
     * is rebuilt.
     */
    public static String CRASH_PATH = CRASH_ROOT + CRASH_DIR;

    /**
     * Runs when the class loads. If the application does not exist yet, logs fall back to the
     * external storage root.
     */
    private static String root() {
        Context context = BaseApplication.getInstance();
        File dir = context == null ? null : context.getExternalFilesDir(null);
        if (dir == null) {
            dir = Environment.getExternalStorageDirectory();
        }
        // A folder at /a/files gives "/a/files/", so CRASH_PATH becomes "/a/files/crash".
        return dir.getPath() + File.separator;
    }
}
