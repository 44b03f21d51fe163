/*
 * Sets up the app on start and keeps the selected monitoring area and inspection area as static
 * state shared across the app. init sets the app name and server base URL, registers the
 * crash-reporting and Baidu map SDKs and turns KLog logging off. Each area setter stores the
 * object in memory and serializes it by name. Each getter returns the in-memory object while it
 * has a non-empty id and otherwise reloads the serialized one, so a selection survives a process
 * restart. The monitor id, name, type and grid-code helpers all read through getModelAreaBase.
 */
package com.zenvobex.mobile.agms.app;

import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;
import com.zenvobex.mobile.agms.constant.Constant;
import com.zenvobex.mobile.agms.crash.CrashHandler;
import com.zenvobex.mobile.agms.model.ModelAreaBase;
import com.zenvobex.mobile.base.BaseApplication;
import com.zenvobex.mobile.cache.SerialUtil;
import com.zenvobex.mobile.constant.ServerUrl;
import com.zenvobex.mobile.crash.CrashConstant;
import com.zenvobex.mobile.utils.StringTool;
import com.pgyersdk.crash.PgyCrashManager;
import com.socks.library.KLog;

/**
 * 主应用程序
 * */

public class MainApplication extends BaseApplication {
    /**
     * Both fields start as empty areas with no id, so the first getter call reads from storage.
     */
    private static ModelAreaBase modelAreaBase   = new ModelAreaBase();
    private static ModelAreaBase modelInspectionAreaBase   = new ModelAreaBase();

    @Override
    protected void init() {
        Constant.APP_NAME = "AGMS";
        // Read from a JVM system property, with a fixed default when the property is unset.
        ServerUrl.BASE_URL = System.getProperty("agms.server", "http://server.example");

        //崩溃上报
        PgyCrashManager.register(this);
        //百度地图
        SDKInitializer.initialize(getApplicationContext());

        KLog.init(false);
    }


    public static void setModelAreaBase(ModelAreaBase area) {
        modelAreaBase = area;
        SerialUtil.saveObjectByName("modelAreaBase",area);
    }

    public static void setInspectionModelAreaBase(ModelAreaBase area) {
        modelInspectionAreaBase = area;
        SerialUtil.saveObjectByName("modelInspectionAreaBase",area);
    }

    public static ModelAreaBase getModelAreaBase() {
        if(modelAreaBase!=null&&!StringTool.isEmpty(modelAreaBase.getId())){
            return modelAreaBase;
        }else{
            // If nothing was saved, or the saved object is null, an empty area is kept instead, so
            // this getter does not return null.
            modelAreaBase = (ModelAreaBase)SerialUtil.readObjectByName("modelAreaBase");
            if(modelAreaBase==null){
               modelAreaBase = new ModelAreaBase();
            }
            return modelAreaBase;
        }

    }
    public static ModelAreaBase getInspectionModelAreaBase() {
        if(modelInspectionAreaBase!=null&&!StringTool.isEmpty(modelInspectionAreaBase.getId())){
            return modelInspectionAreaBase;
        }else{
            modelInspectionAreaBase = (ModelAreaBase)SerialUtil.readObjectByName("modelInspectionAreaBase");
            if(modelInspectionAreaBase==null){
                // With no saved inspection area, this field shares the same object as the main
                // area, so a change to that object shows in both until setInspectionModelAreaBase
                // replaces it.
                modelInspectionAreaBase = getModelAreaBase();
            }
            return modelInspectionAreaBase;
        }

    }


    public static String getMonitorId() {
        return getModelAreaBase().getId();
    }

    public static String getMonitorName() {
        return StringTool.processString(getModelAreaBase().getName(), "错误名称");
    }

    public static String getMonitorType(){return getModelAreaBase().getIsMonitor();}

    public static String getGridCode(){return getModelAreaBase().getGridCode();}



    @Override
    public boolean isLogin() {
        // The user counts as logged in when the current user has a non-empty session id.
        return !TextUtils.isEmpty(getCurrUser().getSessionId());
    }

    @Override
    protected void setCrashHandler() {
        CrashConstant.SAVE = true;
        CrashConstant.CRASH_DIR = "AgmsCrash";
        // CRASH_DIR must be assigned first, because the path is built from its current value.
        CrashConstant.CRASH_PATH = CrashConstant.CRASH_ROOT
                + CrashConstant.CRASH_DIR;
        CrashHandler.getInstance().setCrashHanler(getApplicationContext());

    }

}
