/*
 * Signs in against a local AgmsServer that every test in the class shares, then opens the analyze
 * tab and checks each chart against the JSON that the same server returns for the same query. The
 * charts' drawn state is read by reflection from private fields of their views. ask() rebuilds the
 * app's request for the current monitor id, so the expectation follows any area switch. The app
 * loads its data asynchronously, so each check fetches its expectation first and then polls with
 * Server.await until the view's field matches, after the test has tapped a range, mode or factor
 * control.
 */
package com.zenvobex.mobile.agms;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvobex.mobile.agms.app.MainApplication;
import com.zenvobex.mobile.agms.model.EModel;
import com.zenvobex.mobile.agms.model.ModelAreaBase;
import com.zenvobex.mobile.agms.model.ModelWindRose;
import com.zenvobex.mobile.agms.model.RadarData;
import com.zenvobex.mobile.bean.ModelValue;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import stub.server.AgmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 分析 page's five charts against the stand-in server: each draws the server's values and reloads on its choices. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h2400dp")
public class AnalyzeChartsTest {
    /**
     * Static, so one server instance serves all the tests of the class; it is started before the
     * first test and stopped after the last.
     */
    private static AgmsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Signs in, opens the 分析 page and waits for all five charts. */
    private View open() throws Exception {
        // Returns the main activity after sign-in; its tab layout is where the analyze tab is
        // selected.
        Activity main = Server.signIn();
        ((TabLayout) main.findViewById(R.id.main_tablayout)).getTabAt(1).select();
        // The analyze frame only becomes findable after the tab switch has been processed; until
        // then findViewById returns null and the parent chain below would throw.
        Server.await(() -> main.findViewById(R.id.id_framlayout_analyze) != null);
        // Climbs three parents from the trend frame to the page root, which the trend test casts
        // to SwipeRefreshLayout, so this depends on the layout keeping exactly that nesting.
        View page = (View) main.findViewById(R.id.id_framlayout_analyze).getParent().getParent().getParent();
        // One condition per chart: trend values, radar data, contribution parts, a wind rose
        // adapter and the compare chart's current value text; every test starts only once all five
        // have loaded.
        Server.await(() -> ((double[]) held(in(page, R.id.id_framlayout_analyze, R.id.linehisotry), "values")).length > 0
                && !((List<?>) held(page.findViewById(R.id.radarView), "data")).isEmpty()
                && ((double[][]) held(in(page, R.id.fram_factorpercent, R.id.linehisotry), "parts")).length > 0
                && ((RecyclerView) page.findViewById(R.id.rl_recyclerview_windr)).getAdapter() != null
                && text(page, R.id.tv_curr_time_value).length() > 0);
        return page;
    }

