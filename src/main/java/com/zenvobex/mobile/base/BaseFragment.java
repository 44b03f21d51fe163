/*
 * Gives fragments shared helpers: it keeps the host activity from onAttach, sets up the child
 * fragment manager and calls the subclass's preData hook when the view is created. It also starts
 * activities, either by class or by class-name string, passing string extras, and offers toasts,
 * resource lookups, soft keyboard control and one reused progress dialog. The launch, toast,
 * keyboard and dialog helpers all use the stored activity, so they only work after onAttach has
 * run. The dialog is dismissed in onDestroy so it does not outlive the fragment.
 */
package com.zenvobex.mobile.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvobex.mobile.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * desc   : Fragment基类
 */

public abstract class BaseFragment extends Fragment {

    /**
     * 当前activity的引用
     */
    protected Activity mActivity;

    /**
     * Stays null until getFragmentTransaction is called, and each call replaces it with a new
     * transaction.
     */
    protected FragmentTransaction fragmentTransaction;

    /**
     * Set in init from the child fragment manager, so its transactions act on fragments nested
     * inside this one, not on the activity's fragments.
     */
    protected FragmentManager fragmentManager;

    /**
     * 进度条
     */
    protected ProgressDialog progressDialog;

    /**
     * 键盘管理
     */
    private InputMethodManager imm;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Kept so that later helpers have a Context for intents, toasts, system services and the
        // dialog.
        this.mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // init runs before preData, so a subclass can already use fragmentManager inside preData.
        init();
        preData();

