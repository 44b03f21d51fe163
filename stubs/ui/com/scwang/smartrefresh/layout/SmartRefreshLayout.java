// Stand-in for SmartRefreshLayout 1.0.x, built on SwipeRefreshLayout: pulling down refreshes (the
// material circle spinner), reaching the end of the content (scrolling to its bottom, or pulling
// up there) loads more, with a "正在加载..." bar drawn at the bottom until finishLoadmore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean loading;
    private boolean contentAtEnd;
    private float downY;
    private final int touchSlop;
    private final View spinner;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            View content = getContent();
            // Only the move onto the end counts, so a scroll that leaves it there does not reload.
            boolean atEnd = content != null && content.canScrollVertically(-1) && !content.canScrollVertically(1);
            if (atEnd && !contentAtEnd) {
                startLoadmore();
            }
            contentAtEnd = atEnd;
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spinner = getChildAt(0);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshListener != null) {
                    refreshListener.onRefresh(SmartRefreshLayout.this);
                }
            }
        });
    }

    /** The circle spinner of SwipeRefreshLayout already is the material header. */
    public void setRefreshHeader(MaterialHeader header) {
    }

    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    /** Shows the spinner and refreshes as a pull down would. */
    public void autoRefresh() {
        if (!isRefreshing()) {
            setRefreshing(true);
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        }
    }

    @Override
    public void finishRefresh(boolean success) {
        // The success flag is ignored in this stub, while the library passes it on to the header
        // when the refresh finishes.
        setRefreshing(false);
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void finishLoadmore() {
        loading = false;
        invalidate();
    }

    /** The content child: the one other than SwipeRefreshLayout's own spinner view (its only child at construction). */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != spinner) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private void startLoadmore() {
        if (loadmoreListener != null && !loading && !isRefreshing() && isEnabled()) {
            loading = true;
            invalidate();
            loadmoreListener.onLoadmore(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && downY - ev.getY() > touchSlop) {
            View content = getContent();
            if (content != null && !content.canScrollVertically(1)) {
                startLoadmore();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (loading) {
            float h = 40 * getResources().getDisplayMetrics().density;
            paint.setColor(0xccf2f2f2);
            canvas.drawRect(0, getHeight() - h, getWidth(), getHeight(), paint);
            paint.setColor(0xff666666);
            canvas.drawText("正在加载...", getWidth() / 2f, getHeight() - h / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    /** Watches the content's scrolling: on the content itself where Android allows, else window-wide. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        View content = getContent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && content != null) {
            content.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                    scrollWatcher.onScrollChanged();
                }
            });
        } else {
            getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        super.onDetachedFromWindow();
    }
}
