/*
 * Reports a crash log as present only when the crash directory exists and lists at least one
 * entry; listFiles returning null counts as no log.
 */
package com.zenvobex.mobile.crash;

import java.io.File;

/**
 * 崩溃日志工具类
 */
public class CrashUtil {


    /**
     * 判断是否有崩溃日志
     * @return boolean 表示是否存在
     */
    public static boolean isCrashLogExist() {
        File crashParent = null;
        boolean isLogExist = false;
        crashParent = new File(CrashConstant.CRASH_PATH);

        if (crashParent.exists()) {
            File[] versionChild = crashParent.listFiles();
            if (versionChild != null && versionChild.length != 0) {
                isLogExist = true;
            }
        }
        return isLogExist;
    }
}
