/*
 * Checks the 排名 tab and the city ranking against the stub server's own ranking data. Each test
 * signs in, opens the ranking page and compares the rows bound by the RecyclerView's adapter with
 * rows built from a direct HTTP request for the expected query. A change of factor, sort, site
 * type, time or city scope must lead to a reload that matches that query. Time is set through a
 * popup of WheelViews that are dragged with synthetic touch events. The stub server is shared by
 * every test in the class, and the signed-in main activity is kept in a static field.
 */
package com.zenvobex.mobile.agms;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvobex.mobile.agms.activity.DetailActivity;
import com.zenvobex.mobile.agms.view.select_time.WheelView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.majiajie.pagerbottomtabstrip.PageBottomTabLayout;
import stub.server.AgmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 排名 tab and the city ranking: the server's rows by factor, order, site type, time and scope. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {
    /**
     * Started once per class and used by served() to build request URLs.
     */
    private static AgmsServer server;
    /**
     * Set by rankingTab() so that later steps can pass it to Screen.next to reach the activity it
     * starts.
     */
    private static Activity main;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The rows as bound for display: rank, name, value and, when shown, the primary pollutant. */
    private static List<String> rows(View page) {
        RecyclerView rv = page.findViewById(R.id.rv_rank);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Every adapter position is bound into a fresh holder rather than read from on-screen
            // children, so rows scrolled out of view are counted too, and the text of each row is
            // joined with single spaces.
            rows.add(String.join(" ", Screen.texts(bound(rv, i))));
        }
        return rows;
    }

    private static View bound(RecyclerView rv, int position) {
        // View type 0 is used for every position, so this assumes the adapter has a single row
        // layout.
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The server's ranking for QUERY, in the same form. */
    private static List<String> served(String query) throws Exception {
        // Spaces are encoded because the hour period has the form "yyyy-MM-dd HH"; id=G1 is always
        // sent before the test's query.
        URL url = new URL(server.url() + "/agms/web/mobile/getRankList?id=G1&" + query.replace(" ", "%20"));
        List<String> rows = new ArrayList<>();
        for (JsonElement e : new JsonParser().parse(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("entries")) {
            JsonObject r = e.getAsJsonObject();
            // The fields are joined in the same order and with the same spaces as rows(), so the
            // two lists compare directly; the primary pollutant is added only for AQI queries,
            // matching the column that is hidden for other factors.
            rows.add(r.get("rank").getAsString() + " " + r.get("name").getAsString() + " " + r.get("value").getAsString()
                    + (query.contains("factor=AQI") ? " " + r.get("chieflyPollutant").getAsString() : ""));
        }
        return rows;
    }

    private static void await(View page, String query) throws Exception {
        // Passes once the displayed rows equal the server's answer for QUERY.
        Server.await(() -> served(query).equals(rows(page)));
    }

    /** Taps the page's view ID and waits until the rows change. */
    private static List<String> tap(View page, int id) throws Exception {
        // The snapshot taken before the click means the wait ends only once the rows differ, so a
        // click that leaves the rows unchanged never satisfies it.
        List<String> before = rows(page);
        page.findViewById(id).performClick();
        Server.await(() -> !rows(page).equals(before));
        return rows(page);
    }

    /** The ranking page of ACTIVITY, once its first rows are in. */
    private static View page(Activity activity) throws Exception {
        // The page is the list's parent, so sibling controls such as the sort and factor buttons
        // can be found from it.
        View page = (View) activity.findViewById(R.id.rv_rank).getParent();
        // Waits for the first load, so callers never compare against an empty list.
        Server.await(() -> !rows(page).isEmpty());
        return page;
    }

    private static View rankingTab() throws Exception {
        // Signs in, then clicks the third child of the bottom tab bar to open the ranking tab.
        main = Server.signIn();
        ((PageBottomTabLayout) main.findViewById(R.id.tab_main)).getChildAt(2).performClick();
        return page(main);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The shown hour ranking's period as the request names it. */
    private static String hour(View page) {
        // Strips the label prefix to leave the period, for example "小时排名：2024-05-01 13" becomes
        // "&dateType=HOUR&time=2024-05-01 13"; this holds only while the hour ranking is shown.
        return "&dateType=HOUR&time=" + text(page, R.id.tv_time_select).substring("小时排名：".length());
    }

    private static View popup() {
        // Runs the main looper first so that a popup shown by a posted task exists before the
        // latest one is read.
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps the item with TEXT in the open grid popup. */
    private static void pick(String text) {
        GridView grid = popup().findViewById(R.id.gv_view);
        for (int i = 0; i < grid.getCount(); i++) {
            if (Screen.texts(grid.getAdapter().getView(i, null, grid)).contains(text)) {
                // Clicks with no view, using position i as both position and id.
                grid.performItemClick(null, i, i);
                return;
            }
        }
        // Fails with the missing text when no grid item contains it.
        throw new AssertionError(text);
    }

    /** Drags WHEEL by STEPS items (positive: later ones) and runs its frames until it settles. */
    private static void spin(WheelView wheel, int steps) {
        // The finger starts at the wheel's vertical middle and moves up for positive steps; with
        // steps 1, height 200 and density 1 it goes from y 100 to y 64.
        float y = wheel.getHeight() / 2f, to = y - steps * 36 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // Down, move and up events come 300 ms apart at a fixed x of 10, so the gesture reads as a
        // drag rather than a tap.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 10, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 10, to, 0));
        // 50 frames of 20 ms give one second of looper time, and each is followed by computeScroll
        // so the scroller's position is applied until the wheel settles.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            wheel.computeScroll();
        }
    }

    @Test
    public void gridAndSiteRankingFollowFactorOrderAndSiteType() throws Exception {
        View page = rankingTab();
        String hour = hour(page);
        List<String> grids = rows(page);
        // The first load is the grid ranking for AQI, in ascending order, for the current hour.
        assertEquals(served("type=GRID&factor=AQI&sort=ASC" + hour), grids);
        assertEquals(4, grids.size());
        RecyclerView rv = page.findViewById(R.id.rv_rank);
        // The rows are ascending, so the fourth row has the largest value and is used as the
        // divisor.
        double max = Double.parseDouble(grids.get(3).split(" ")[2]);
        for (int i = 0; i < 4; i++) {
            float bar = ((LinearLayout.LayoutParams) bound(rv, i).findViewById(R.id.tv_factor).getLayoutParams()).weight;
            // A bar's weight is its value over the maximum, but never below a floor of 0.45 when
            // the maximum exceeds 450 and 0.35 otherwise; for values 50, 100, 200 and 400 the
            // weights are 0.35, 0.35, 0.5 and 1.0.
            assertEquals(Math.max(Double.parseDouble(grids.get(i).split(" ")[2]) / max, max > 450 ? 0.45 : 0.35), bar, 0.001);
        }

        List<String> desc = new ArrayList<>(grids);
        Collections.reverse(desc);
        // A single tap on sort turns the ascending list into the same rows in reverse.
        assertEquals(desc, tap(page, R.id.layout_sort));

        page.findViewById(R.id.tv_factor_select).performClick();
        pick("PM2.5");
        // The displayed PM2.5 is requested as PM25, and the descending order set by the earlier
        // tap is kept.
        await(page, "type=GRID&factor=PM25&sort=DESC" + hour);
        assertEquals("PM2.5", text(page, R.id.tv_factor));
        // The pollutant column is hidden once the factor is not AQI.
        assertEquals(View.GONE, page.findViewById(R.id.tv_pollutant).getVisibility());

        page.findViewById(R.id.tv_site).performClick();
        // Switching to sites sends an empty siteType, which the label shows as 全部站点.
        await(page, "type=SITE&siteType=&factor=PM25&sort=DESC" + hour);
        assertEquals(9, rows(page).size());
        assertEquals("全部站点", text(page, R.id.tv_level));
        page.findViewById(R.id.tv_level).performClick();
        pick("国控站");
        // Picking 国控站 sends siteType=1 and narrows the nine sites to two.
        await(page, "type=SITE&siteType=1&factor=PM25&sort=DESC" + hour);
        assertEquals(2, rows(page).size());
    }

    @Test
    public void pickingATimeReloadsItsRankingAndRefusesTheFuture() throws Exception {
        View page = rankingTab();
        List<String> hourRows = rows(page);
        page.findViewById(R.id.tv_time_select).performClick();
        View picker = popup();
        WheelView weeks = picker.findViewById(R.id.wheel_w);
        // If the week wheel already stands at its last item, one step later on the day wheel is
        // used instead, so either branch picks a period after now.
        boolean lastWeek = weeks.getCurrentItem() == weeks.getItemCount() - 1;
        picker.findViewById(lastWeek ? R.id.tv_rank_day : R.id.tv_rank_week).performClick();
        spin(picker.findViewById(lastWeek ? R.id.wheel_d : R.id.wheel_w), 1);
        picker.findViewById(R.id.sure_btn).performClick();
        // The future pick is refused with a toast instead of reloading.
        assertEquals("不能超越当前时间", ShadowToast.getTextOfLatestToast());
        Collections.reverse(hourRows);
        // The rows are still the hour rows from before, which shows that nothing was loaded;
        // reversing them matches one tap on sort.
        assertEquals(hourRows, tap(page, R.id.layout_sort));

        WheelView years = picker.findViewById(R.id.wheel_y), months = picker.findViewById(R.id.wheel_m);
        picker.findViewById(R.id.tv_rank_day).performClick();
        // The month wheel moves to index 1, which is February because months are counted from
        // zero.
        spin(months, 1 - months.getCurrentItem());
        Calendar february = Calendar.getInstance();
        february.set(1970 + years.getCurrentItem(), Calendar.FEBRUARY, 1);
        // The year wheel's index counts from 1970, so the day wheel must offer that year's days in
        // February, for example 29 when the index is 54.
        assertEquals(february.getActualMaximum(Calendar.DATE), ((WheelView) picker.findViewById(R.id.wheel_d)).getItemCount());

        // tabs, types and names are parallel arrays: the picker tab, the dateType it sends and the
        // word in its label.
        int[] tabs = {R.id.tv_rank_hour, R.id.tv_rank_day, R.id.tv_rank_week, R.id.tv_rank_month, R.id.tv_rank_quarterly, R.id.tv_rank_year};
        String[] types = {"HOUR", "DAY", "WEEK", "MONTH", "QUARTER", "YEAR"};
        String[] names = {"小时", "日", "周", "月", "季度", "年"};
        // Each pass moves the year wheel back by one, so every expected period lies one year
        // before now.
        Calendar last = Calendar.getInstance();
        last.add(Calendar.YEAR, -1);
        String year = "" + last.get(Calendar.YEAR);
        for (int i = 0; i < tabs.length; i++) {
            page.findViewById(R.id.tv_time_select).performClick();
            picker = popup();
            picker.findViewById(tabs[i]).performClick();
            spin(picker.findViewById(R.id.wheel_y), -1);
            // The quarter is the zero-based month divided by 3, plus 1; August (7) gives "-03".
            // The week is the week wheel's index plus 1, padded to two digits.
            String[] times = {new SimpleDateFormat("yyyy-MM-dd HH").format(last.getTime()),
                    new SimpleDateFormat("yyyy-MM-dd").format(last.getTime()),
                    year + String.format("-%02d", ((WheelView) picker.findViewById(R.id.wheel_w)).getCurrentItem() + 1),
                    new SimpleDateFormat("yyyy-MM").format(last.getTime()), year + "-0" + (last.get(Calendar.MONTH) / 3 + 1), year};
            picker.findViewById(R.id.sure_btn).performClick();
            await(page, "type=GRID&factor=AQI&sort=DESC&dateType=" + types[i] + "&time=" + times[i]);
            // The label starts with the period's word, "排名：" and last year's number.
            assertTrue(text(page, R.id.tv_time_select).startsWith(names[i] + "排名：" + year));
        }

        page.findViewById(R.id.tv_time_select).performClick();
        picker = popup();
        picker.findViewById(R.id.tv_rank_year).performClick();
        years = picker.findViewById(R.id.wheel_y);
        // Moves the year wheel to index 0, that is 1970, for which the server has no ranking.
        spin(years, -years.getCurrentItem());
        picker.findViewById(R.id.sure_btn).performClick();
        Server.await(() -> "当前时间暂无排名数据".equals(ShadowToast.getTextOfLatestToast()));
        // The label still takes the chosen year even though no data came back.
        assertEquals("年排名：1970", text(page, R.id.tv_time_select));
    }

    @Test
    public void aRowOpensTheDetailOfItsGridOrSite() throws Exception {
        View page = rankingTab();
        RecyclerView rv = page.findViewById(R.id.rv_rank);
        for (String type : new String[]{"网格", "监测点"}) {
            // The second pass switches the list from grids to sites first.
            if (type.equals("监测点")) tap(page, R.id.tv_site);
            // Takes the name field of the second row.
            String name = rows(page).get(1).split(" ")[1];
            // rows() reads bound copies, so this waits until the on-screen child at index 1 shows
            // the same name before clicking it.
            Server.await(() -> Screen.texts(rv.getChildAt(1)).contains(name));
            rv.getChildAt(1).performClick();
            Activity detail = Screen.next(main);
            assertTrue(detail instanceof DetailActivity);
            // The detail screen's title must become the clicked row's name.
            Server.await(() -> name.equals(text(detail.getWindow().getDecorView(), R.id.tv_titleName)));
        }
    }

    @Test
    public void cityRankingByProvince74CitiesOrAll() throws Exception {
        // Opens the city ranking from the ranking tab's 城市排名 control.
        rankingTab().findViewById(R.id.tv_city_rank).performClick();
        Activity city = Screen.next(main);
        View page = page(city);
        assertFalse(page.findViewById(R.id.tv_site).isShown());// the grid ranking's 网格/监测点 row
        String hour = hour(page);
        // The city ranking starts by province, ascending, for the current hour.
        assertEquals(served("type=CITY&cityType=PROVINCE&factor=AQI&sort=ASC" + hour), rows(page));
        assertEquals(served("type=CITY&cityType=IS74&factor=AQI&sort=ASC" + hour), tap(page, R.id.tv_rank_74));
        assertEquals(served("type=CITY&cityType=ALL&factor=AQI&sort=ASC" + hour), tap(page, R.id.tv_rank_338));
        assertEquals(5, rows(page).size());
        // Sorting keeps the ALL scope and only changes the order.
        assertEquals(served("type=CITY&cityType=ALL&factor=AQI&sort=DESC" + hour), tap(page, R.id.layout_sort));
        page.findViewById(R.id.iv_left).performClick();
        // The back arrow finishes the city activity.
        assertTrue(city.isFinishing());
    }
}
