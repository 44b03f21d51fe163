// Stand-in for the Baidu Map SDK's Marker: an icon at a position, drawn by the MapView and hit by taps
// within the icon's bounds.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private LatLng position;
    private float rotate;
    private final BitmapDescriptor icon;
    private final Bundle extraInfo;
    private final float anchorX, anchorY;

    Marker(MarkerOptions options) {
        position = options.position;
        rotate = options.rotate;
        icon = options.icon;
        extraInfo = options.extraInfo;
        anchorX = options.anchorX;
        anchorY = options.anchorY;
    }

    public LatLng getPosition() {
        return position;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        redraw();
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
        redraw();
    }

    /** The icon's screen rectangle (unrotated), or null when there is nothing to draw. */
    RectF bounds(Projection projection, Context context) {
        Bitmap bitmap = icon == null || position == null ? null : icon.bitmap(context);
        if (bitmap == null) {
            return null;
        }
        float left = projection.x(position) - anchorX * bitmap.getWidth();
        float top = projection.y(position) - anchorY * bitmap.getHeight();
        return new RectF(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
    }

    @Override
    void draw(Canvas canvas, Projection projection, Paint paint, Context context) {
        RectF bounds = bounds(projection, context);
        if (bounds != null) {
            canvas.save();
            canvas.rotate(-rotate, projection.x(position), projection.y(position));
            canvas.drawBitmap(icon.bitmap(context), bounds.left, bounds.top, null);
            canvas.restore();
        }
    }
}
