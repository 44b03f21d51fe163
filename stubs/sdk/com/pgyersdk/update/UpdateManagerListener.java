// Stand-in for the Pgyer SDK's UpdateManagerListener: the update answer, the description parser and
// the download of the new build.
package com.pgyersdk.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.pgyersdk.javabean.AppBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public abstract class UpdateManagerListener {

    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    public static AppBean getAppBeanFromString(String json) {
        return new Gson().fromJson(json, AppBean.class);
    }

    /**
     * Downloads the file at url into the app's external Download dir (its cache dir when there is
     * no external storage) on a background thread, then opens it with an ACTION_VIEW intent.
     */
    public static void startDownloadTask(final Activity activity, final String url) {
        Toast.makeText(activity, "开始下载", Toast.LENGTH_SHORT).show();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                if (dir == null) {
                    dir = activity.getCacheDir();
                }
                String name = url == null ? null : Uri.parse(url).getLastPathSegment();
                File file = new File(dir, name == null || name.length() == 0 ? "update.apk" : name);
                try {
                    dir.mkdirs();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        PgyUpdateManager.copy(url, out);
                    } finally {
                        out.close();
                    }
                } catch (Exception e) {
                    Log.w("PgyUpdateManager", "download failed: " + url, e);
                    file.delete();
                    file = null;
                }
                final File done = file;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (done == null) {
                            Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
                        } else {
                            open(activity, done);
                        }
                    }
                });
            }
        }, "PgyDownload").start();
    }

    private static void open(Activity activity, File file) {
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileopenprovider", file);
        } catch (Exception e) {
            uri = Uri.fromFile(file);
        }
        String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            Toast.makeText(activity, "已下载到 " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        }
    }
}
