package com.zenvobex.mobile.agms.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.zenvobex.mobile.agms.model.ModelPollutionPercent;

import java.util.ArrayList;
import java.util.List;

/**
 * Areas of running pollutant totals, drawn in the order given, each over the ones before it: the
 * caller passes the largest total (O3) first and PM2.5 last, so series i of six is filled with
 * the colour of pollutant 5 - i (StackedGraphView's order) and each band shows its own share.
 * Points go to slots by coordinateX, a value met again reusing its slot (the zero pads at both
 * ends of a series share their neighbour's slot); slot labels are the first xText met.
 */
public class AreaCView extends View {
    private final Paint paint = VariationTrendViewY.textPaint(this);
    private final int[] colors = StackedGraphView.colors(this);
    private boolean showTotals;
    private final List<String> coordinateXs = new ArrayList<>();
    private String[] labels = new String[0];
    private int[][] slots = new int[0][];
    private double[][] ys = new double[0][];
    private double[] scale = VariationTrendView.scale(0);

    public AreaCView(Context context) {
        this(context, null);
    }

    public AreaCView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** With showTotals the points of the first (largest) series carry their values. */
    public void setData(Context context, boolean showTotals, List<List<ModelPollutionPercent>> series, String dateType) {
        this.showTotals = showTotals;
        coordinateXs.clear();
        int count = series == null ? 0 : series.size();
        slots = new int[count][];
        ys = new double[count][];
        List<String> names = new ArrayList<>();
        double max = 0;
        for (int i = 0; i < count; i++) {
            List<ModelPollutionPercent> points = series.get(i);
            slots[i] = new int[points.size()];
            ys[i] = new double[points.size()];
            for (int j = 0; j < points.size(); j++) {
                String coordinateX = String.valueOf(points.get(j).getCoordinateX());
                // Slots are numbered in first-seen order across all series, so x order follows the
                // data order, not the value. contains and indexOf are linear scans.
                if (!coordinateXs.contains(coordinateX)) {
                    coordinateXs.add(coordinateX);
                    names.add(null);
                }
                slots[i][j] = coordinateXs.indexOf(coordinateX);
                // A null xText does not hold the slot: a later non-null one for the same
                // coordinateX still fills it.
                if (names.get(slots[i][j]) == null) {
                    names.set(slots[i][j], points.get(j).getxText());
                }
                ys[i][j] = points.get(j).getCoordinateY();
                max = Math.max(max, ys[i][j]);
            }
        }
        labels = names.toArray(new String[0]);
        // max starts at 0, so negative points never lower the top of the axis below the scale of
        // 0.
        scale = VariationTrendView.scale(max);
        VariationTrendView.reset(this, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(VariationTrendView.width(widthMeasureSpec, labels.length, this),
                resolveSize((int) VariationTrendView.dp(this, 200), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float slot = VariationTrendView.slot(this, labels.length);
        // Screen y of value 0, which forms the bottom edge of every area.
        float base = VariationTrendView.y(0, scale[0], this);
        for (int i = 0; i < slots.length; i++) {
            if (slots[i].length == 0) {
                continue;
            }
            Path path = new Path();
            // The path starts on the baseline below the first point and ends below the last, so
            // close() runs along the axis. Slot centres sit at (index + 0.5) * slot width; slot 3
            // at width 40 is x 140.
            path.moveTo(slot * (slots[i][0] + 0.5f), base);
            for (int j = 0; j < slots[i].length; j++) {
                path.lineTo(slot * (slots[i][j] + 0.5f), VariationTrendView.y(ys[i][j], scale[0], this));
            }
            path.lineTo(slot * (slots[i][slots[i].length - 1] + 0.5f), base);
            path.close();
            // With six series, i = 0 takes colors[5] and i = 5 takes colors[0]. With eight, i = 0
            // takes 7 % 6 = colors[1].
            paint.setColor(colors[((slots.length - 1 - i) % 6 + 6) % 6]);
            canvas.drawPath(path, paint);
        }
        // The grid is drawn after the areas so its lines show on top of the fills.
        VariationTrendView.drawGrid(canvas, paint, scale, this, labels, slot);
        // Totals come last so no area covers them. They are drawn in white, 4dp above each point
        // of the first series.
        for (int j = 0; showTotals && slots.length > 0 && j < slots[0].length; j++) {
            paint.setColor(Color.WHITE);
            canvas.drawText(VariationTrendView.fmt(ys[0][j]), slot * (slots[0][j] + 0.5f),
                    VariationTrendView.y(ys[0][j], scale[0], this) - VariationTrendView.dp(this, 4), paint);
        }
    }
}
