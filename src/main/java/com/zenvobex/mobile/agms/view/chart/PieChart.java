/*
 * Draws a ring chart with optional slice labels and centre text. onDraw first totals the positive
 * values. It then draws each positive slice as an arc of a stroked ring, clockwise from twelve
 * o'clock, and fills the inner circle. A second pass over the slices, using the same start angles,
 * places each name at its arc midpoint, and the about text goes in the centre last. Setters only
 * store the value and invalidate, so they may be called in any order.
 */
package com.zenvobex.mobile.agms.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Ring chart: slices clockwise from the top, each sweeping value / sum of values of the circle
 * (values not above 0 get none), around a centre circle in the centre colour that shows the
 * about text (in the down text size). A slice's name is written on it in its text colour at the
 * about text size.
 */
public class PieChart extends View {
    /**
     * One paint serves arcs, fill and text, so each phase sets style, colour and size before
     * drawing.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * setChartData stores the caller's list as given; it must not be null, since onDraw iterates
     * it without a check.
     */
    private ArrayList<ChartData> chartData = new ArrayList<>();
    private String aboutChart = "";
    /**
     * Default centre fill is a blue with an alpha of 0x20, so it is mostly transparent.
     */
    private int centerCircleColor = 0x20389AE2;
    private float aboutTextSize;
    private float downTextSize;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults are 12 dp and 16 dp converted to pixels; the setters take pixel sizes directly.
        aboutTextSize = 12 * getResources().getDisplayMetrics().density;
        downTextSize = 16 * getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAboutChart(String aboutChart) {
        this.aboutChart = aboutChart;
        invalidate();
    }

    public void setCenterCircleColor(int centerCircleColor) {
        this.centerCircleColor = centerCircleColor;
        invalidate();
    }

    public void setChartData(ArrayList<ChartData> chartData) {
        this.chartData = chartData;
        invalidate();
    }

    public void setAboutTextSize(float aboutTextSize) {
        this.aboutTextSize = aboutTextSize;
        invalidate();
    }

    public void setDownTextSize(float downTextSize) {
        this.downTextSize = downTextSize;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The outer radius fits the smaller half-dimension of the view, and the inner radius is
        // 60% of it.
        float radius = Math.min(centerX, centerY);
        float innerRadius = radius * 0.6f;
        float sum = 0;
        float start = -90;
        for (ChartData slice : chartData) {
            if (slice.getValue() > 0) {
                sum += slice.getValue();
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        // A stroke is centred on its path, so a stroke of radius - innerRadius on a circle of
        // their mean radius fills exactly the band between them: radius 100 gives inner 60 and a
        // 40 px stroke on a circle of radius 80.
        paint.setStrokeWidth(radius - innerRadius);
        RectF ring = new RectF(centerX - (radius + innerRadius) / 2, centerY - (radius + innerRadius) / 2,
                centerX + (radius + innerRadius) / 2, centerY + (radius + innerRadius) / 2);
        for (ChartData slice : chartData) {
            if (!(slice.getValue() > 0)) {
                continue;
            }
            // Values 1 and 3 give sum 4 and sweeps of 90 and 270 degrees, the first running from
            // -90 to 0. If no value is positive, sum stays 0 but this loop draws nothing.
            float sweep = slice.getValue() / sum * 360;
            paint.setColor(slice.getColor());
            canvas.drawArc(ring, start, sweep, false, paint);
            start += sweep;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(centerCircleColor);
        canvas.drawCircle(centerX, centerY, innerRadius, paint);
        start = -90;
        paint.setTextSize(aboutTextSize);
        for (ChartData slice : chartData) {
            if (!(slice.getValue() > 0)) {
                continue;
            }
            // The label angle is the slice start plus half its sweep; start must advance here
            // exactly as in the arc loop, even for slices whose label is skipped, or later labels
            // drift off their slices.
            double midAngle = Math.toRadians(start + slice.getValue() / sum * 180);
            start += slice.getValue() / sum * 360;
            if (slice.getName() == null || slice.getName().isEmpty() || aboutTextSize <= 0) {
                continue;
            }
            paint.setColor(slice.getTextColor());
            // Labels sit on the ring's middle circle; adding a third of the text size roughly
            // centres the glyphs vertically on that point.
            canvas.drawText(slice.getName(), centerX + (radius + innerRadius) / 2 * (float) Math.cos(midAngle),
                    centerY + (radius + innerRadius) / 2 * (float) Math.sin(midAngle) + aboutTextSize / 3,
                    paint);
        }
        // A null about text or a size of zero or less skips the centre text; when drawn, its
        // colour is a fixed dark grey whatever the centre colour is.
        if (aboutChart == null || downTextSize <= 0) {
            return;
        }
        paint.setColor(0xFF333333);
        paint.setTextSize(downTextSize);
        canvas.drawText(aboutChart, centerX, centerY + downTextSize / 3, paint);
    }
}
