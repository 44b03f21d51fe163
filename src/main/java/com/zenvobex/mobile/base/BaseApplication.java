/*
 * Sets up the application: it records the instance for static access, loads the version fields,
 * starts activity tracking, the crash handler and the file downloader, then calls the subclass's
 * init. It also caches the current user, reading it back from a serialized file or from JSON in
 * shared preferences when memory holds none.
 */
package com.zenvobex.mobile.base;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import androidx.multidex.MultiDexApplication;

import com.zenvobex.mobile.app.ActivityLifeManager;
import com.zenvobex.mobile.bean.ModelUserBase;
import com.zenvobex.mobile.cache.SerialUtil;
import com.zenvobex.mobile.cache.SharedUtil;
import com.zenvobex.mobile.utils.DataParse;
import com.zenvobex.mobile.utils.StringTool;
import com.liulishuo.filedownloader.FileDownloader;
import com.socks.library.KLog;

public abstract class BaseApplication extends MultiDexApplication {
    public static int mVersionCode;
    public static String mVersionName;
    private static BaseApplication instance;
    /**
     * Status bar color resource read by BaseActivity; 0 makes it use black.
     */
    public static int colorStatusBar;


    protected abstract void init();

    private ModelUserBase currUser;
    private String USER_FILE="user";

    public void setCurrUser(ModelUserBase luser) {
        currUser=luser;
        // Besides caching in memory, the user is written to the serialized file named by
        // USER_FILE.
        SerialUtil.saveObjectByName(USER_FILE,luser);
    }
    public ModelUserBase getCurrUser() {
        // A cached user without an id counts as missing and is reloaded: first from the serialized
        // file, then from JSON in shared preferences, last as an empty ModelUserBase, so the
        // result is never null.
        if (currUser== null||StringTool.isEmpty(currUser.getId())) {
            currUser = (ModelUserBase) SerialUtil.readObjectByName(USER_FILE);
            if (currUser == null)
                currUser = DataParse.JsonToObject(SharedUtil.getInstance().getData(USER_FILE), ModelUserBase.class);
            if (currUser == null) {
                currUser = new ModelUserBase();
            }
        }
        return currUser;
    }
    public String getSessionId(){
        return getCurrUser().getSessionId();
    }
    public String getToken(){
        return getCurrUser().getToken();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is set before initBase and init, so subclass setup can already call
        // getInstance.
        instance = this;
        initBase();
        init();
    }

    private void initBase() {
        loadVersion();
        ActivityLifeManager.getInstance().init(this);
        setCrashHandler();
        FileDownloader.init(getApplicationContext()); //文件下载功能
        KLog.init( false);
    }

    public static synchronized BaseApplication getInstance() {
        return instance;
    }

    public void loadVersion() {
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(
                    getPackageName(), PackageManager.GET_CONFIGURATIONS);
            // If the package lookup fails, the static version fields keep their defaults, 0 and
            // null.
            mVersionCode = pinfo.versionCode;
            mVersionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    public abstract boolean isLogin();


    protected abstract void setCrashHandler();
}
