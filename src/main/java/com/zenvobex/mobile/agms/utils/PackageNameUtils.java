/*
 * Reports whether a package is installed: getPackageInfo succeeds for it, or throws
 * NameNotFoundException when it is absent.
 */
package com.zenvobex.mobile.agms.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageNameUtils {

    /**
     * Whether the app with this package name is installed.
     */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
