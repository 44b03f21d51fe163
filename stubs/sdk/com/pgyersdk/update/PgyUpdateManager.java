// Stand-in for the Pgyer SDK's update check: reads the update description (JSON: versionCode,
// versionName, releaseNote, downloadURL) at the URL in the system property "agms.update".
package com.pgyersdk.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pgyersdk.javabean.AppBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class PgyUpdateManager {

    /**
     * Fetches the description off the main thread, then on the main looper calls onUpdateAvailable
     * with its JSON when its versionCode is above the app's own, else onNoUpdateAvailable (also with
     * no property set or a failed fetch). An answer for an activity that is finishing is dropped.
     */
    public static void register(final Activity activity, final UpdateManagerListener listener) {
        final String url = System.getProperty("agms.update");
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = null;
                if (url != null && url.trim().length() > 0) {
                    try {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        copy(url.trim(), out);
                        json = out.toString("UTF-8");
                        AppBean bean = UpdateManagerListener.getAppBeanFromString(json);
                        int own = activity.getPackageManager()
                                .getPackageInfo(activity.getPackageName(), 0).versionCode;
                        if (bean == null || bean.getVersionCode() <= own) {
                            json = null;
                        }
                    } catch (Exception e) {
                        Log.w("PgyUpdateManager", "update check failed: " + url, e);
                        json = null;
                    }
                }
                final String result = json;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.isFinishing()) {
                            return;
                        }
                        if (result != null) {
                            listener.onUpdateAvailable(result);
                        } else {
                            listener.onNoUpdateAvailable();
                        }
                    }
                });
            }
        }, "PgyUpdateManager").start();
    }

    /** Copies what the URL (http, https or file) holds into out. */
    static void copy(String url, OutputStream out) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        InputStream in = connection.getInputStream();
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
