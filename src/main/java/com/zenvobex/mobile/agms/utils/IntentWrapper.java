package com.zenvobex.mobile.agms.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * Asks the user to exempt the app from battery optimisation so a background service keeps
 * running.
 */
public class IntentWrapper {

    /**
     * When the app is still optimised and the system has the battery-optimisation settings
     * screen, explains why (reason names the service) and opens that screen on consent.
     * Otherwise it does nothing.
     */
    public static void whiteListMatters(final Activity activity, String reason) {
        // isIgnoringBatteryOptimizations and this settings screen only exist from API 23 (M).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        if (pm == null || pm.isIgnoringBatteryOptimizations(activity.getPackageName())) {
            return;
        }
        final Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        // This is checked before the dialog, so the user is never asked to open a screen the
        // device does not have.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("需要加入电池优化白名单")
                .setMessage("为保证" + reason + "在后台正常运行，请在接下来的页面中将本应用设为“不优化”。")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // startActivity is still guarded, so that a failing launch after consent
                        // only logs and does not crash the dialog click.
                        try {
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .show();
    }
}
