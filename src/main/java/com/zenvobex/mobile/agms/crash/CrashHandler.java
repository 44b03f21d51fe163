/*
 * Single shared handler. getInstance creates it, and setCrashHanler installs it as the process
 * default and keeps the handler it replaced. On a crash uncaughtException first writes a log file
 * through saveCrashLog when saving is on, then passes the exception to the earlier handler or ends
 * the process.
 */
package com.zenvobex.mobile.agms.crash;

import android.content.Context;
import android.os.Build;

import com.zenvobex.mobile.base.BaseApplication;
import com.zenvobex.mobile.crash.CrashConstant;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Uncaught-exception handler: when CrashConstant.SAVE is set it writes the stack trace to
 * CRASH_PATH/&lt;versionName&gt;/crash-&lt;time&gt;.log (the version folders CrashUtil looks for),
 * then hands the exception on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Made lazily by getInstance under the class lock.
     */
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler previousHandler;
    private Context mContext;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Must run before a crash to take effect; it keeps the application context rather than the
     * caller's, so the handler does not hold on to an activity.
     */
    public void setCrashHanler(Context context) {
        mContext = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check a second call would record this handler as previousHandler, and
        // passing the exception on would call back into itself without end.
        if (current != this) {
            previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (CrashConstant.SAVE) {
            saveCrashLog(thread, ex);
        }
        // With no earlier handler the process is killed here and the VM exits with status 10.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }

    private void saveCrashLog(Thread thread, Throwable ex) {
        PrintWriter writer = null;
        try {
            // String.valueOf turns a null version name into a folder named "null".
            File dir = new File(CrashConstant.CRASH_PATH, String.valueOf(BaseApplication.mVersionName));
            // If the folder cannot be made, no log is written, but the exception is still passed
            // on afterwards.
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            Date now = new Date();
            // Names are to the second, and FileWriter does not append, so two crashes in the same
            // second share a file and the later one overwrites it.
            String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(now) + ".log";
            writer = new PrintWriter(new FileWriter(new File(dir, name)));
            writer.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now));
            writer.println("package: " + (mContext == null ? "" : mContext.getPackageName()));
            writer.println("version: " + BaseApplication.mVersionName + " (" + BaseApplication.mVersionCode + ")");
            writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
            writer.println("thread: " + thread.getName());
            writer.println();
            ex.printStackTrace(writer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing flushes the buffered trace into the file.
            if (writer != null) {
                writer.close();
            }
        }
    }
}