    /**
     * Several charts reuse ids such as linehisotry, so the lookup is scoped to the container;
     * page.findViewById would return whichever match comes first.
     */
    private static View in(View page, int container, int id) {
        return page.findViewById(container).findViewById(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> T held(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /** The server's data for the current area: path and query without id and type. */
    private static JsonElement ask(String query) throws Exception {
        // The query must already contain '?', because type and id are appended with '&'; for
        // example "getChieflyPercent?dateType=DAY" becomes
        // .../agms/web/mobile/getChieflyPercent?dateType=DAY&type=GRID&id= followed by the current
        // monitor id.
        URL url = new URL(server.url() + "/agms/web/mobile/" + query + "&type=GRID&id=" + MainApplication.getMonitorId());
        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            // Unwraps the top-level object's "data" member, which is null if the response has
            // none.
            return new JsonParser().parse(in).getAsJsonObject().get("data");
        }
    }

    private static JsonArray datas(String query) throws Exception {
        return ask(query).getAsJsonObject().getAsJsonArray("datas");
    }

    /**
     * Returns the value as a string even when the JSON holds a number, and callers parse it
     * themselves.
     */
    private static String at(JsonArray rows, int i, String key) {
        return rows.get(i).getAsJsonObject().get(key).getAsString();
    }

    private static void await(Object held, String field, Object expected) throws Exception {
        // Wrapping both sides in one-element arrays lets deepEquals compare double[] and
        // double[][] by content, where equals would only compare references; the poll ends once
        // they match.
        Server.await(() -> Arrays.deepEquals(new Object[]{held(held, field)}, new Object[]{expected}));
    }

    /** The popup's grid of factors: taps the one named NAME. */
    private static void pickFactor(String name) {
        // Must run after the tap that opens the factor popup, because it reads the latest popup
        // window, whose grid holds ModelFactor items.
        GridView grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gv_view);
        // The loop does not stop at the first match, so every item with that name gets clicked.
        for (int i = 0; i < grid.getCount(); i++) {
            if (name.equals(((com.zenvobex.mobile.agms.model.ModelFactor) grid.getItemAtPosition(i)).getName())) {
                grid.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void trendDrawsTheSeriesOfThePickedRangeModeAndFactor() throws Exception {
        View page = open();
        View chart = page.findViewById(R.id.id_framlayout_analyze);
        View line = chart.findViewById(R.id.linehisotry);
        // Each row is range, mode and factor; taps[s] is the control that moves the chart from
        // step s to step s+1: tv_30days turns WEEK into MONTH, tv_change_rule turns TREND into
        // CHANGE, and rl_aqi opens the factor popup where CO is picked. The last tap is 0 because
        // the loop breaks before using it.
        String[][] steps = {{"WEEK", "TREND", "PM25"}, {"MONTH", "TREND", "PM25"}, {"MONTH", "CHANGE", "PM25"}, {"MONTH", "CHANGE", "CO"}};
        int[] taps = {R.id.tv_30days, R.id.tv_change_rule, R.id.rl_aqi, 0};
        for (int s = 0; s < steps.length; s++) {
            // The expectation is fetched again for each step, so it always matches the selection
            // the chart should be showing now.
            JsonArray rows = datas("getFactorHistory?dateType=" + steps[s][0] + "&dataType=" + steps[s][1] + "&factor=" + steps[s][2]);
            double[] values = new double[rows.size()];
            for (int i = 0; i < values.length; i++) values[i] = Double.parseDouble(at(rows, i, "value"));
            await(line, "values", values);
            if (s == 0) assertEquals("μg/m³", text(chart, R.id.tv_unit));
            if (s == 3) break;
            chart.findViewById(taps[s]).performClick();
            // Runs pending main-thread work so that the popup opened by rl_aqi exists before
            // pickFactor looks for it.
            ShadowLooper.idleMainLooper();
            if (s == 2) pickFactor("CO");
        }
        // The MONTH range yields 30 values.
        assertEquals(30, ((double[]) held(line, "values")).length);
        // The second line view linehisotry1 must carry a scale with the same contents as the main
        // line.
        assertTrue(Arrays.equals((double[]) held(line, "scale"), held(chart.findViewById(R.id.linehisotry1), "scale")));
        assertEquals("CO", text(chart, R.id.tv_pull_aqi));
        assertEquals("mg/m³", text(chart, R.id.tv_unit));
        assertEquals("日极大值", text(chart, R.id.tv_declare));
        chart.findViewById(R.id.tv_trend).performClick();// the factor list reloads and its first factor is picked
        // Switching back to TREND reloads the factor list, which resets the factor to the first
        // one, PM2.5, and its unit.
        Server.await(() -> "PM2.5".equals(text(chart, R.id.tv_pull_aqi)));
        assertEquals("μg/m³", text(chart, R.id.tv_unit));

        // Keeps the array reference: the refresh is detected when the field holds a new array,
        // even if its contents are unchanged.
        Object before = held(line, "values");
        ((SwipeRefreshLayout) page).setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) held(page, "mListener")).onRefresh();// what a pull down calls
        // Also waits for the spinner to stop, so the refresh must end with setRefreshing(false).
        Server.await(() -> held(line, "values") != before && !((SwipeRefreshLayout) page).isRefreshing());
    }

    @Test
    public void radarDrawsTheSixPollutantsSharesOfTheChosenRange() throws Exception {
        View page = open();
        View chart = page.findViewById(R.id.id_framlayout_radar);
        View radar = chart.findViewById(R.id.radarView);
        for (String range : new String[]{"DAY", "MONTH"}) {
            JsonArray rows = datas("getChieflyPercent?dateType=" + range);
            // Each radar value is compared with the first row's key formed from its vertex label
            // without dots: "PM2.5" is checked against "numPM25".
            Server.await(() -> {
                List<RadarData> data = held(radar, "data");
                List<String> names = held(radar, "vertexText");
                for (int i = 0; i < 6; i++) {
                    if (data.get(0).getValue().get(i) != Float.parseFloat(at(rows, 0, "num" + names.get(i).replace(".", "")))) return false;
                }
                // Only one data set may be drawn, so a reload must replace the old series rather
                // than add to it.
                return data.size() == 1;
            });
            chart.findViewById(R.id.tv_30days).performClick();
        }
        // Checked after both passes, so the unit label reads 单位:日 once the range has moved on to
        // MONTH.
        assertEquals("单位:日", text(chart, R.id.tv_radar_unit));
    }

    @Test
    public void contributionStacksBarsOrAreasOfTheChosenRange() throws Exception {
        View page = open();
        View chart = page.findViewById(R.id.fram_factorpercent);
        View bars = chart.findViewById(R.id.linehisotry);
        View areas = chart.findViewById(R.id.areachart);
        String[] keys = {"numPM25", "numPM10", "numNO2", "numSO2", "numCO", "numO3"};
        for (String range : new String[]{"DAY", "MONTH"}) {
            JsonArray rows = datas("getPollutantPercent?dataType=ABSOLUTE&dateType=" + range);
            // Columns follow the keys array order, PM2.5 first, which is the order the bar chart's
            // parts must hold.
            double[][] parts = new double[rows.size()][6];
            for (int i = 0; i < parts.length; i++) {
                for (int j = 0; j < 6; j++) parts[i][j] = Double.parseDouble(at(rows, i, keys[j]));
            }
            await(bars, "parts", parts);
            assertTrue(Arrays.equals((double[]) held(bars, "scale"), held(chart.findViewById(R.id.linehisotry1), "scale")));
            // For a time of the form yyyy-MM-dd HH:mm:ss, the first label is HH for DAY and dd for
            // MONTH.
            assertEquals(at(rows, 0, "time").substring("DAY".equals(range) ? 11 : 8, "DAY".equals(range) ? 13 : 10), ((String[]) held(bars, "labels"))[0]);
            // The relative branch below runs only once, inside the DAY pass; the MONTH pass checks
            // the absolute bars only.
            if ("MONTH".equals(range)) break;

            chart.findViewById(R.id.tv_relative).performClick();
            rows = datas("getPollutantPercent?dataType=RELATIVE&dateType=DAY");
            int n = rows.size();
            // The series are padded by one slot at each end: for n = 3 rows, pm25 is [0, a, b, c,
            // 0] and slots is [0, 0, 1, 2, 2], so each padded point reuses the label slot of its
            // nearest real row.
            double[] pm25 = new double[n + 2];
            int[] slots = new int[n + 2];
            for (int i = 0; i < n; i++) {
                pm25[i + 1] = Double.parseDouble(at(rows, i, "numPM25"));
                slots[i + 1] = i;
            }
            slots[n + 1] = n - 1;// the zero pads close each area under its first and last points
            // PM2.5 is the last of the six area series, the reverse of the bar parts, where it
            // comes first.
            Server.await(() -> ((double[][]) held(areas, "ys")).length == 6 && Arrays.equals(((double[][]) held(areas, "ys"))[5], pm25));
            // Every area series must use the same slot mapping.
            for (int[] series : (int[][]) held(areas, "slots")) assertTrue(Arrays.equals(slots, series));
            String[] labels = held(areas, "labels");
            assertEquals(at(rows, 0, "time").substring(11, 13), labels[0]);
            assertEquals(at(rows, n - 1, "time").substring(11, 13), labels[n - 1]);
            // The absolute legend is hidden while the relative view is shown.
            assertEquals(View.GONE, chart.findViewById(R.id.ll_absolute).getVisibility());

            chart.findViewById(R.id.tv_30days).performClick();
            // Thirty days plus the two zero pads gives 32 points.
            Server.await(() -> ((double[][]) held(areas, "ys"))[0].length == 32);
            // Returns to the absolute view, so the MONTH pass that follows checks bars again over
            // the 30-day range already chosen.
            chart.findViewById(R.id.tv_absolute).performClick();
        }
    }

    @Test
    public void windRoseDrawsTheReadingsOfTheChosenSpanAndListsThem() throws Exception {
        View page = open();
        View chart = page.findViewById(R.id.fram_windrose);
        RecyclerView list = chart.findViewById(R.id.rl_recyclerview_windr);
        View rose = chart.findViewById(R.id.roseWindView);
        String[] spans = {"HOUR", "DAY", "WEEK", "MONTH"};
        // spans and taps are parallel; the 0 for HOUR means the first span is the default and
        // needs no tap.
        int[] taps = {0, R.id.tv_24hour, R.id.tv_7days, R.id.tv_30days};
        for (int s = 0; s < taps.length; s++) {
            if (taps[s] != 0) chart.findViewById(taps[s]).performClick();
            List<String> expected = new ArrayList<>();
            // Each reading is compared as time, direction and speed joined into one string, in the
            // server's order.
            for (JsonElement row : ask("getModelWindRose?dateType=" + spans[s]).getAsJsonObject().getAsJsonArray("entries")) {
                expected.add(row.getAsJsonObject().get("time").getAsString() + row.getAsJsonObject().get("wd").getAsString() + row.getAsJsonObject().get("ws").getAsString());
            }
            boolean hour = s == 0;// its readings move on every five minutes: only their count
            Server.await(() -> {
                List<String> shown = new ArrayList<>();
                for (ModelWindRose row : (List<ModelWindRose>) held(list.getAdapter(), "mDatas")) shown.add(row.getTime() + row.getWd() + row.getWs());
                return hour ? shown.size() == 12 : shown.equals(expected);
            });
            List<ModelWindRose> rows = held(list.getAdapter(), "mDatas");
            if (s == 0) {
                // Counts readings over the eight compass points; a direction outside this list
                // gives indexOf -1 and throws here.
                int[] often = new int[8];
                List<String> dirs = Arrays.asList("N", "NE", "E", "SE", "S", "SW", "W", "NW");
                for (ModelWindRose row : rows) often[dirs.indexOf(row.getWd())]++;
                int top = -1;
                // Finds the slice whose percentage is 90 in any band, and the last match wins; the
                // assert below requires it to sit at a direction with the highest count.
                for (List<org.xclcharts.chart.PieData> band : (List<List<org.xclcharts.chart.PieData>>) held(rose, "bands")) {
                    for (int i = 0; i < band.size(); i++) if (Math.abs(band.get(i).getPercentage() - 90) < 1e-6) top = i;
                }
                // If no slice is at 90, top stays -1 and the lookup throws instead of failing the
                // assert.
                assertEquals(Arrays.stream(often).max().getAsInt(), often[top]);
                // An explicit measure and layout make the list create its rows; without them
                // getChildAt(0) is null.
                list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1000, 200);
                assertEquals(rows.get(0).getWs(), text(list.getChildAt(0), R.id.tv_wr_ws));
                // Characters 14 to 16 of the reading's time are its minutes, which is what a row
                // shows.
                assertEquals(rows.get(0).getTime().substring(14, 16), text(list.getChildAt(0), R.id.tv_wr_time));
            }
        }
    }

    @Test
    public void compareShowsThePeriodsValuesAndLinesForTheFactorTypeAndTimePicked() throws Exception {
        View page = open();
        View chart = page.findViewById(R.id.fram_compare);
        // %tY-%<tm formats the current month as yyyy-MM, and the first four characters give the
        // year.
        String month = String.format("%tY-%<tm", Calendar.getInstance());
        String year = month.substring(0, 4);
        // The default view is AQI by month for the current month.
        expectCompare(chart, "AQI", "MONTH", month);

        chart.findViewById(R.id.layout_factor).performClick();
        pickFactor("PM2.5");
        expectCompare(chart, "PM25", "MONTH", month);

        chart.findViewById(R.id.layout_date_type).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog must exist before its button is searched, so the looper is idled first.
        button(ShadowDialog.getLatestDialog(), "年数据").performClick();
        expectCompare(chart, "PM25", "YEAR", year);
        assertEquals("年", text(chart, R.id.tv_pull_date_type));
        // Yearly data has no last-month part, and expectCompare has already accepted an empty text
        // for it.
        assertEquals("", text(chart, R.id.tv_last_month_value));

        // A year after the current one is refused with a toast, and the shown time keeps its old
        // value.
        pickYear(chart, Integer.parseInt(year) + 1);
        assertTrue(ShadowToast.showedToast("不能超越当前时间"));
        assertEquals(year, text(chart, R.id.tv_pull_date_time));
        pickYear(chart, Integer.parseInt(year) - 1);
        expectCompare(chart, "PM25", "YEAR", "" + (Integer.parseInt(year) - 1));

        ModelAreaBase other = new ModelAreaBase();// an area switch, as the area picker makes it
        other.setId("G3");
        other.setName("金鸡湖网格");
        other.setIsMonitor("GRID");
        // Also changes the monitor id that ask() sends, so the expectation below is fetched for
        // the new area.
        MainApplication.setModelAreaBase(other);
        EModel switched = new EModel();
        switched.setType("switchMonitor");
        // The chart reloads for the new area but keeps its factor, date type and year.
        EventBus.getDefault().post(switched);
        expectCompare(chart, "PM25", "YEAR", "" + (Integer.parseInt(year) - 1));
    }

    /** Opens the date dialog (a year picker in the yearly view), turns its year to YEAR and confirms. */
    private static void pickYear(View chart, int year) {
        // In the yearly view this tap opens a dialog with a NumberPicker, the first one found in
        // its window.
        chart.findViewById(R.id.layout_date_time).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        first(dialog.getWindow().getDecorView(), NumberPicker.class).setValue(year);
        button(dialog, "确定").performClick();
    }

    private static <T extends View> T first(View root, Class<T> type) {
        // Depth-first and pre-order, so the root itself wins if it matches; it returns null when
        // nothing matches, which pickYear would then dereference.
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static Button button(Dialog dialog, String label) {
        ArrayList<View> views = new ArrayList<>();
        // Finds views whose text contains the label, case-insensitively; the first match must be a
        // Button, and no match at all throws IndexOutOfBoundsException.
        dialog.getWindow().getDecorView().findViewsWithText(views, label, View.FIND_VIEWS_WITH_TEXT);
        return (Button) views.get(0);
    }

    /** The chart shows the server's current, last-year and last-month values and hands their series to the line view. */
    private static void expectCompare(View chart, String factor, String type, String time) throws Exception {
        // time is yyyy-MM for MONTH and yyyy for YEAR, as passed in currTime.
        JsonObject data = ask("v1/tb-hb-datas?factorId=" + factor + "&dateType=" + type + "&currTime=" + time).getAsJsonObject();
        // The three arrays are parallel: JSON part, value text view and field of the line view,
        // whose names (yearData, mouthData) differ from the JSON keys.
        String[] parts = {"currData", "lastYearData", "lastMonthData"};
        int[] ids = {R.id.tv_curr_time_value, R.id.tv_last_year_value, R.id.tv_last_month_value};
        String[] series = {"currData", "yearData", "mouthData"};
        View lines = chart.findViewById(R.id.view_site_custom);
        Server.await(() -> {
            for (int p = 0; p < 3; p++) {
                JsonElement part = data.get(parts[p]);
                // A missing or null part must show an empty value and an empty series.
                String value = part == null || part.isJsonNull() ? "" : part.getAsJsonObject().get("value").getAsString();
                if (!value.equals(text(chart, ids[p]))) return false;
                List<String> values = new ArrayList<>();
                for (ModelValue v : (List<ModelValue>) held(lines, series[p])) values.add(v.getValue());
                List<String> expected = new ArrayList<>();
                for (JsonElement row : part == null || part.isJsonNull() ? new JsonArray() : part.getAsJsonObject().getAsJsonArray("datas")) {
                    expected.add(row.getAsJsonObject().get("value").getAsString());
                }
                if (!values.equals(expected)) return false;
            }
            return true;
        });
        // Checked only after the poll succeeds, so the factor name and time reflect the loaded
        // data.
        assertEquals(data.get("factorName").getAsString(), text(chart, R.id.tv_factor));
        assertEquals(time, text(chart, R.id.tv_pull_date_time));
    }
}