        return null;
    }

    /**
     * 实例化Object
     */
    private void init() {

        fragmentManager = getChildFragmentManager();

    }

    /**
     * Called from onCreateView each time the view is created, after fragmentManager has been set.
     */
    public abstract void preData();

    /**
     * Needs fragmentManager, so it must not be called before onCreateView has run.
     */
    protected void getFragmentTransaction() {
        this.fragmentTransaction = fragmentManager.beginTransaction();
    }


    /**
     * activity的跳转方式
     */
    protected void goActivityAndFinish(Class<?> tClass) {
        // Empty key and value mean no extra is added, and finish runs right after startActivity
        // returns.
        this.goActivity(tClass, "", "");
        this.mActivity.finish();
    }

    /**
     * activity的跳转方式
     */
    protected void goActivity(Class<?> tClass) {
        this.goActivity(tClass, "", "");
    }

    /**
     * activity的跳转方式
     */
    protected void goActivity(Class<?> tClass, String key, String value) {
        Intent mIntent = new Intent(mActivity, tClass);

        // An extra is added only when both parts are non-empty, so a key of "id" with a value of
        // "" adds nothing.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            mIntent.putExtra(key, value);
        }

        this.startActivity(mIntent);
    }

    /**
     * activity的跳转方式
     */
    protected void goActivity(Class<?> tClass, HashMap<String, String> keyValues) {
        Intent mIntent = new Intent(mActivity, tClass);

        if (keyValues != null) {
            Iterator<Map.Entry<String, String>> iter = keyValues.entrySet().iterator();

            while (iter.hasNext()) {
                // Null values go in as an empty string, and each key goes through toString, so a
                // null key throws NullPointerException.
                Map.Entry entry = iter.next();
                String key = entry.getKey().toString();
                String val = (entry.getValue() == null ? "" : entry.getValue().toString());

                mIntent.putExtra(key, val);
            }
        }

        // A null or empty map starts the activity with no extras.
        this.startActivity(mIntent);
    }


    /**
     * activity的跳转方式
     */
    protected void goActivityForResult(Class<?> tClass, int requestCode) {
        // The result comes back to this fragment's onActivityResult under requestCode.
        this.goActivityForResult(tClass, requestCode, "", "");
    }

    /**
     * activity的跳转方式
     */
    protected void goActivityForResult(Class<?> tClass, int requestCode, String key, String value) {
        Intent mIntent = new Intent(mActivity, tClass);

        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            mIntent.putExtra(key, value);
        }

        this.startActivityForResult(mIntent, requestCode);
    }

    /**
     * activity的跳转方式
     */
    protected void goActivityForResult(Class<?> tClass, int requestCode, HashMap<String, String> keyValues) {
        Intent mIntent = new Intent(mActivity, tClass);

        if (keyValues != null) {
            Iterator<Map.Entry<String, String>> iter = keyValues.entrySet().iterator();

            while (iter.hasNext()) {
                Map.Entry entry = iter.next();
                String key = entry.getKey().toString();
                String val = (entry.getValue() == null ? "" : entry.getValue().toString());

                mIntent.putExtra(key, val);
            }
        }

        this.startActivityForResult(mIntent, requestCode);
    }

    /**
     * 根据包名跳转activity的跳转方法
     */
    protected boolean goActivityByName(String clazz) {

        // Returns false instead of throwing when the named activity cannot be started.
        return this.goActivityByName(clazz, "", "");

    }

    /**
     * 根据包名跳转activity的跳转方法
     */
    protected void goActivityByNameAndFinish(String clazz) {

        // The host activity closes only when the next one has started.
        if (this.goActivityByName(clazz)) {
            this.mActivity.finish();
        }
    }

    /**
     * 根据包名跳转activity的跳转方法
     */
    protected boolean goActivityByName(String clazz, String key, String value) {

        // An unknown class name makes startActivity throw. The exception is caught, printed and
        // answered with false.
        try {
            Intent mIntent = new Intent();
            // The package is always this app's own, and clazz must be the fully qualified class
            // name.
            mIntent.setClassName(this.mActivity.getPackageName(), clazz);

            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                mIntent.putExtra(key, value);
            }

            this.startActivity(mIntent);
            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

    }

    /**
     * 根据包名跳转activity的跳转方法
     */
    protected void goActivity(String clazz, HashMap<String, String> keyValues) {
        // Works like goActivityByName but takes a map of extras; any failure is only printed, so
        // the caller cannot tell whether anything started.
        try {
            Intent mIntent = new Intent();
            mIntent.setClassName(this.mActivity.getPackageName(), clazz);

            if (keyValues != null) {
                Iterator<Map.Entry<String, String>> iter = keyValues.entrySet().iterator();

                while (iter.hasNext()) {
                    Map.Entry entry = iter.next();
                    String key = entry.getKey().toString();
                    String val = (entry.getValue() == null ? "" : entry.getValue().toString());

                    mIntent.putExtra(key, val);
                }
            }

            this.startActivity(mIntent);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 统一的显示toast方法
     */
    protected void showToast(String msg) {

        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * 获取本地string.xml文件中的String
     */
    protected String getResourcesString(int resourceId) {

        // Before the fragment is added, getResources would throw IllegalStateException, so an
        // empty string is returned instead.
        return (!this.isAdded() ? "" : getResources().getString(resourceId));
    }

    /**
     * 获取本地资源文件中的颜色
     */
    protected int getResourcesColor(int resourceId) {

        // Before the fragment is added, 0 is returned instead, which as a color is fully
        // transparent.
        return (!this.isAdded() ? 0 : getResources().getColor(resourceId));
    }


    /**
     * 收起键盘
     */
    protected void hideSoftKeyword(EditText edit) {
        // The service is looked up once and then cached in imm for both keyboard helpers.
        if (imm == null) {
            imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);

    }

    /**
     * 显示键盘
     */
    protected void showSoftKeyword(EditText edit) {
        if (imm == null) {
            imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        imm.showSoftInput(edit, 0);

    }


    protected void showProgress() {

        showProgress("");
    }


    protected void showProgress(String content) {

        // Created once and reused; the back key can cancel it, but a touch outside cannot.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mActivity, R.style.CustomProgressDialog);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
        }

        progressDialog.show();
        // Set after show(), which is when the dialog builds its default content, so the custom
        // layout replaces it on every call.
        progressDialog.getWindow().setContentView(R.layout.progress_dialog);


        // With empty content, the freshly set layout keeps its own text in tv_msg.
        if (!TextUtils.isEmpty(content)) {
            TextView tv = (TextView) progressDialog.findViewById(R.id.tv_msg);
            tv.setText(content);
        }

    }

    protected void dismissProgress() {
        // The check makes calls harmless when nothing is showing; an IllegalArgumentException from
        // dismiss, thrown when the window is no longer attached, is printed and ignored.
        if ((progressDialog != null) && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgress();
    }
}
