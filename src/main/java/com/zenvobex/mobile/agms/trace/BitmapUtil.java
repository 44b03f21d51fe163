/*
 * Draws the heading-arrow icon once into a static descriptor shared by the map's location marker;
 * init must run before MapUtil adds that marker, which takes bmArrowPoint as it stands then.
 */
package com.zenvobex.mobile.agms.trace;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;

/**
 * Marker icons of the patrol map.
 */
public class BitmapUtil {

    /** The heading arrow at the current position (points up, to north, unrotated). */
    public static BitmapDescriptor bmArrowPoint = null;

    /**
     * Builds the icons once.
     */
    public static void init() {
        // Later calls return at once, so the bitmap is built only once.
        if (bmArrowPoint != null) {
            return;
        }
        // ARGB_8888 keeps the area around the arrow transparent.
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Path arrow = new Path();
        // The path runs tip (24,4), right base (42,44), notch (24,34), left base (6,44), symmetric
        // about x=24, so a centre anchor spins it in place.
        arrow.moveTo(24, 4);
        arrow.lineTo(42, 44);
        arrow.lineTo(24, 34);
        arrow.lineTo(6, 44);
        arrow.close();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#3385FF"));
        canvas.drawPath(arrow, paint);
        // The white stroke is drawn after the fill so the outline sits on top and is not covered.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
        canvas.drawPath(arrow, paint);
        bmArrowPoint = BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
