/*
 * Holds app-wide string keys on top of the shared ConstantBase: record states, event-bus message
 * types, intent keys, the upload path and file locations.
 */
package com.zenvobex.mobile.agms.constant;

import android.os.Environment;

import com.zenvobex.mobile.constant.ConstantBase;

public class Constant extends ConstantBase{
    public static final String DONE = "done";
    public static final String DOING = "doing";
    public static final String UNDO = "undo";
    public static final String ALARM = "alarm";
    public static final String EVENT = "event";
    public static final String NEAR_EVENT = "nearEvent";
    public static final String EQUIPMENT = "EQUIPMENT";
    public static final String POLLUTE = "POLLUTE";
    public static final String DETAIL = "DETAIL";
    /**
     * Relative path, resolved against ServerUrl.BASE_URL by FileUploadUtil.
     */
    public static final String uploadFile = "/mobile/mobile/upload.do";//上传文件
    public static final String BAIDU_MAP_NAME = "custom_config_roadcolor.txt";//百度地图
    public static final String INTENT_KEY="INTENT_KEY";
    public static final String ADD = "ADD";
    /**
     * Not final, and computed once at class load from the external storage path. It ends in a
     * slash so that file names can be appended directly.
     */
    public static String FILE_DIR = Environment.getExternalStorageDirectory().getPath()+"/FpiSuZhou/";
    /**
     * Event-bus message types matched against EModel.getType in subscribers; switchMonitor makes
     * AnalyzeFragment refresh its charts.
     */
    public static final String EVENT_SWITCH_MONITOR = "switchMonitor";
    public static final String EVENT_REFRESH_COLLECT_BUTTON = "refreshCollectButton";
    public static final String EVENT_REFRESH_COLLECT_LIST = "refreshCollectList";
    public static final String DEAL = "DEAL";

}
