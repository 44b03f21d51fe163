package com.zenvobex.mobile.agms.trace;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Badge: the count that the patrol screen sets, drawn as its layout styles it.
 */
public class MsgView extends TextView {

    /**
     * XML-only constructor: create it from a layout, not with new MsgView(context).
     */
    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
