package com.zenvobex.mobile.agms.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenvobex.mobile.agms.model.ModelValueWithWind;

import java.util.List;

/**
 * The fixed y axis beside VariationTrendView: ticks from 0 to the same rounded max, at the same
 * heights (both views share VariationTrendView's scale and margins). Holds the axis drawing the
 * other Y views share.
 */
public class VariationTrendViewY extends View {
    private final Paint paint = textPaint(this);
    private double[] scale = VariationTrendView.scale(0);

    public VariationTrendViewY(Context context) {
        this(context, null);
    }

    public VariationTrendViewY(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(Context context, List<ModelValueWithWind> data) {
        // This must pick max the same way VariationTrendView.setData does, or these ticks would
        // not line up with the plot.
        double max = 0;
        for (int i = 0; data != null && i < data.size(); i++) {
            double value = VariationTrendView.num(data.get(i).getValue());
            if (value > max) {
                max = value;
            }
        }
        scale = VariationTrendView.scale(max);
        // Only invalidate is needed: unlike the chart, this axis's width does not depend on the
        // data.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawAxis(canvas, paint, scale, this);
    }

    /** Tick labels right-aligned against a vertical axis line on the view's right edge. */
    static void drawAxis(Canvas canvas, Paint paint, double[] scale, View view) {
        float density = VariationTrendView.dp(view, 1);
        // The axis sits 1 dp in from the right edge so the whole stroke stays inside the view.
        float x = view.getWidth() - density;
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(density);
        // Right alignment is set on the passed paint and stays set after this call.
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawLine(x, VariationTrendView.y(scale[0], scale[0], view), x, VariationTrendView.y(0, scale[0], view), paint);
        // Tick heights come from y(), so this view must be as tall as the chart for them to match.
        for (int i = (int) Math.round(scale[0] / scale[1]); i >= 0; i--) {
            float y = VariationTrendView.y(i * scale[1], scale[0], view);
            canvas.drawLine(x - 3 * density, y, x, y, paint);
            // Labels end 5 dp left of the axis; moving them 3 dp down roughly centres the 10 dp
            // text on the tick.
            canvas.drawText(VariationTrendView.fmt(i * scale[1]), x - 5 * density, y + 3 * density, paint);
        }
    }

    static Paint textPaint(View view) {
        // Centred alignment suits the slot labels; drawAxis switches it to right.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(VariationTrendView.dp(view, 10));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.WHITE);
        return paint;
    }
}
