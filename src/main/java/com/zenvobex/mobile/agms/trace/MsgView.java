package com.zenvobex.mobile.agms.trace;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Badge: a count in white on a red pill (a circle for one or two digits), unless the layout gives
 * it a background of its own.
 */
public class MsgView extends TextView {

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER);
        setMinWidth((int) (16 * d));
        setMinHeight((int) (16 * d));
        if (getBackground() == null) {
            GradientDrawable pill = new GradientDrawable();
            pill.setColor(0xFFFF3B30);
            pill.setCornerRadius(100 * d);
            setBackground(pill);
            setTextColor(0xFFFFFFFF);
            setPadding((int) (4 * d), 0, (int) (4 * d), 0);
        }
    }
}
