// Stand-in for the Baidu Map SDK's MapView: a View that draws its BaiduMap (a plain background,
// polylines, marker icons, the my-location dot) at Projection places, lays out the info window's view
// as a child, and takes taps (marker or map click), drags (pan) and pinches (zoom).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public class MapView extends FrameLayout {
    private static String customStylePath;
    private static boolean customStyleEnabled;

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ZoomControls zoomControls;
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaler;
    private boolean scaleShown = true;
    private boolean moving;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        zoomControls = new ZoomControls(context);
        zoomControls.setOnZoomInClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.status.zoom + 1));
            }
        });
        zoomControls.setOnZoomOutClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.status.zoom - 1));
            }
        });
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                map.tap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!scaler.isInProgress()) {
                    gesture(map.getProjection().fromScreen(getWidth() / 2.0 + dx, getHeight() / 2.0 + dy), map.status.zoom);
                }
                return true;
            }
        });
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float zoom = map.status.zoom + (float) (Math.log(detector.getScaleFactor()) / Math.log(2));
                gesture(map.status.target, Math.max(MapStatusUpdate.MIN_ZOOM, Math.min(MapStatusUpdate.MAX_ZOOM, zoom)));
                return true;
            }
        });
    }

    /**
     * This stub only stores the path and the enable flag, and drawing never reads them, so no
     * custom style is applied; the SDK restyles the map from this file once it is enabled.
     */
    public static void setCustomMapStylePath(String path) {
        customStylePath = path;
    }

    public static void setMapCustomEnable(boolean enabled) {
        customStyleEnabled = enabled;
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * This stub only stores the flag and never draws a scale bar; the SDK shows one while the flag
     * is on.
     */
    public void showScaleControl(boolean show) {
        scaleShown = show;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    /** Nothing renders in the background, so there is nothing to resume. */
    public void onResume() {
    }

    /** Nothing renders in the background, so there is nothing to pause. */
    public void onPause() {
    }

    /**
     * Here this only clears overlays and the info window; the SDK's onDestroy also frees the map's
     * native resources.
     */
    public void onDestroy() {
        map.clear();
    }

    private void gesture(LatLng target, float zoom) {
        if (!moving) {
            moving = true;
            map.changeStart(1);
        }
        map.change(new MapStatus(target, zoom));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaler.onTouchEvent(event);
        gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if (moving && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            moving = false;
            map.changeFinish();
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = map.infoWindow;
        if (window != null) {
            Point p = map.getProjection().toScreenLocation(window.position);
            int w = window.view.getMeasuredWidth(), h = window.view.getMeasuredHeight(), y = p.y + window.yOffset;
            window.view.layout(p.x - w / 2, y - h, p.x - w / 2 + w, y);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Projection projection = map.getProjection();
        canvas.drawColor(0xFFF2EFE9);
        for (Overlay overlay : new ArrayList<>(map.overlays)) {
            overlay.draw(canvas, projection, paint, getContext());
        }
        MyLocationData me = map.myLocationData;
        if (map.myLocationEnabled && me != null) {
            LatLng point = new LatLng(me.latitude, me.longitude);
            float x = projection.x(point), y = projection.y(point);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x333385FF);
            canvas.drawCircle(x, y, (float) (me.accuracy / projection.metresPerPixel(me.latitude)), paint);
            paint.setColor(0xFF3385FF);
            canvas.drawCircle(x, y, 10, paint);
        }
    }
}
