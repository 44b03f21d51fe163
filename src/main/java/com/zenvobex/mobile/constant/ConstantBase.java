package com.zenvobex.mobile.constant;

import android.os.Environment;

import java.io.File;

/**
 * desc   :  该类为一些基础设置的类
 */

public class ConstantBase {

    /**
     * app名称
     */
    public static String APP_NAME = "FpiMobile";

    /**
     * db数据库文件名称
     */
    public static String DATABASE_NAME = "";

    /**
     * 硬盘中db文件地址
     */
    public static String DB_PATH = Environment.getExternalStorageDirectory().toString() + File.separator + "fpiMobileDb";

    /**
     * 数据库版本号
     */
    public static int DATABASE_VERSION = 1;
    /**
     *  数据库文件的raw资源id
     */
    public static int DATABASE_RESOURCE = 0;



}
