package com.zenvobex.mobile.agms.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.xclcharts.chart.PieData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Wind rose: eight directions clockwise from N at the top (slice i of each list is direction i:
 * N, NE, E, SE, S, SW, W, NW). Each of the six lists is one speed band, slowest first, holding
 * percentages already summed over the slower bands; a petal reaches percentage / 100 of the
 * radius, and the bands are drawn fastest first so the slower ones stack inside them. A legend of
 * the bands runs along the bottom.
 */
public class RoseWindView extends View {
    private static final String[] DIRECTIONS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
    private static final String[] BANDS = {"<2", "2-4", "4-6", "6-8", "8-10", ">=10"};
    private final Paint paint = VariationTrendViewY.textPaint(this);
    private final List<List<PieData>> bands = new ArrayList<>();

    public RoseWindView(Context context) {
        this(context, null);
    }

    public RoseWindView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<PieData> b1, List<PieData> b2, List<PieData> b3, List<PieData> b4, List<PieData> b5, List<PieData> b6) {
        bands.clear();
        bands.addAll(Arrays.asList(b1, b2, b3, b4, b5, b6));
    }

    public void refreshChart() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = VariationTrendView.dp(this, 1), cx = getWidth() / 2f, cy = (getHeight() - 16 * d) / 2;
        float r = Math.min(cx, cy) - 16 * d;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(d);
        paint.setColor(0x66FFFFFF);
        for (int i = 1; i <= 4; i++) canvas.drawCircle(cx, cy, r * i / 4, paint);
        for (int i = 0; i < 8; i++) {
            double a = Math.toRadians(i * 45);
            canvas.drawLine(cx, cy, cx + r * (float) Math.sin(a), cy - r * (float) Math.cos(a), paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (int b = bands.size() - 1; b >= 0; b--) {
            List<PieData> band = bands.get(b);
            for (int i = 0; band != null && i < band.size() && i < 8; i++) {
                double p = band.get(i).getPercentage();
                float pr = p > 0 ? r * (float) Math.min(p, 100) / 100 : 0;
                paint.setColor(band.get(i).getSliceColor());
                canvas.drawArc(new RectF(cx - pr, cy - pr, cx + pr, cy + pr), i * 45 - 90 - 20, 40, true, paint);
            }
        }
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < 8; i++) {
            double a = Math.toRadians(i * 45);
            canvas.drawText(DIRECTIONS[i], cx + (r + 9 * d) * (float) Math.sin(a), cy - (r + 9 * d) * (float) Math.cos(a) + 3 * d, paint);
        }
        float w = getWidth() / 6f;
        paint.setTextAlign(Paint.Align.LEFT);
        for (int b = 0; b < bands.size(); b++) {
            if (bands.get(b) == null || bands.get(b).isEmpty()) continue;
            paint.setColor(bands.get(b).get(0).getSliceColor());
            canvas.drawRect(w * b + 4 * d, getHeight() - 11 * d, w * b + 12 * d, getHeight() - 3 * d, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(BANDS[b] + "m/s", w * b + 15 * d, getHeight() - 3 * d, paint);
        }
    }
}
