/*
 * A scrolling picker in which one pixel offset decides where every item is drawn, so dragging,
 * flinging and settling only change offset and invalidate. Touch moves offset directly, clamped to
 * the list. On release an OverScroller fling takes over, and computeScroll advances it frame by
 * frame. When the fling ends, computeScroll starts a short snap to the nearest row (state 1 to 2).
 * When the snap ends, it calls setCurrentItem and the listener. A non-null tracker marks a finger
 * being down and keeps computeScroll idle.
 */
package com.zenvobex.mobile.agms.view.select_time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items, the current one in the middle band. A drag moves the items, a
 * fling carries on, and when the motion stops the wheel settles on the item nearest the middle,
 * which becomes the current item and is reported through SelectListener. setCurrentItem jumps
 * there at once and reports nothing.
 */
public class WheelView extends View {
    /**
     * Sets only the default height of five rows; onDraw still draws any item within half the
     * height plus one row of the middle.
     */
    private static final int VISIBLE_ITEMS = 5;
    private final List<String> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    /**
     * Rows are 36 dp; offset and the snap target are both measured in these pixels.
     */
    private final float itemHeight;
    private VelocityTracker tracker;
    private SelectListener listener;
    private float offset;// offset: pixels the wheel has moved down the list
    private float lastY;
    /**
     * Index last settled or set; it changes only in setCurrentItem, not while dragging.
     */
    private int current;
    private int state;// state: 0 still, 1 following touch or fling, 2 settling

    public interface SelectListener {
        void onSelect(int index, String text);
    }

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        itemHeight = 36 * getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Keeps the current index, moved into the new range. */
    public void setData(List<String> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        // With an empty list, min(index, -1) is -1, so the max with 0 makes current 0 and offset
        // 0.
        setCurrentItem(current);
    }

    public void setOnSelectListener(SelectListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int index) {
        // Stopping the scroller and zeroing state cancels any fling or snap, so computeScroll
        // neither overwrites this jump nor calls the listener.
        scroller.forceFinished(true);
        state = 0;
        current = Math.max(0, Math.min(index, items.size() - 1));
        offset = current * itemHeight;
        invalidate();
    }

    public int getCurrentItem() {
        return current;
    }

    public int getItemCount() {
        return items.size();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (2 * itemHeight), widthMeasureSpec), resolveSize((int) (VISIBLE_ITEMS * itemHeight), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items, touches are not consumed and go back to the parent.
        if (items.isEmpty()) {
            return false;
        }
        if (tracker == null) {
            tracker = VelocityTracker.obtain();
        }
        tracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                state = 1;
                lastY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up (y falling) raises offset and brings later items to the
                // middle; the clamp runs from 0 to the last item's offset, so 10 items with 36 px
                // rows allow 0 to 324.
                offset = Math.max(0, Math.min(offset + lastY - event.getY(), (items.size() - 1) * itemHeight));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracker.computeCurrentVelocity(1000);
                // Velocity is negated because offset grows as the finger moves up, and the fling
                // is clamped to the same range as the drag; even a release with no velocity goes
                // through fling, so computeScroll reaches the snap step.
                scroller.fling(0, (int) offset, 0, (int) -tracker.getYVelocity(), 0, 0, 0, (int) ((items.size() - 1) * itemHeight));
                tracker.recycle();
                // Clearing the tracker tells computeScroll that the finger is up.
                tracker = null;
                invalidate();
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // State 0 means nothing is moving; a live tracker means a finger is down and the drag owns
        // offset.
        if (state == 0 || tracker != null) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            invalidate();
            return;
        }
        // Rounds to the nearest row: offset 100 with 36 px rows gives 2.78, so index 3, clamped
        // into the list.
        int index = Math.max(0, Math.min(Math.round(offset / itemHeight), items.size() - 1));
        if (state == 1) {
            state = 2;
            // The snap covers the target row's offset minus the current offset in 150 ms, here 3 *
            // 36 - 100 = 8 px.
            scroller.startScroll(0, (int) offset, 0, Math.round(index * itemHeight - offset), 150);
            invalidate();
        } else {
            // setCurrentItem sets state to 0, so this final branch runs once per gesture.
            setCurrentItem(index);
            if (listener != null) {
                listener.onSelect(index, items.get(index));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middleY = getHeight() / 2f;
        float x = getWidth() / 2f;
        float textSize = itemHeight * 0.45f;
        paint.setColor(0xFFDDDDDD);
        canvas.drawLine(0, middleY - itemHeight / 2, getWidth(), middleY - itemHeight / 2, paint);
        canvas.drawLine(0, middleY + itemHeight / 2, getWidth(), middleY + itemHeight / 2, paint);
        for (int i = 0; i < items.size(); i++) {
            // An item's centre lies i rows below the middle minus offset, so with offset = current
            // * itemHeight the current item sits exactly in the middle band.
            float y = middleY + i * itemHeight - offset;
            // Distance in rows, capped at 3, drives the fade and shrink: at 2 rows alpha is (int)
            // (255 * 0.5) = 127 and the size is 75%; setAlpha must come after setColor, which
            // resets alpha from the colour.
            float distance = Math.min(Math.abs(y - middleY) / itemHeight, 3);
            if (Math.abs(y - middleY) > middleY + itemHeight) {
                continue;
            }
            paint.setColor(distance < 0.5f ? 0xFF333333 : 0xFF999999);
            paint.setAlpha((int) (255 * (1 - distance / 4)));
            paint.setTextSize(textSize * (1 - distance / 8));
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Ascent is negative, so subtracting half of ascent + descent centres the glyphs
            // vertically on y.
            canvas.drawText(items.get(i), x, y - (fontMetrics.ascent + fontMetrics.descent) / 2, paint);
        }
    }
}
