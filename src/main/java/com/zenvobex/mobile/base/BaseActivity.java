/*
 * Gives every screen a shared base: onCreate fetches the support FragmentManager and then calls
 * the subclass's preData, and setContentView recolors the status bar from
 * BaseApplication.colorStatusBar. The goActivity family builds intents by class, or by class name
 * inside this app's package, and adds either one key-value extra or every map entry as a string
 * extra. It also holds a lazily fetched keyboard service and a reused progress dialog, which
 * onDestroy dismisses.
 */
package com.zenvobex.mobile.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvobex.mobile.R;
import com.githang.statusbar.StatusBarCompat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity {



    /**
     * Assigned at construction, so mContext refers to this activity even before onCreate runs.
     */
    protected Context mContext=this;
    protected FragmentManager fragmentManager;//fragment
    /**
     * Null until getFragmentTransaction is called; each call replaces it with a new transaction.
     */
    protected FragmentTransaction fragmentTransaction;
    protected ProgressDialog progressDialog;
    private InputMethodManager imm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment manager is set before preData, so subclasses can use it there.
        initFragmentManager();
        preData();
    }


    public abstract void preData() ;



    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Only layouts set by resource id get the status bar color; the setContentView(View)
        // overloads are not overridden and skip it.
        setStatusBar(BaseApplication.colorStatusBar);
    }



    /**
     * 修改状态栏颜色，沉浸式技术
     */
    protected void setStatusBar(int colorResId) {
        // The argument is a color resource id, not a color value; 0, as when colorStatusBar was
        // never set, falls back to R.color.black.
        int color = colorResId;
        if (color == 0) {
            color = R.color.black;
        }
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(color));
    }

    private void initFragmentManager() {
        fragmentManager = getSupportFragmentManager();
    }

    /**
     * 开启Fragment事务,可以进行相关操作
     */
    protected void getFragmentTransaction() {
        fragmentTransaction = fragmentManager.beginTransaction();
    }

    /**
     * 以TClass跳转至一个Activity，并销毁该Activity
     * @param tClass
     */
    protected void goActivityAndFinish(Class tClass) {
        goActivity(tClass,"","");
        finish();
    }

    /**
     * 以TClass跳转至一个Activity
     * @param tClass
     */
    protected void goActivity(Class tClass) {
        goActivity(tClass,"","");
    }

    /**
     * 以TClass跳转至一个Activity
     * @param tClass
     * @param key
     * @param value
     */
    protected void goActivity(Class tClass, String key, String value) {
        Intent intent = new Intent(mContext, tClass);
        // The extra is added only when both key and value are non-empty, which is why the shorter
        // overloads pass empty strings to send no extra.
        if (!TextUtils.isEmpty(key)&&!TextUtils.isEmpty(value)) {
            intent.putExtra(key, value);
        }
        startActivity(intent);
    }

    /**
     * 以TClass跳转至一个Activity,将Map数据转换为字符传数据，传输至TClass
     * @param tClass
     * @param map
     */
    protected void goActivity(Class tClass, HashMap<String,String> map) {
        Intent intent = new Intent(mContext, tClass);
        if (map!=null) {
            Iterator<Map.Entry<String,String>> iter=
                    map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = iter.next();
                String key=entry.getKey().toString();
                // Null map values are sent as empty strings, and a null map starts the activity
                // with no extras.
                String val=entry.getValue()==null?"":entry.getValue().toString();
                intent.putExtra(key,val);
            }
        }
        startActivity(intent);
    }
    /**
     * 以TClass跳转至一个Activity,并且获取回调参数
     * @param tClass
     * @param requestCode
     */
    protected void goActivityForResult(Class tClass, int requestCode) {
        goActivityForResult(tClass,requestCode,"","");
    }

    /**
     * 以TClass跳转至一个Activity,并且获取回调参数
     * @param tClass
     * @param requestCode
     * @param key
     * @param value
     */
    protected void goActivityForResult(Class tClass, int requestCode, String key, String value) {
        Intent intent = new Intent(mContext, tClass);
        if (!TextUtils.isEmpty(key)&&!TextUtils.isEmpty(value)) {
            intent.putExtra(key, value);
        }
        // The result returns to onActivityResult with this requestCode.
        startActivityForResult(intent, requestCode);
    }

    /**
     * 以TClass跳转至一个Activity,并且将HashMap中的KEY-VALUE值存入intent携带的数据，并获取回调参数
     * @param tClass
     * @param requestCode
     * @param map
     */
    protected void goActivityForResult(Class tClass, int requestCode, HashMap<String, String> map) {
        Intent intent = new Intent(mContext, tClass);
        if (map!=null) {
            Iterator<Map.Entry<String,String>> iter=
                    map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = iter.next();
                String key=entry.getKey().toString();
                String val=entry.getValue()==null?"":entry.getValue().toString();
                intent.putExtra(key,val);
            }
        }
        startActivityForResult(intent, requestCode);
    }
    
    /**
     * 通过ActivityName跳转到一个Activiy
     * @param className
     */
    protected boolean goActivityByName(String className) {
        // Returns whether startActivity succeeded, so callers can decide whether to finish.
        return goActivityByName(className,"","");
    }

    /**
     * 通过ActivityName跳转到一个Activiy,并结束当前的Activity
     * @param className
     */
    protected void goActivityByNameAndFinish(String className) {
        // This screen closes only when the next one has started.
        if (goActivityByName(className)) {
            finish();
        }
    }

    /**
     * 通过ActivityName跳转到一个Activiy,并带有数据
     * @param className
     * @param key
     * @param value
     */
    protected boolean goActivityByName(String className, String key, String value) {
        try {
            Intent intent = new Intent();
            // Resolves the class name inside this app's own package. Any exception, such as an
            // unknown activity, is printed and answered with false.
            intent.setClassName(getPackageName(), className);
            if (!TextUtils.isEmpty(key)&&!TextUtils.isEmpty(value)) {
                intent.putExtra(key, value);
            }
            startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * 通过ActivityName跳转到一个Activiy,并带有数据
     * @param className
     * @param map
     */
    protected void goActivity(String className,HashMap<String,String> map) {
        try {
        Intent intent = new Intent();
        // Unlike goActivityByName, a failure here is only printed and the caller gets no result.
        intent.setClassName(getPackageName(), className);
        if (map!=null) {
            Iterator<Map.Entry<String,String>> iter=
                    map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = iter.next();
                String key=entry.getKey().toString();
                String val=entry.getValue()==null?"":entry.getValue().toString();
                intent.putExtra(key,val);
            }
           }
           startActivity(intent);
        } catch (Exception e) {
        e.printStackTrace();
      }
    }
    
    /**
     * 显示Toast框
     * @param msg
     */
    protected void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 获取String资源
     * @param id 资源ID
     * @return
     */
    protected String getResourcesString(int id) {
        return getResources().getString(id);
    }

    /**
     * 获取Color资源
     * @param id 资源ID
     * @return
     */
    protected int getResourcesColor(int id) {
        return getResources().getColor(id);
    }


    /**
     * 隐藏软键盘
     * @param editText
     */
    protected void hideSoftKeyword(EditText editText) {
        // The InputMethodManager is fetched on first use and kept for later calls.
        if (imm==null) {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        imm.hideSoftInputFromWindow(editText.getWindowToken(),0);
    }

    /**
     * 显示软键盘
     * @param editText editText
     */
    protected void showSoftKeyword(EditText editText) {
        if (imm==null) {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        imm.showSoftInput(editText, 0);
    }


    /**
     * 展示等待dialog
     */
    protected void showProgress() {
        showProgress("");
    }

    /**
     * 展示等待dialog,并展示提示文字
     *
     * @param text
     */
    protected void showProgress(String text) {
        // One dialog per activity is created and then reused; back can cancel it, a touch outside
        // cannot.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.CustomProgressDialog);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
        }

        progressDialog.show();
        // The custom layout is set on the window after show(), and tv_msg is looked up inside it;
        // an empty text leaves the layout's own message.
        progressDialog.getWindow().setContentView(R.layout.progress_dialog);
        // 设置提示文字
        if (!TextUtils.isEmpty(text)) {
            TextView textView =  ((TextView) progressDialog.findViewById(R.id.tv_msg));
            textView.setText(text);
        }
    }

    /**
     * 隐藏等待dialog
     */
    protected void dismissProgress() {
        // Does nothing when no dialog exists or it is hidden; an IllegalArgumentException from
        // dismiss, such as when the window is no longer attached, is printed and swallowed.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog so it does not outlive this activity.
        dismissProgress();
    }
}
