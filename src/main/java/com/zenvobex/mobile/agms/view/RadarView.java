/*
 * Draws a radar chart on each onDraw. It first works out the spoke count and the value that maps
 * to the outer ring, then draws spokes with labels, four rings, each data set's polygon, and the
 * empty hint last. Every setter stores its value and calls invalidate. The data list lasts across
 * draws and changes only through addData and removeRadarData.
 */
package com.zenvobex.mobile.agms.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.zenvobex.mobile.agms.model.RadarData;

import java.util.ArrayList;
import java.util.List;

/**
 * Radar chart: one spoke per vertex text, clockwise from the top, four grid rings, and a filled
 * polygon per data set whose vertex i lies at value i / max value of the radius (capped at the
 * outer ring; max value is setMaxValue's, or the largest value when that is not above 0). With no
 * data set it shows the empty hint in the middle.
 */
public class RadarView extends View {
    private final Paint paint = VariationTrendViewY.textPaint(this);
    private final List<RadarData> data = new ArrayList<>();
    private List<String> vertexText = new ArrayList<>();
    private String emptyHint = "暂无数据";
    private int vertexTextColor = 0xFF666666;
    private int radarLineColor = 0xFFCCCCCC;
    /**
     * A value of 0 or less means the scale is taken from the data.
     */
    private float maxValue;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmptyHint(String emptyHint) {
        this.emptyHint = emptyHint;
        invalidate();
    }

    public void setVertexText(List<String> vertexText) {
        this.vertexText = vertexText;
        invalidate();
    }

    public void setVertexTextColor(int vertexTextColor) {
        this.vertexTextColor = vertexTextColor;
        invalidate();
    }

    public void setRadarLineColor(int radarLineColor) {
        this.radarLineColor = radarLineColor;
        invalidate();
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void addData(RadarData radarData) {
        data.add(radarData);
        invalidate();
    }

    public void removeRadarData(RadarData radarData) {
        data.remove(radarData);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = VariationTrendView.dp(this, 1);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The 24dp margin leaves room for the vertex labels outside the outer ring.
        float radius = Math.min(centerX, centerY) - 24 * density;
        float max = maxValue;
        int count = vertexText.size();
        for (RadarData set : data) {
            // Spokes follow whichever is longest: the labels or any data set. For example, 5
            // labels and a set of 6 values give 6 spokes, the sixth with no label.
            count = Math.max(count, set.getValue().size());
            for (Float value : set.getValue()) {
                // If maxValue is 0 or less and no value is above 0, max stays at or below 0 and
                // every polygon collapses to the centre.
                if (maxValue <= 0 && value != null && value > max) {
                    max = value;
                }
            }
        }
        paint.setStrokeWidth(density);
        paint.setTextSize(12 * density);
        for (int i = 0; i < count; i++) {
            // Angle i/count of a full turn from the top. sin gives the x offset and -cos the y
            // offset, because screen y grows downward. For example, with 4 spokes, i=1 points
            // right.
            float sin = (float) Math.sin(2 * Math.PI * i / count);
            float cos = (float) Math.cos(2 * Math.PI * i / count);
            paint.setColor(radarLineColor);
            canvas.drawLine(centerX, centerY, centerX + radius * sin, centerY - radius * cos, paint);
            if (i >= vertexText.size()) {
                continue;
            }
            paint.setColor(vertexTextColor);
            // Labels are aligned away from the centre; the ±0.1 band treats near-vertical spokes
            // as centred.
            paint.setTextAlign(sin > 0.1 ? Paint.Align.LEFT : sin < -0.1 ? Paint.Align.RIGHT : Paint.Align.CENTER);
            // Baseline shift: labels below the centre move down 12dp so the text sits under the
            // tip, and side labels move 4dp to centre them vertically.
            canvas.drawText(vertexText.get(i), centerX + (radius + 6 * density) * sin,
                    centerY - (radius + 6 * density) * cos + (cos < -0.1 ? 12 : cos > 0.1 ? 0 : 4) * density,
                    paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(radarLineColor);
        for (int ring = 1; ring <= 4; ring++) {
            // A null value list gives fraction 1, a regular polygon at the ring radius, so max is
            // unused here.
            canvas.drawPath(polygon(null, count, radius * ring / 4, 0, centerX, centerY), paint);
        }
        for (RadarData set : data) {
            Path path = polygon(set.getValue(), count, radius, max, centerX, centerY);
            paint.setStyle(Paint.Style.FILL);
            // A translucent fill goes first, then an opaque outline in the same hue over it.
            paint.setColor(0x8036FFFB);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFF36FFFB);
            canvas.drawPath(path, paint);
        }
        // The style is restored to FILL because the loops leave STROKE set, which would outline
        // the hint text.
        paint.setStyle(Paint.Style.FILL);
        if (data.isEmpty() && emptyHint != null) {
            paint.setColor(vertexTextColor);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(emptyHint, centerX, centerY, paint);
        }
    }

    /** Closed polygon through the count vertices at radius (values null) or value / max of radius. */
    private static Path polygon(List<Float> values, int count, float radius, float max, float centerX,
            float centerY) {
        Path path = new Path();
        for (int i = 0; i < count; i++) {
            // Fraction: 1 for a grid ring. It is 0 (vertex at the centre) for a missing or null
            // value or when max is 0 or less, and is capped at 1. For example, value 30 with max
            // 60 gives 0.5.
            float fraction = values == null ? 1 : i < values.size() && values.get(i) != null && max > 0
                    ? Math.min(values.get(i) / max, 1) : 0;
            float x = centerX + radius * fraction * (float) Math.sin(2 * Math.PI * i / count);
            float y = centerY - radius * fraction * (float) Math.cos(2 * Math.PI * i / count);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        // With a count of 0 the path is empty and draws nothing.
        path.close();
        return path;
    }
}
