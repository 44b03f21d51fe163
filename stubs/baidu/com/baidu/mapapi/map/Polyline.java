// Stand-in for the Baidu Map SDK's Polyline: a line through points, drawn by the MapView.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Polyline extends Overlay {
    private final List<LatLng> points;
    private final int width, color;
    private final boolean dotted;

    Polyline(PolylineOptions options) {
        points = new ArrayList<>(options.points);
        width = options.width;
        color = options.color;
        dotted = options.dotted;
    }

    @Override
    void draw(Canvas canvas, Projection projection, Paint paint, Context context) {
        // Fewer than two points draws nothing here; the SDK throws when such a polyline is added.
        if (points.size() < 2) {
            return;
        }
        Path path = new Path();
        path.moveTo(projection.x(points.get(0)), projection.y(points.get(0)));
        for (int i = 1; i < points.size(); i++) {
            path.lineTo(projection.x(points.get(i)), projection.y(points.get(i)));
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(color);
        paint.setPathEffect(dotted ? new DashPathEffect(new float[]{width * 2f, width * 2f}, 0) : null);
        canvas.drawPath(path, paint);
        paint.setPathEffect(null);
    }
}
