/*
 * Builds an AlertDialog with a title, a message and two buttons and returns it unshown, so the
 * caller must call show(); a button given a null listener still closes the dialog when tapped.
 */
package com.zenvobex.mobile.agms.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

    /**
     * A confirm dialog, not yet shown: the negative button first, the positive one second.
     */
    public static AlertDialog getConfirmDialog(Context context, String title, String message,
                                               String negativeText, String positiveText,
                                               DialogInterface.OnClickListener negativeListener,
                                               DialogInterface.OnClickListener positiveListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negativeText, negativeListener)
                .setPositiveButton(positiveText, positiveListener)
                .create();
    }
}
