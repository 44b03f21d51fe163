// Stand-in for PagerBottomTabStrip's BaseTabItem: the abstract tab a NavigationController checks.
package me.majiajie.pagerbottomtabstrip.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseTabItem extends FrameLayout {

    public BaseTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the item as the selected tab or not. */
    public abstract void setChecked(boolean checked);
}
