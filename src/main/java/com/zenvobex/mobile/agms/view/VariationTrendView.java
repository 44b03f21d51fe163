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
    // dp: slot width, space above and below the plot
    static final float SLOT = 40;
    static final float TOP = 20;
    static final float BOTTOM = 24;
    /**
     * The index times 22.5 gives degrees clockwise from north: SE, at index 6, is 135.
     */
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
    public void setData(Context context, boolean showWind, List<ModelValueWithWind> data,
            HorizontalScrollView scrollView, String dateType) {
        this.showWind = showWind;
        int count = data == null ? 0 : data.size();
        labels = new String[count];
        winds = new String[count];
        values = new double[count];
        // max starts at 0, and NaN never compares greater. So unparsed values or an all-negative
        // series leave it at 0, which gives the scale {1, 0.2}.
        double max = 0;
        for (int i = 0; i < count; i++) {
            labels[i] = timeLabel(data.get(i).getTime(), dateType);
            winds[i] = data.get(i).getWd();
            values[i] = num(data.get(i).getValue());
            if (values[i] > max) {
                max = values[i];
            }
        }
        scale = scale(max);
        reset(this, scrollView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(width(widthMeasureSpec, values.length, this), resolveSize((int) dp(this, 200), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = dp(this, 1);
        float slot = slot(this, values.length);
        float previousX = 0;
        float previousY = 0;
        drawGrid(canvas, paint, scale, this, labels, slot);
        for (int i = 0; i < values.length; i++) {
            float x = slot * (i + 0.5f);
            if (showWind) {
                // Arrows are drawn before the NaN check, so a point with no value still gets its
                // wind arrow, centred in the top margin.
                drawWind(canvas, winds[i], x, TOP * density / 2, density);
            }
            if (Double.isNaN(values[i])) {
                continue;
            }
            float y = y(values[i], scale[0], this);
            paint.setColor(0xFF36FFFB);
            paint.setStrokeWidth(2 * density);
            // A segment joins only two consecutive parsed points, so a NaN breaks the line.
            // previousX and previousY are read only after a valid point has set them.
            if (i > 0 && !Double.isNaN(values[i - 1])) {
                canvas.drawLine(previousX, previousY, x, y, paint);
            }
            canvas.drawCircle(x, y, 3 * density, paint);
            previousX = x;
            previousY = y;
        }
    }

    private void drawWind(Canvas canvas, String windDirection, float x, float y, float density) {
        // Named directions map to 22.5 degree steps. Anything else is tried as a number of
        // degrees; null or unknown text gives NaN and no arrow.
        double degrees = WIND.indexOf(windDirection) >= 0 ? WIND.indexOf(windDirection) * 22.5
                : num(windDirection);
        if (Double.isNaN(degrees)) {
            return;
        }
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(density);
        canvas.save();
        canvas.translate(x, y);
        canvas.rotate((float) degrees + 180);// windDirection is where the wind comes from
        // Unrotated, the arrow points up, toward -y, with its head at the top.
        canvas.drawLine(0, 6 * density, 0, -6 * density, paint);
        canvas.drawLine(0, -6 * density, -3 * density, -2 * density, paint);
        canvas.drawLine(0, -6 * density, 3 * density, -2 * density, paint);
        canvas.restore();
    }

    /**
     * {top, step} of the y axis: step is max / 5 rounded up to 1, 2, 2.5, 5 or 10 times a power
     * of ten, top the first multiple of step at or above max. So max 73 gives {80, 20} and max
     * 0.34 {0.4, 0.1}; max <= 0 gives {1, 0.2}.
     */
    static double[] scale(double max) {
        if (!(max > 0)) {
            return new double[]{1, 0.2};
        }
        double step = max / 5;
        double power = Math.pow(10, Math.floor(Math.log10(step)));
        for (double multiple : new double[]{1, 2, 2.5, 5, 10}) {
            // The 1e-9 allowance stops floating error from pushing a step that lands exactly on a
            // multiple up to the next one.
            if (step / power <= multiple + 1e-9) {
                step = multiple * power;
                break;
            }
        }
        // Subtracting 1e-9 keeps a max that is already a multiple from gaining an extra step: max
        // 100 gives step 20 and top 100, not 120.
        return new double[]{Math.ceil(max / step - 1e-9) * step, step};
    }

    /** Screen y of the value: 0 on the x axis, top at TOP dp below the view's top edge. */
    static float y(double value, double top, View view) {
        float density = dp(view, 1);
        // Example: a height of 400 px at density 2 puts value 0 at 352 and the top value at 40.
        float bottom = view.getHeight() - BOTTOM * density;
        return bottom - (float) (value / top) * (bottom - TOP * density);
    }

    /** Grid line per tick, the x axis, and the slot labels (every labelStep-th when they would overlap). */
    static void drawGrid(Canvas canvas, Paint paint, double[] scale, View view, String[] labels, float slot) {
        float density = dp(view, 1);
        float width = view.getWidth();
        float widestLabel = 0;
        paint.setStrokeWidth(density);
        // top / step is a whole number by construction. Rounding absorbs floating error such as
        // 0.4 / 0.1 coming out just above 4.
        for (int i = (int) Math.round(scale[0] / scale[1]); i >= 0; i--) {
            float y = y(i * scale[1], scale[0], view);
            paint.setColor(i == 0 ? 0x99FFFFFF : 0x33FFFFFF);
            canvas.drawLine(0, y, width, y, paint);
        }
        paint.setColor(Color.WHITE);
        for (String label : labels) {
            widestLabel = Math.max(widestLabel, label == null ? 0 : paint.measureText(label));
        }
        // Labels are skipped when the widest one plus 4 dp overflows a slot. A label of 60 px at
        // density 2 needs 68 px, so with 40 px slots every second label is drawn.
        int labelStep = Math.max(1, (int) Math.ceil((widestLabel + 4 * density) / slot));
        for (int i = 0; i < labels.length; i += labelStep) {
            if (labels[i] != null) {
                canvas.drawText(labels[i], slot * (i + 0.5f), view.getHeight() - 8 * density, paint);
            }
        }
    }

    /** "yyyy-MM-dd HH:mm..." as HH:mm for DAY, MM-dd for MONTH, "MM-dd HH" otherwise; short text as is. */
    static String timeLabel(String time, String dateType) {
        if (time == null) {
            return null;
        }
        // These are fixed character positions: 5 to 10 is month and day, 11 to 16 is hour and
        // minute, and 5 to 13 is month, day and hour.
        if ("MONTH".equals(dateType) && time.length() >= 10) {
            return time.substring(5, 10);
        }
        if (time.length() >= 16) {
            return "DAY".equals(dateType) ? time.substring(11, 16) : time.substring(5, 13);
        }
        return time;
    }

    /** Width in a HorizontalScrollView (unspecified): the viewport or SLOT dp per point, the larger. */
    static int width(int spec, int count, View view) {
        int size = MeasureSpec.getSize(spec);
        // Only a scrolling parent measures unspecified. For example, 30 points at density 2 need
        // 2400 px. Other modes take the given size.
        return MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED
                ? Math.max(size, (int) dp(view, SLOT * count)) : size;
    }

    static float slot(View view, int count) {
        // Zero points give a zero slot rather than a division by zero.
        return count == 0 ? 0 : (float) view.getWidth() / count;
    }

    static void reset(View view, HorizontalScrollView scrollView) {
        // The width depends on the point count, hence the new layout. The scroll returns to the
        // first point.
        view.requestLayout();
        view.invalidate();
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    static float dp(View view, float dp) {
        return dp * view.getResources().getDisplayMetrics().density;
    }

    /** The number in the value's text, NaN when there is none (null, empty, not a number). */
    static double num(Object value) {
        try {
            // String.valueOf turns null into "null", which fails to parse and so also gives NaN.
            return Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    static String fmt(double value) {
        // Values are rounded to two decimals, half up, with trailing zeros dropped: 80.0 gives
        // "80" and 0.30000000000000004 gives "0.3".
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
