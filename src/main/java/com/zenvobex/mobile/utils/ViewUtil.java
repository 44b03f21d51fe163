package com.zenvobex.mobile.utils;

import android.widget.EditText;
import android.widget.TextView;

/**
 * 视图工具类
 */

public class ViewUtil {
    /**
     * Shorthand for the three-argument form with no fallback, so empty content clears the view.
     */
    public static void setText(TextView textView, String content) {
        setText(textView, content, "");
    }

    /**
     * Null view is ignored. Empty content shows emptyContent, or clears to "" when that is empty
     * too; emptiness follows StringTool.isEmpty.
     */
    public static void setText(TextView textView, String content, String emptyContent) {
        if (textView != null) {
            if(StringTool.isEmpty(content)) {
                if(!StringTool.isEmpty(emptyContent)) {
                    textView.setText(emptyContent);
                } else {
                    textView.setText("");
                }
            } else {
                textView.setText(content);
            }
        }
    }

    public static void setEdit(EditText editText, String content) {
        setEdit(editText, content, "");
    }

    /**
     * Same rules as setText for TextView; a null EditText is ignored.
     */
    public static void setEdit(EditText editText, String content, String emptyContent) {
        if (editText != null) {
            if(StringTool.isEmpty(content)) {
                if(!StringTool.isEmpty(emptyContent)) {
                    editText.setText(emptyContent);
                } else {
                    editText.setText("");
                }
            } else {
                editText.setText(content);
            }
        }
    }
}
