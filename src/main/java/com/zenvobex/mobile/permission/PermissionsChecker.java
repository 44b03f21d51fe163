/*
 * Wraps runtime permission checks around one activity. checkSelfPermissions passes only if every
 * named permission is granted, and onDestroy drops the activity, so it belongs after the last
 * check.
 */
package com.zenvobex.mobile.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.core.content.ContextCompat;

public class PermissionsChecker {

    private Activity mActivity;

    public PermissionsChecker(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public boolean shouldCheckPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean checkSelfPermission(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void onDestroy() {
        mActivity = null;
    }

    public boolean checkSelfPermissions(String... permissions) {
        // An empty argument list yields false, not true, and the loop stops at the first
        // permission that is not granted.
        if (permissions.length == 0) {
            return false;
        }
        for (String permission : permissions) {
            if (!checkSelfPermission(permission)) {
                return false;
            }
        }
        return true;
    }
}
