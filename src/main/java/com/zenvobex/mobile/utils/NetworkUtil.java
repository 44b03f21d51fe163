/*
 * Static helpers that read connectivity, telephony, Wi-Fi and settings state through system
 * services reached from the application instance, plus two that build a WebView user agent and
 * open the wireless settings screen. Only the ConnectivityManager is cached; the other services
 * are looked up on each call. The device MAC lookup asks the WifiManager first and scans network
 * interfaces only when it gets the fixed fallback string.
 */
package com.zenvobex.mobile.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.zenvobex.mobile.base.BaseApplication;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Description:网络相关
 */

public abstract class NetworkUtil {

    /**
     * Filled on the first getNetworkInfo call and reused by the four network checks;
     * getNetworkType does its own lookup.
     */
    static ConnectivityManager manager;

    /**
     * 获取网络信息
     *
     * @return
     */
    public static NetworkInfo getNetworkInfo() {
        if (manager == null)
            manager = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    /**
     * 检查网络是否可用
     */
    public static boolean isNetworkAvailable() {
        NetworkInfo networkInfo = getNetworkInfo();
        // No active network gives false for each of the four checks instead of an exception.
        return networkInfo != null ? networkInfo.isAvailable() : false;
    }

    /**
     * 检查网络是否连接
     */
    public static boolean isNetworkConnected() {
        NetworkInfo networkInfo = getNetworkInfo();
        return networkInfo != null ? networkInfo.isConnected() : false;
    }

    /**
     * 检查wifi
     */
    public static boolean isWifi() {
        NetworkInfo info = getNetworkInfo();
        // Compares only the active network's type, so while Wi-Fi is active, isMobile is false at
        // the same time.
        return info == null ? false : info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 检查是否使用手机网络
     */
    public static boolean isMobile() {
        NetworkInfo info = getNetworkInfo();
        return info == null ? false : info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 获取IMEI
     */
    public static String getIMEI() {
        // Each telephony getter fetches the TelephonyManager afresh and returns its value
        // unchanged, null included.
        TelephonyManager telephonyManager = (TelephonyManager) BaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }


    /**
     * 获取IMSI
     */
    public static String getIMSI() {
        TelephonyManager telephonyManager = (TelephonyManager) BaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSubscriberId();
    }

    /**
     * 获取设备地址
     */
    public static String getDeviceMacAddress() {

        // An empty string from the WifiManager does not start the interface scan; only the exact
        // fallback string does.
        String mac = getMacAddrOld();

        //如果默认mac地址不能用时(某些android 版本获取mac是02:00:00:00:00:00)
        if (mac.equals("02:00:00:00:00:00")) {
            mac = getMacAddr();
        }

        return mac;
    }

    @SuppressWarnings("deprecation")
    private static String getMacAddrOld() {
        String macString = "";
        WifiManager wifiManager = (WifiManager) BaseApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null && wifiManager.getConnectionInfo() != null
                && wifiManager.getConnectionInfo().getMacAddress() != null) {
            macString = wifiManager.getConnectionInfo().getMacAddress();
        }
        return macString;
    }

    private static String getMacAddr() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                // Only the interface named wlan0, in any letter case, is read; all others are
                // skipped.
                if (nif.getName().equalsIgnoreCase("wlan0")) {

                    byte[] mac = nif.getHardwareAddress();
                    // An interface without a hardware address yields "", which callers receive as
                    // is.
                    if (mac == null) {
                        return "";
                    }

                    StringBuilder buf = new StringBuilder();
                    for (byte aMac : mac) {
                        // Each byte prints as two upper-case hex digits and a colon, and the last
                        // colon is then cut: bytes 0x0A and 0xFF give "0A:FF".
                        buf.append(String.format("%02X:", aMac));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    return buf.toString();
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when no wlan0 exists or when listing the interfaces threw.
        return "02:00:00:00:00:00";
    }

    /**
     * 获取手机号码
     */
    public static String getMobilePhoneNumber() {
        TelephonyManager tm = (TelephonyManager) BaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);

        return tm.getLine1Number();
    }

    /**
     * 获取网络类型名称
     */
    public static String getNetworkType() {
        // Uses a fresh manager instead of the cached one; no active network gives null, otherwise
        // the type name.
        ConnectivityManager connectivityManager = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null ? networkInfo.getTypeName() : null;
    }

    /**
     * 获取设备类型(CDMA、GSM、WCDMA)
     */
    public static String getPhoneType() {
        TelephonyManager telephonyManager = (TelephonyManager) BaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        // Any type other than CDMA or GSM, including none, is reported as WCDMA.
        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            return "CDMA";
        } else if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
            return "GSM";
        } else {
            return "WCDMA";
        }
    }

    /**
     * 获取SIM卡序列号
     */
    public static String getSSN() {
        TelephonyManager telephonyManager = (TelephonyManager) BaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimSerialNumber();
    }


    /**
     * 获取SIM卡运营商名称
     */
    public static String getSimOperatorName() {
        TelephonyManager telephonyManager = (TelephonyManager) BaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimOperatorName();
    }


    /**
     * 获取ua
     */
    public static String getUserAgent() {
        // Builds a new WebView on every call just to read its default user agent, so it has to run
        // on the main thread.
        return new WebView(BaseApplication.getInstance()).getSettings().getUserAgentString();
    }

    /**
     * 检查IMSI是否存在
     */
    public static boolean hasNoIMSI() {
        // True only when the subscriber id is null; an empty id counts as present.
        return getIMSI() == null;
    }

    /**
     * 检查飞行模式
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isAirplaneModeOn() {
        int airPlaneMode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            airPlaneMode = Settings.System.getInt(BaseApplication.getInstance().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        } else {
            airPlaneMode = Settings.System.getInt(BaseApplication.getInstance().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
        }
        // The setting defaults to 0 when absent, and any non-zero value means on.
        return airPlaneMode != 0;
    }

    /**
     * 运营商信号状态检查
     */
    public static boolean isServiceAvailable() {
        TelephonyManager telMgr = (TelephonyManager) BaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telMgr.getSimState();
        // Only SIM_STATE_READY counts, so absent, locked or unknown SIM states all give false.
        return simState == TelephonyManager.SIM_STATE_READY;
    }


    public static void setNet() {
        Intent intent;
        // Above API 10 the public wireless settings action is used; older versions name the
        // settings component directly.
        if (android.os.Build.VERSION.SDK_INT > 10) {
            intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        } else {
            intent = new Intent();
            intent.setClassName("com.android.settings", "com.android.settings.WirelessSettings");
        }
        // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getInstance().startActivity(intent);
    }
}
