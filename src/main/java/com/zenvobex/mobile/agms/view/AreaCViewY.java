package com.zenvobex.mobile.agms.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenvobex.mobile.agms.model.ModelPollutionPercent;

import java.util.List;

/**
 * The fixed y axis beside AreaCView: 0 to the rounded highest point of the series it is given
 * (the caller passes the top total).
 */
public class AreaCViewY extends View {
    private final Paint paint = VariationTrendViewY.textPaint(this);
    private double[] scale = VariationTrendView.scale(0);

    public AreaCViewY(Context context) {
        this(context, null);
    }

    public AreaCViewY(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(Context context, List<ModelPollutionPercent> data) {
        // max starts at 0, so a null, empty or all-negative list gives the same scale as an empty
        // AreaCView.
        double max = 0;
        for (int i = 0; data != null && i < data.size(); i++) {
            max = Math.max(max, data.get(i).getCoordinateY());
        }
        // This uses the same scale function as AreaCView, so the axes line up only when both are
        // given the same top value.
        scale = VariationTrendView.scale(max);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        VariationTrendViewY.drawAxis(canvas, paint, scale, this);
    }
}
