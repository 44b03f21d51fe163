/*
 * Lazy singleton around the system clipboard service, reached through the application instance. It
 * writes plain text, with a confirmation toast on each write, and reads the first clip item as
 * text.
 */
package com.zenvobex.mobile.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.zenvobex.mobile.base.BaseApplication;

public class ClipboardUtil {

    private static ClipboardUtil clipboardUtil;
    private static ClipboardManager clipboardManager;

    public static ClipboardUtil getInstance() {
        if (clipboardUtil == null) {
            clipboardUtil = new ClipboardUtil();
            // The manager is looked up once together with the instance and reused by both methods;
            // if the lookup gives null, both become no-ops.
            clipboardManager = (ClipboardManager) BaseApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        }
        return clipboardUtil;
    }


    public void setPrimaryClip(String text) {
        if (clipboardManager != null) {
            ClipData mClipData = ClipData.newPlainText(null, text);
            clipboardManager.setPrimaryClip(mClipData);
            Toast.makeText(BaseApplication.getInstance().getApplicationContext(), "复制到剪切板", Toast.LENGTH_LONG).show();
        }
    }

    public String getPrimaryClip() {
        // Stays "" when there is no manager or the clipboard holds no clip.
        String res = "";
        if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
            // Reads only the first item; an item without text (a URI or an intent) reads as "".
            CharSequence text = clipboardManager.getPrimaryClip().getItemAt(0).getText();
            if (text != null) {
                res = text.toString();
            }
        }
        return res;
    }


}
