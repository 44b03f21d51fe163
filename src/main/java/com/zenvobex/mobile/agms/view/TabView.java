/*
 * Builds a bottom-bar tab item in code: a centred vertical column with a 24 dp icon above 12 sp
 * title text. It swaps the icon and the text colour according to the checked state. Every setter
 * re-applies setChecked with the stored state, so icons and colours set in any order take effect
 * at once.
 */
package com.zenvobex.mobile.agms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

/**
 * Bottom tab: icon over title, the checked icon and text colour while checked.
 */
public class TabView extends BaseTabItem {
    private final ImageView icon;
    private final TextView title;
    /**
     * Both icon ids stay 0 until initialize is called; the default text colour is white at 60%
     * alpha, the checked colour opaque white.
     */
    private int drawable, checkedDrawable, textDefaultColor = 0x99FFFFFF, textCheckedColor = 0xFFFFFFFF;
    private boolean checked;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Density converts dp to pixels, and the cast truncates: 24 dp at density 2.75 gives 66
        // px.
        float d = getResources().getDisplayMetrics().density;
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        column.addView(icon, new LinearLayout.LayoutParams((int) (24 * d), (int) (24 * d)));
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        column.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void initialize(int drawable, int checkedDrawable, String title) {
        this.drawable = drawable;
        this.checkedDrawable = checkedDrawable;
        this.title.setText(title);
        setChecked(checked);
    }

    public void setTextDefaultColor(int color) {
        textDefaultColor = color;
        setChecked(checked);
    }

    public void setTextCheckedColor(int color) {
        textCheckedColor = color;
        setChecked(checked);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        icon.setImageResource(checked ? checkedDrawable : drawable);
        title.setTextColor(checked ? textCheckedColor : textDefaultColor);
    }
}
