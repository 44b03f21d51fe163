/*
 * Lazily creates one shared wrapper around a private preferences file holding string key-value
 * pairs. getInstance() without arguments uses the application object, and whichever context
 * arrives first opens the file. A single Editor is reused for every write, and each write commits
 * synchronously.
 */
package com.zenvobex.mobile.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenvobex.mobile.base.BaseApplication;

/**
 * sharedpreferences 数据存储工具
 * 存储项目中的基本信息 数据Id 令牌...
 */
public class SharedUtil {
    static SharedUtil instance;
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;

    public static SharedUtil getInstance() {
        return SharedUtil.getInstance(BaseApplication.getInstance());

    }

    private SharedUtil(){

    }

    private SharedUtil(Context context) {

        sp = context.getSharedPreferences("FpiMobile", Context.MODE_PRIVATE);

        editor = sp.edit();
    }

    public static SharedUtil getInstance(Context context) {

        // The lock stops two threads from each creating an instance.
        synchronized (SharedUtil.class) {
            if (instance == null) {
                instance = new SharedUtil(context);
            }

            return instance;

        }
    }

    /**
     * 保存相关数据
     */
    public void saveData(String key, String value) {
        // A null or empty key is ignored.
        if (!TextUtils.isEmpty(key)) {
            editor.putString(key, value);
            editor.commit();
        }

    }

    /**
     * 获取相关数据
     */
    public String getData(String key) {
        // A missing key yields "" rather than null.
        return sp.getString(key, "");
    }

    /**
     * 移除指定key的值
     */
    public void removeKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            editor.remove(key);
            editor.commit();
        }

    }


}
