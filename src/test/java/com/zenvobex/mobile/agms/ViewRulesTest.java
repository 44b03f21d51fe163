/*
 * Checks the app's custom views by drawing them into bitmaps and sampling pixels at positions
 * worked out from each view's geometry. Native graphics mode makes the drawing produce real
 * pixels. Each drawing test fills a view with data, then measures, lays out and draws it through
 * draw() at a fixed size. The wheel and popup tests instead send touches or clicks and read back
 * what the view's listener receives.
 */
package com.zenvobex.mobile.agms;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvobex.mobile.agms.model.ModelFactor;
import com.zenvobex.mobile.agms.model.ModelFactorPercentFlo;
import com.zenvobex.mobile.agms.model.ModelValueWithWind;
import com.zenvobex.mobile.agms.model.RadarData;
import com.zenvobex.mobile.agms.view.RadarView;
import com.zenvobex.mobile.agms.view.RoseWindView;
import com.zenvobex.mobile.agms.view.SiteMapPop;
import com.zenvobex.mobile.agms.view.StackedGraphView;
import com.zenvobex.mobile.agms.view.VariationTrendView;
import com.zenvobex.mobile.agms.view.VariationTrendViewY;
import com.zenvobex.mobile.agms.view.chart.ChartData;
import com.zenvobex.mobile.agms.view.chart.PieChart;
import com.zenvobex.mobile.agms.view.select_time.WheelView;
import com.zenvobex.mobile.bean.ModelBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.xclcharts.chart.PieData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The custom views' scaling and picking rules, seen in what they draw (at density 1) and hand back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A view must be measured and laid out before it is drawn, or it has no size. Both measure
     * specs are EXACTLY, so the view's size matches the bitmap.
     */
    private static Bitmap draw(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void scrollingChartsAndTheirAxesTopOutAtTheFirstNiceStepAboveTheHighestValue() {
        // Three values whose highest is 73, in the middle, so the peak is sampled at the
        // horizontal centre, x 150 of 300.
        List<ModelValueWithWind> values = new ArrayList<>();
        for (String v : new String[]{"10", "73", "30"}) {
            ModelValueWithWind value = new ModelValueWithWind();
            value.setValue(v);
            values.add(value);
        }
        // 73 on an axis of 0..80 by 20: plot rows 20 (80) to 176 (0), so 73 at row 34 and ticks every 39 rows
        VariationTrendView line = new VariationTrendView(context);
        line.setData(context, false, values, null, "DAY");
        // The line's opaque colour must sit exactly on row 34, which shows the axis tops out at 80
        // rather than at 73.
        assertEquals(0xFF36FFFB, draw(line, 300, 200).getPixel(150, 34));
        VariationTrendViewY axis = new VariationTrendViewY(context);
        axis.setData(context, values);
        Bitmap ticks = draw(axis, 40, 200);
        // With ticks every 39 rows from row 20, row 59 is the mark for 60; row 70 lies between the
        // 60 and 40 marks and must stay empty.
        assertTrue(Color.alpha(ticks.getPixel(37, 59)) > 0);
        assertEquals(0, Color.alpha(ticks.getPixel(37, 70)));

        ModelFactorPercentFlo bar = new ModelFactorPercentFlo();
        // The bar stacks 40 + 33 to 73, the same top as the line, so on the same 0..80 axis its
        // top edge falls on row 34.
        bar.setNumPM25(40d);
        bar.setNumPM10(33d);
        StackedGraphView bars = new StackedGraphView(context);
        bars.setData(context, false, Collections.singletonList(bar), null, "DAY");
        Bitmap stacked = draw(bars, 300, 200);
        // Row 35, just below that top, must be in the upper PM10 segment, and row 32, just above
        // it, must be empty.
        assertEquals(context.getResources().getColor(R.color.c_chart_pm10), stacked.getPixel(150, 35));
        assertEquals(0, Color.alpha(stacked.getPixel(150, 32)));
    }

    @Test
    public void radarVerticesLieAtTheirShareOfTheMaxValue() {
        RadarView radar = new RadarView(context);
        radar.setVertexText(Arrays.asList("PM2.5", "O3", "PM10", "SO2", "NO2", "CO"));
        radar.setMaxValue(20);
        // Every vertex is 12 of a maximum of 20. That gives 0.6 × 76 = 45.6 from the centre to a
        // vertex, and 45.6 × cos 30° ≈ 39.5 to an edge.
        radar.addData(new RadarData(Arrays.asList(12f, 12f, 12f, 12f, 12f, 12f)));
        // radius 76 round (100,100): the hexagon at 12/20 of it crosses the horizontal 39.5 right of the centre
        Bitmap drawn = draw(radar, 200, 200);
        // The test needs a mostly opaque pixel at 36 right of the centre, inside the edge, and
        // none at 44, outside it.
        assertTrue(Color.alpha(drawn.getPixel(136, 100)) > 100);
        assertEquals(0, Color.alpha(drawn.getPixel(144, 100)));
    }

    @Test
    public void windRosePetalsReachTheirPercentageWithSlowerBandsInside() {
        List<PieData> slow = new ArrayList<>(), fast = new ArrayList<>();
        slow.add(new PieData("N", 30, Color.RED));
        fast.add(new PieData("N", 60, Color.BLUE));
        RoseWindView rose = new RoseWindView(context);
        List<PieData> none = new ArrayList<>();
        // Only the first two bands get a north petal, 30 and 60. As shares of the radius 84 they
        // reach 25.2 and 50.4 up.
        rose.setData(slow, fast, none, none, none, none);
        // radius 84 round (100,100): the north petals reach 25 and 50 up
        Bitmap drawn = draw(rose, 200, 216);
        // 20 above the centre is inside both petals, and it must show red, so the slower band is
        // drawn on top of the faster one.
        assertEquals(Color.RED, drawn.getPixel(103, 80));
        assertEquals(Color.BLUE, drawn.getPixel(103, 60));
        // 56 above the centre is past both petals, so the pixel must be empty.
        assertEquals(0, Color.alpha(drawn.getPixel(103, 44)));
    }

    @Test
    public void pieSlicesRunClockwiseFromTheTopByTheirShare() {
        PieChart pie = new PieChart(context);
        // Shares 1, 0 and 3 give red a quarter, green nothing and blue three quarters. Clockwise
        // from the top, red fills the top-right quarter and blue fills the rest.
        pie.setChartData(new ArrayList<>(Arrays.asList(new ChartData("", 1, 0, Color.RED), new ChartData("", 0, 0, Color.GREEN), new ChartData("", 3, 0, Color.BLUE))));
        Bitmap drawn = draw(pie, 200, 200);
        assertEquals(Color.RED, drawn.getPixel(156, 44));
        assertEquals(Color.BLUE, drawn.getPixel(156, 156));
        assertEquals(Color.BLUE, drawn.getPixel(44, 44));
    }

    @Test
    public void wheelSettlesOnTheNearestItemAndHandsItBack() {
        WheelView wheel = new WheelView(context);
        wheel.setData(Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9"));
        String[] picked = new String[1];
        wheel.setOnSelectListener((index, text) -> picked[0] = index + ":" + text);
        // Drawing first gives the wheel its 72 by 180 size before the touches arrive.
        draw(wheel, 72, 180);
        long t = SystemClock.uptimeMillis();
        // The drag goes up from y 150 to y 56 in 12-pixel steps, 16 ms apart.
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 36, 150, 0));
        for (int y = 140; y >= 56; y -= 12) {
            wheel.onTouchEvent(MotionEvent.obtain(t, t += 16, MotionEvent.ACTION_MOVE, 36, Math.max(y, 56), 0));
        }
        // Holding still for 400 ms before release leaves no fling speed, so where the wheel
        // settles depends on the distance moved alone.
        wheel.onTouchEvent(MotionEvent.obtain(t, t += 400, MotionEvent.ACTION_MOVE, 36, 56, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 36, 56, 0));
        // moved 94 px, 2.6 items of 36: settles on item 3
        for (int i = 0; i < 100 && picked[0] == null; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            wheel.computeScroll();
        }
        assertEquals("3:3", picked[0]);
        assertEquals(3, wheel.getCurrentItem());
    }

    @Test
    public void siteMapPopHandsBackTheSitesFactorAndFlagPicked() {
        // A plain activity, only to give the popup a host window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<ModelBase> sites = new ArrayList<>();
        ArrayList<ModelFactor> factors = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            sites.add(new ModelBase());
            sites.get(i).setId("s" + i);
            factors.add(new ModelFactor());
            factors.get(i).setId("f" + i);
        }
        // Two sites (s0, s1) and two factors (f0, f1); the popup starts on the first of each with
        // the flag true.
        SiteMapPop pop = new SiteMapPop(activity, sites, factors, sites.get(0), factors.get(0), true);
        Object[] handed = new Object[3];
        pop.setOnItemClickLitener((site, factor, isSite) -> {
            handed[0] = site;
            handed[1] = factor;
            handed[2] = isSite;
        });
        View content = pop.getContentView();
        tapSecond(content, R.id.rv_pop_site);
        tapSecond(content, R.id.rv_pop_factor);
        // tv_pop_grid turns the flag to false, and tv_pop_sure then hands the three choices to the
        // listener.
        content.findViewById(R.id.tv_pop_grid).performClick();
        content.findViewById(R.id.tv_pop_sure).performClick();
        assertEquals(Arrays.asList(sites.get(1), factors.get(1), false), Arrays.asList(handed));
    }

    /**
     * Measures the content at a width of 360 with an unspecified height, so the RecyclerView lays
     * out its rows. It then clicks tv_site_item in the second row; the factor list's rows use the
     * same id.
     */
    private static void tapSecond(View content, int list) {
        content.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        content.layout(0, 0, 360, content.getMeasuredHeight());
        ((ViewGroup) ((RecyclerView) content.findViewById(list)).getChildAt(1)).findViewById(R.id.tv_site_item).performClick();
    }
}
