/*
 * Builds its whole view tree in code: a title, a year picker, a month picker in mode 4 only, then
 * cancel and confirm buttons. Any mode other than 4 behaves as the year-only mode. Confirm formats
 * the picked values, closes the dialog, and only then calls the listener, which may be null.
 * Cancel only closes the dialog.
 */
package com.zenvobex.mobile.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Year-month (mode 4, "yyyy-MM") or year (mode 5, "yyyy") picker. It opens on the current month
 * and hands the confirmed pick to InterfaceDateDialog.getTime.
 */
public class DateDialog extends Dialog {

    /**
     * Called once for each confirm. Cancelling or dismissing the dialog any other way calls
     * nothing.
     */
    public interface InterfaceDateDialog {
        void getTime(String time);
    }

    private final String title;
    private final int mode;
    private final InterfaceDateDialog listener;

    public DateDialog(Context context, String title, int mode, InterfaceDateDialog listener) {
        super(context);
        this.title = title;
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here rather than in the constructor so callers may still request window features.
        Context context = getContext();
        // This is 16dp in pixels. At density 3.0 it is 48px, and the bottom padding is half of
        // that, 24px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        Calendar now = Calendar.getInstance();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad / 2);

        TextView tvTitle = new TextView(context);
        tvTitle.setText(title);
        tvTitle.setTextSize(17);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setGravity(Gravity.CENTER);
        root.addView(tvTitle);

        LinearLayout pickers = new LinearLayout(context);
        pickers.setGravity(Gravity.CENTER);
        // Later years too: the caller refuses a time after today with its own message.
        final NumberPicker year = newPicker(context, 1970, now.get(Calendar.YEAR) + 10, now.get(Calendar.YEAR));
        // Calendar months count from 0, so one is added to show January as 1.
        final NumberPicker month = newPicker(context, 1, 12, now.get(Calendar.MONTH) + 1);
        pickers.addView(year);
        // The month picker is always created, but it is added only in mode 4, so in any other mode
        // its value is never read.
        if (mode == 4) {
            pickers.addView(month);
        }
        root.addView(pickers);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zero-padded with Locale.US so the digits stay ASCII. For example, year 2024 and
                // month 3 give "2024-03", and year 987 in year mode gives "0987".
                String time = mode == 4
                        ? String.format(Locale.US, "%04d-%02d", year.getValue(), month.getValue())
                        : String.format(Locale.US, "%04d", year.getValue());
                // The dialog closes first, so it is dismissed even if the listener throws.
                dismiss();
                if (listener != null) {
                    listener.getTime(time);
                }
            }
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    /**
     * Builds a bounded picker whose starting value must lie within min..max. With wrapping off,
     * scrolling stops at the ends instead of jumping from 12 back to 1. Blocking descendant focus
     * keeps the picker's inner text field from taking focus and raising the keyboard.
     */
    private static NumberPicker newPicker(Context context, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }
}
