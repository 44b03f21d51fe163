package com.zenvobex.mobile.agms.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenvobex.mobile.agms.model.ModelFactorPercentFlo;

import java.util.List;

/**
 * The fixed y axis beside StackedGraphView: 0 to the rounded highest bar (sum of the six
 * pollutants of a time slot).
 */
public class StackedGraphViewY extends View {
    private final Paint paint = VariationTrendViewY.textPaint(this);
    private double[] scale = VariationTrendView.scale(0);

    public StackedGraphViewY(Context context) {
        this(context, null);
    }

    public StackedGraphViewY(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(Context context, List<ModelFactorPercentFlo> data) {
        int n = data == null ? 0 : data.size();
        // This uses the same parts walk as StackedGraphView, so both views get the same scale; the
        // labels are thrown away. Null data gives n 0, so data.get is never called.
        scale = VariationTrendView.scale(parts(data, new String[n], new double[n][], null));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        VariationTrendViewY.drawAxis(canvas, paint, scale, this);
    }

    /**
     * Fills each slot's label and its six parts (PM2.5, PM10, NO2, SO2, CO, O3; missing or
     * negative as 0) and returns the highest sum.
     */
    static double parts(List<ModelFactorPercentFlo> data, String[] labels, double[][] parts, String dateType) {
        double max = 0;
        // The loop walks parts.length, so data must hold at least that many entries.
        for (int i = 0; i < parts.length; i++) {
            ModelFactorPercentFlo m = data.get(i);
            Double[] v = {m.getNumPM25(), m.getNumPM10(), m.getNumNO(), m.getNumSO2(), m.getNumC0(), m.getNumO3()};
            double sum = 0;
            parts[i] = new double[6];
            for (int j = 0; j < 6; j++) {
                // Null is checked before unboxing. The negated test also turns NaN into 0.
                parts[i][j] = v[j] == null || !(v[j] > 0) ? 0 : v[j];
                sum += parts[i][j];
            }
            labels[i] = VariationTrendView.timeLabel(m.getTime(), dateType);
            max = Math.max(max, sum);
        }
        return max;
    }
}
