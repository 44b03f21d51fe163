package com.zenvobex.mobile.agms.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Shows a content view in a full-width popup under an anchor and dims the activity behind it
 * while it is open. A touch outside or the back key closes it too; the dimming is lifted however
 * it closes.
 */
public class PopupWindowHelper {
    private PopupWindow popupWindow;
    private Activity mActivity;

    public PopupWindowHelper(View contentView, Activity activity) {
        this.mActivity = activity;
        // The focusable flag true lets the popup take the back key and outside touches.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is needed for outside touches and the back key to reach the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restoring the alpha here covers every way the popup closes, not only dismiss().
                setBackgroundAlpha(mActivity, 1f);
            }
        });
    }

    public void showAsPopUp(View anchor) {
        // Window alpha dims the whole activity window. The popup is a window of its own and stays
        // opaque.
        setBackgroundAlpha(mActivity, 0.5f);
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss(Activity activity) {
        popupWindow.dismiss();
        // The dismiss listener already restores mActivity. This line also restores the activity
        // passed in, when that is a different one.
        setBackgroundAlpha(activity, 1f);
    }

    private static void setBackgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
