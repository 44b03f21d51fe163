/*
 * Draws a horizontally scrolling stacked bar chart with one slot per data point and six coloured
 * segments per bar. setData lets StackedGraphViewY.parts fill the labels and per-slot parts and
 * return the highest sum; VariationTrendView.scale turns that sum into the y scale. setData then
 * requests layout and scrolls back to the start. onMeasure makes the view at least one SLOT wide
 * per point, and onDraw draws the shared grid before the bars, all on that scale.
 */
package com.zenvobex.mobile.agms.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.model.ModelFactorPercentFlo;

import java.util.List;

/**
 * Stacked bars of the six pollutants per time slot, from the x axis up: PM2.5, PM10, NO2, SO2,
 * CO, O3, so a bar's height is their sum on the scale StackedGraphViewY draws beside it.
 */
public class StackedGraphView extends View {
    /**
     * Shared text paint; its colour is overwritten for each segment, so every draw sets the colour
     * before use.
     */
    private final Paint paint = VariationTrendViewY.textPaint(this);
    private final int[] colors = colors(this);
    private boolean showTotals;
    private String[] labels = new String[0];
    private double[][] parts = new double[0][];
    /**
     * Starts at the empty-data scale {1, 0.2}, so onDraw works before setData is called.
     */
    private double[] scale = VariationTrendView.scale(0);

    public StackedGraphView(Context context) {
        this(context, null);
    }

    public StackedGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** With showTotals each bar's sum is written above it. */
    public void setData(Context context, boolean showTotals, List<ModelFactorPercentFlo> data,
            HorizontalScrollView scrollView, String dateType) {
        this.showTotals = showTotals;
        int count = data == null ? 0 : data.size();
        labels = new String[count];
        parts = new double[count][];
        // This scale comes from the same highest sum that StackedGraphViewY.setData uses, so the
        // bars line up with the separate axis.
        scale = VariationTrendView.scale(StackedGraphViewY.parts(data, labels, parts, dateType));
        VariationTrendView.reset(this, scrollView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(VariationTrendView.width(widthMeasureSpec, parts.length, this),
                resolveSize((int) VariationTrendView.dp(this, 200), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float slot = VariationTrendView.slot(this, parts.length);
        VariationTrendView.drawGrid(canvas, paint, scale, this, labels, slot);
        for (int i = 0; i < parts.length; i++) {
            // Each bar is centred in its slot and is half a slot wide; with an 80 px slot, bar 1
            // spans 100 to 140 px.
            float x = slot * (i + 0.5f);
            float halfWidth = slot / 4;
            double sum = 0;
            for (int j = 0; j < 6; j++) {
                paint.setColor(colors[j]);
                // Each segment runs from the running sum to the sum plus this part, so segments
                // stack upward in colour order; a zero part draws a rect of zero height.
                canvas.drawRect(x - halfWidth, VariationTrendView.y(sum + parts[i][j], scale[0], this),
                        x + halfWidth, VariationTrendView.y(sum, scale[0], this), paint);
                sum += parts[i][j];
            }
            if (showTotals) {
                paint.setColor(Color.WHITE);
                // The total is rounded to at most two decimals and lifted 4 dp above the top of
                // the bar.
                canvas.drawText(VariationTrendView.fmt(sum), x, VariationTrendView.y(sum, scale[0], this) - VariationTrendView.dp(this, 4), paint);
            }
        }
    }

    /** The pollutant colours (views.xml) in the order PM2.5, PM10, NO2, SO2, CO, O3. */
    static int[] colors(View view) {
        // The array of resource ids is reused in place, each id overwritten by its resolved colour
        // value.
        int[] ids = {R.color.c_chart_pm25, R.color.c_chart_pm10, R.color.c_chart_no2, R.color.c_chart_so2, R.color.c_chart_co, R.color.c_chart_o3};
        for (int i = 0; i < ids.length; i++) {
            ids[i] = view.getResources().getColor(ids[i]);
        }
        return ids;
    }
}
