/*
 * Replaces TextView's drawing entirely. It keeps the line breaks the Layout has already computed
 * but redraws each line itself, one character at a time. A line is left-aligned when it is the
 * layout's last line, ends in a newline, or has fewer than two characters. Any other line gets
 * equal extra space between each pair of characters.
 */
package com.zenvobex.mobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that justifies its lines: each line but a paragraph's last is spread to the full
 * width by widening the gaps between characters.
 */
public class JustifyTextView extends AppCompatTextView {

    public JustifyTextView(Context context) {
        super(context);
    }

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        // Before the first layout pass there are no lines to place, so the stock drawing is used.
        if (layout == null) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        // The colour and drawable state are taken from the view's current state, such as pressed
        // or disabled, because the text is painted here by hand.
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        String text = getText().toString();
        float width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int left = getCompoundPaddingLeft();
        int top = getExtendedPaddingTop();
        for (int i = 0; i < layout.getLineCount(); i++) {
            String line = text.substring(layout.getLineStart(i), layout.getLineEnd(i));
            float y = layout.getLineBaseline(i) + top;
            boolean last = i == layout.getLineCount() - 1 || line.endsWith("\n");
            line = line.replace("\n", "");
            // A single character has no gap to widen, and the divisor below would be zero.
            if (last || line.length() < 2) {
                canvas.drawText(line, left, y, paint);
                continue;
            }
            // The spare width is shared among the gaps. For example, a 300px box holding a
            // 5-character line that measures 260px gives (300 - 260) / 4 = 10px per gap.
            float gap = (width - paint.measureText(line)) / (line.length() - 1);
            float x = left;
            for (int j = 0; j < line.length(); j++) {
                String c = String.valueOf(line.charAt(j));
                canvas.drawText(c, x, y, paint);
                x += paint.measureText(c) + gap;
            }
        }
    }
}
