package com.zenvobex.mobile.agms.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.zenvobex.mobile.agms.model.ModelValueWithWind;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;

/**
 * Line chart of one factor's values over time, one slot per point. Inside a HorizontalScrollView
 * it is at least SLOT dp wide per point, so long series scroll; VariationTrendViewY draws the same
 * y scale beside it. Also holds the scale and drawing helpers the other scrolling charts share.
 */
public class VariationTrendView extends View {
    static final float SLOT = 40, TOP = 20, BOTTOM = 24;// dp: slot width, space above and below the plot
    static final List<String> WIND = Arrays.asList("N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
            "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW");
    private final Paint paint = VariationTrendViewY.textPaint(this);
    private boolean showWind;
    private String[] labels = new String[0];
    private String[] winds = new String[0];
    private double[] values = new double[0];
    private double[] scale = scale(0);

    public VariationTrendView(Context context) {
        this(context, null);
    }

    public VariationTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Values that do not parse leave a gap in the line. With showWind, each point with a wind
     * direction gets an arrow, pointing where the wind blows, in the row above the plot.
     */
    public void setData(Context context, boolean showWind, List<ModelValueWithWind> data, HorizontalScrollView hsv, String dateType) {
        this.showWind = showWind;
        int n = data == null ? 0 : data.size();
        labels = new String[n];
        winds = new String[n];
        values = new double[n];
        double max = 0;
        for (int i = 0; i < n; i++) {
            labels[i] = timeLabel(data.get(i).getTime(), dateType);
            winds[i] = data.get(i).getWd();
            values[i] = num(data.get(i).getValue());
            if (values[i] > max) max = values[i];
        }
        scale = scale(max);
        reset(this, hsv);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(width(widthMeasureSpec, values.length, this), resolveSize((int) dp(this, 200), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = dp(this, 1), slot = slot(this, values.length), px = 0, py = 0;
        drawGrid(canvas, paint, scale, this, labels, slot);
        for (int i = 0; i < values.length; i++) {
            float x = slot * (i + 0.5f);
            if (showWind) drawWind(canvas, winds[i], x, TOP * d / 2, d);
            if (Double.isNaN(values[i])) continue;
            float y = y(values[i], scale[0], this);
            paint.setColor(0xFF36FFFB);
            paint.setStrokeWidth(2 * d);
            if (i > 0 && !Double.isNaN(values[i - 1])) canvas.drawLine(px, py, x, y, paint);
            canvas.drawCircle(x, y, 3 * d, paint);
            px = x;
            py = y;
        }
    }

    private void drawWind(Canvas canvas, String wd, float x, float y, float d) {
        double deg = WIND.indexOf(wd) >= 0 ? WIND.indexOf(wd) * 22.5 : num(wd);
        if (Double.isNaN(deg)) return;
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(d);
        canvas.save();
        canvas.translate(x, y);
        canvas.rotate((float) deg + 180);// wd is where the wind comes from
        canvas.drawLine(0, 6 * d, 0, -6 * d, paint);
        canvas.drawLine(0, -6 * d, -3 * d, -2 * d, paint);
        canvas.drawLine(0, -6 * d, 3 * d, -2 * d, paint);
        canvas.restore();
    }

    /**
     * {top, step} of the y axis: step is max / 5 rounded up to 1, 2, 2.5, 5 or 10 times a power
     * of ten, top the first multiple of step at or above max. So max 73 gives {80, 20} and max
     * 0.34 {0.4, 0.1}; max <= 0 gives {1, 0.2}.
     */
    static double[] scale(double max) {
        if (!(max > 0)) return new double[]{1, 0.2};
        double s = max / 5, e = Math.pow(10, Math.floor(Math.log10(s)));
        for (double m : new double[]{1, 2, 2.5, 5, 10}) {
            if (s / e <= m + 1e-9) {
                s = m * e;
                break;
            }
        }
        return new double[]{Math.ceil(max / s - 1e-9) * s, s};
    }

    /** Screen y of value v: 0 on the x axis, top at TOP dp below the view's top edge. */
    static float y(double v, double top, View view) {
        float d = dp(view, 1), bottom = view.getHeight() - BOTTOM * d;
        return bottom - (float) (v / top) * (bottom - TOP * d);
    }

    /** Grid line per tick, the x axis, and the slot labels (every k-th when they would overlap). */
    static void drawGrid(Canvas canvas, Paint paint, double[] scale, View view, String[] labels, float slot) {
        float d = dp(view, 1), w = view.getWidth(), max = 0;
        paint.setStrokeWidth(d);
        for (int i = (int) Math.round(scale[0] / scale[1]); i >= 0; i--) {
            float y = y(i * scale[1], scale[0], view);
            paint.setColor(i == 0 ? 0x99FFFFFF : 0x33FFFFFF);
            canvas.drawLine(0, y, w, y, paint);
        }
        paint.setColor(Color.WHITE);
        for (String s : labels) max = Math.max(max, s == null ? 0 : paint.measureText(s));
        int k = Math.max(1, (int) Math.ceil((max + 4 * d) / slot));
        for (int i = 0; i < labels.length; i += k) {
            if (labels[i] != null) canvas.drawText(labels[i], slot * (i + 0.5f), view.getHeight() - 8 * d, paint);
        }
    }

    /** "yyyy-MM-dd HH:mm..." as HH:mm for DAY, MM-dd for MONTH, "MM-dd HH" otherwise; short text as is. */
    static String timeLabel(String t, String dateType) {
        if (t == null) return null;
        if ("MONTH".equals(dateType) && t.length() >= 10) return t.substring(5, 10);
        if (t.length() >= 16) return "DAY".equals(dateType) ? t.substring(11, 16) : t.substring(5, 13);
        return t;
    }

    /** Width in a HorizontalScrollView (unspecified): the viewport or SLOT dp per point, the larger. */
    static int width(int spec, int n, View view) {
        int size = MeasureSpec.getSize(spec);
        return MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED ? Math.max(size, (int) dp(view, SLOT * n)) : size;
    }

    static float slot(View view, int n) {
        return n == 0 ? 0 : (float) view.getWidth() / n;
    }

    static void reset(View view, HorizontalScrollView hsv) {
        view.requestLayout();
        view.invalidate();
        if (hsv != null) hsv.scrollTo(0, 0);
    }

    static float dp(View view, float dp) {
        return dp * view.getResources().getDisplayMetrics().density;
    }

    /** The number in o's text, NaN when there is none (null, empty, not a number). */
    static double num(Object o) {
        try {
            return Double.parseDouble(String.valueOf(o));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    static String fmt(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
