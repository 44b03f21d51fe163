// Stand-in for SmartRefreshLayout 1.0.x's MaterialHeader. The stand-in SmartRefreshLayout draws the
// material circle spinner itself (it is a SwipeRefreshLayout), so this header is only its marker.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws nothing, unlike the library's header.
 */
public class MaterialHeader extends View {

    public MaterialHeader(Context context) {
        super(context);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
