/*
 * Checks the home tab's screens on Robolectric against one stub server shared by the class, with
 * native graphics so the charts really draw. Expected values mostly come from asking the stub
 * server directly over HTTP and are compared with what the views show. Chart readings are counted
 * by drawing the chart onto a recording canvas, and images are identified by the resource they
 * were created from. Nested fragments are found by searching child managers. Because the one
 * server serves every test, each test that follows an area unfollows it again before it ends.
 */
package com.zenvobex.mobile.agms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvobex.mobile.agms.activity.DetailActivity;
import com.zenvobex.mobile.agms.app.MainApplication;
import com.zenvobex.mobile.agms.fragment.AnalyzeFragment;
import com.zenvobex.mobile.agms.fragment.CommonFragment;
import com.zenvobex.mobile.agms.fragment.GridInfoFragment;
import com.zenvobex.mobile.agms.fragment.HomePageFragment;
import com.zenvobex.mobile.agms.model.ModelAreaInfoDetail;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import stub.server.AgmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: 常规 with its chart and followed areas, switching and following areas, the site list and 基础. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTabTest {
    /**
     * Ordered from best to worst air; each index lines up with the aqi_gis_1 to aqi_gis_6
     * backgrounds used in the 常规 test.
     */
    private static final String[] LEVELS = {"优", "良", "轻度污染", "中度污染", "重度污染", "严重污染"};
    /**
     * One instance serves every test in the class; areas followed or unfollowed by one test stay
     * changed on it for the next.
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

    /** The server's answer at PATH (under /agms/web/mobile/), as another client would read it. */
    private static JsonObject ask(String path) throws Exception {
        // Reads over a plain URL connection, outside the app's own client, so expected values
        // never pass through app code; the same path is also used to change the server's follow
        // state. The reader is closed by try-with-resources.
        try (InputStreamReader in = new InputStreamReader(new URL(server.url() + "/agms/web/mobile/" + path).openStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The drawable resource an image view shows, or a view's background. */
    private static int res(View view) {
        // Uses Robolectric's record of the resource a drawable was loaded from, so an image view
        // and a plain view's background compare the same way.
        return shadowOf(view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground()).getCreatedFromResId();
    }

    /** The y of each dot the chart draws, one per reading. */
    private static List<Float> dots(View chart) {
        List<Float> ys = new ArrayList<>();
        // Bitmap.createBitmap rejects a zero width or height, so a view not yet laid out still
        // gets a 1 x 1 bitmap. The anonymous Canvas records each circle's y instead of drawing it,
        // so only dots drawn through drawCircle are counted.
        chart.draw(new Canvas(Bitmap.createBitmap(Math.max(1, chart.getWidth()), Math.max(1, chart.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                ys.add(cy);
            }
        });
        return ys;
    }

    /** The text of each row's ID view in a list, top to bottom. */
    private static List<String> names(View list, int id) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) names.add(text(((ViewGroup) list).getChildAt(i), id));
        return names;
    }

    /** The choices of the popup shown last. */
    private static GridView popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gv_view);
    }

    /** The 常规 page's fragment under FM. */
    private static CommonFragment find(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            // Fragments can sit inside other fragments' child managers, so the search recurses
            // depth-first and returns the first CommonFragment it meets.
            CommonFragment found = f instanceof CommonFragment ? (CommonFragment) f : find(f.getChildFragmentManager());
            if (found != null) return found;
        }
        return null;
    }

    private static View common(Activity main) {
        return main.findViewById(R.id.swipeLayout);
    }

    /** Signs in and waits for 常规: the area's AQI, its 24-hour AQI chart and the followed areas. */
    private static Activity home() throws Exception {
        Activity main = Server.signIn();
        // All three must hold together: some AQI text, exactly 24 dots on the chart, and at least
        // one followed-area row.
        Server.await(() -> text(common(main), R.id.tv_aqi).length() > 0 && dots(main.findViewById(R.id.linehisotry)).size() == 24
                && ((ViewGroup) main.findViewById(R.id.rl_recyclerview_horizontal)).getChildCount() > 0);
        return main;
    }

    /** A finger drags the page down from its top; the frames drawn a minute later end the spinner's move. */
    private static void pull(ViewGroup layout) {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 10 and moves through 60 and 400 to 800, where it lifts. Events
        // are spaced 20 ms apart from the same down time, a drag of 790 px in all.
        int[] ys = {10, 60, 400, 800, 800};
        for (int i = 0; i < ys.length; i++) {
            // The first event is DOWN, the last is UP and every one in between is MOVE; with five
            // points that gives three moves.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0));
        }
        for (int i = 0; i < layout.getChildCount(); i++) {
            Animation spin = layout.getChildAt(i).getAnimation();
            // A start time of -60000 ms lies far before the current animation clock, so the next
            // drawn frame finds any running child animation already over.
            if (spin != null) spin.setStartTime(-60000);
        }
        // The layout is drawn twice through dots only to produce frames; the collected ys are
        // dropped.
        dots(layout);
        dots(layout);
    }

    @Test
    public void commonTabShowsTheAreasAirAndPullingReloadsIt() throws Exception {
        // home has already waited for the first load, so every value read below is final.
        Activity main = home();
        // The home page's manager holds its pages alone: each page's charts are its own fragments.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            for (Fragment page : f instanceof HomePageFragment ? f.getChildFragmentManager().getFragments() : new ArrayList<Fragment>())
                assertTrue(page + "", Arrays.asList(CommonFragment.class, AnalyzeFragment.class, GridInfoFragment.class).contains(page.getClass()));
        // The expected values come from the server's answer for G1, the area shown after sign-in,
        // rather than being fixed in the test.
        JsonObject area = ask("getAreaDetailInfo?id=G1").getAsJsonObject("data");
        View page = common(main);
        String aqi = area.get("value").getAsString(), level = area.get("aqiLevel").getAsString();
        assertEquals(aqi, text(page, R.id.tv_aqi));
        assertEquals(level, text(page, R.id.tv_aqi_level));
        int[] bgs = {R.drawable.aqi_gis_1, R.drawable.aqi_gis_2, R.drawable.aqi_gis_3, R.drawable.aqi_gis_4, R.drawable.aqi_gis_5, R.drawable.aqi_gis_6};
        // The level text picks its background by position. For example, 良 sits at index 1 in
        // LEVELS and so expects aqi_gis_2. A level missing from LEVELS gives -1, and the array
        // access throws.
        assertEquals(bgs[Arrays.asList(LEVELS).indexOf(level)], res(page.findViewById(R.id.tv_aqi_level)));
        assertEquals(area.get("temperature").getAsString(), text(page, R.id.tv_temperature));
        assertEquals(area.get("humidity").getAsString(), text(page, R.id.tv_humidity));
        assertEquals(area.get("ws").getAsString() + "级", text(page, R.id.tv_wind));
        int[] winds = {R.drawable.pic_north, R.drawable.pic_ne, R.drawable.pic_east, R.drawable.pic_se, R.drawable.pic_sorth, R.drawable.pic_sw, R.drawable.pic_west, R.drawable.pic_nw};
        // Same lookup by position for the wind icon: SE is index 3 and expects pic_se.
        assertEquals(winds[Arrays.asList("N", "NE", "E", "SE", "S", "SW", "W", "NW").indexOf(area.get("wd").getAsString())], res(page.findViewById(R.id.iv_wind)));
        assertEquals(area.get("aqiCountry").getAsString(), text(page, R.id.tv_gk_data));
        List<String> shown = Screen.texts(page);
        for (JsonElement f : area.getAsJsonArray("factors")) {
            JsonObject factor = f.getAsJsonObject();
            // The main pollutant's name gets a (首污) suffix when isChiefly is the string true. Each
            // value must be the text that directly follows its name among the page's texts.
            String name = factor.get("name").getAsString() + ("true".equals(factor.get("isChiefly").getAsString()) ? "(首污)" : "");
            assertEquals(factor.get("value").getAsString(), shown.get(shown.indexOf(name) + 1));
        }
        assertEquals("AQI", text(page, R.id.tv_pull_aqi));
        View chart = main.findViewById(R.id.linehisotry);
        List<Float> aqiLine = dots(chart);
        page.findViewById(R.id.rl_aqi).performClick();
        GridView factors = popup();
        // The popup must offer one choice per entry of the server's AQI factor list.
        assertEquals(ask("getFactorList?type=AQI").getAsJsonObject("data").getAsJsonArray("entries").size(), factors.getCount());
        // Position 1 is picked without a view; the labels checked next show it to be PM2.5 in
        // μg/m³.
        factors.performItemClick(null, 1, 1);
        // The new readings arrive asynchronously, so the test waits for a full 24-dot chart that
        // differs from the AQI one.
        Server.await(() -> dots(chart).size() == 24 && !dots(chart).equals(aqiLine));
        assertEquals("PM2.5", text(page, R.id.tv_pull_aqi));
        assertEquals("μg/m³", text(page, R.id.tv_unit));
        // Before this test changes anything, 金鸡湖网格 is the only followed area.
        assertEquals(Arrays.asList("金鸡湖网格"), names(page.findViewById(R.id.rl_recyclerview_horizontal), R.id.tv_myatt_item_name));

        // The follow is made on the server behind the app's back, so only the pull-to-refresh
        // below can bring 独墅湖网格 into the strip.
        ask("collectArea?id=G4&collect=1&userId=1");
        pull((ViewGroup) page);
        Server.await(() -> names(page.findViewById(R.id.rl_recyclerview_horizontal), R.id.tv_myatt_item_name).contains("独墅湖网格"));
        // Unfollowing restores the single followed area for the other tests, which share the same
        // server.
        ask("collectArea?id=G4&collect=0&userId=1");
        // The test waits for the spinner to stop so it does not end in the middle of a refresh.
        Server.await(() -> !((SwipeRefreshLayout) page).isRefreshing());
    }

    /** The advice icons at AQI 100 and 101, fed to 常规 as the server's answer would be. */
    @Test
    public void adviceIconsFlipAbove100() throws Exception {
        Activity main = home();
        // The fragment is fed directly through requestSuccess on the main thread, so no network
        // answer is involved.
        CommonFragment fragment = find(((FragmentActivity) main).getSupportFragmentManager());
        int[] icons = {R.id.aqi_sug_aqi_image, R.id.aqi_sug_clothe_image, R.id.aqi_sug_weather_image, R.id.aqi_sug_sport_image, R.id.aqi_sug_window_image};
        List<List<String>> shown = new ArrayList<>();
        for (String aqi : new String[]{"100", "101"}) {
            ModelAreaInfoDetail detail = new ModelAreaInfoDetail();
            detail.setValue(aqi);
            // Only the value is set on the model, so the icons can depend on nothing else shown
            // here.
            fragment.requestSuccess(detail);
            List<String> names = new ArrayList<>();
            // Resource entry names are compared so that a failing assertion reads as icon names
            // rather than numbers.
            for (int id : icons) names.add(main.getResources().getResourceEntryName(res(common(main).findViewById(id))));
            shown.add(names);
        }
        // At exactly 100 the suit and unsuit icons take one pattern; at 101 every one of the five
        // flips.
        assertEquals(Arrays.asList("ic_trip_suit", "ic_respirator_unsuit", "ic_close_unsuit", "ic_training_suit", "ic_open_suit"), shown.get(0));
        assertEquals(Arrays.asList("ic_trip_unsuit", "ic_respirator_suit", "ic_close_suit", "ic_training_unsuit", "ic_open_unsuit"), shown.get(1));
    }

    @Test
    public void pickingAnAreaShowsItOnHome() throws Exception {
        Activity main = home();
        View page = common(main);
        List<Float> before = dots(main.findViewById(R.id.linehisotry));
        main.findViewById(R.id.tv_titleName).performClick();
        Activity picker = Screen.next(main);
        RecyclerView grid = picker.findViewById(R.id.rv_data);
        // Seven rows are expected: the city, two districts and four grids, in the order listed
        // below.
        Server.await(() -> grid.getChildCount() == 7);
        assertEquals(Arrays.asList("宿州市", "姑苏区", "工业园区"), names(picker.findViewById(R.id.rv_anchor), R.id.tv_name));
        assertEquals(Arrays.asList("宿州市", "姑苏区", "平江网格", "沧浪网格", "工业园区", "金鸡湖网格", "独墅湖网格"), names(grid, R.id.tv_name));

        ((EditText) picker.findViewById(R.id.et_search)).setText("湖");
        Server.await(() -> names(grid, R.id.tv_name).equals(Arrays.asList("金鸡湖网格", "独墅湖网格")));
        // The two search hits share a top edge, so they are laid out side by side in one row.
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop());
        grid.getChildAt(0).findViewById(R.id.tv_name).performClick();
        assertTrue(picker.isFinishing());

        // The wait covers both the grid label and a redrawn chart, which load separately.
        Server.await(() -> text(page, R.id.tv_gridding).contains("金鸡湖网格") && !dots(main.findViewById(R.id.linehisotry)).equals(before));
        assertEquals("金鸡湖网格", text(main.getWindow().getDecorView(), R.id.tv_titleName));
        assertEquals(ask("getAreaDetailInfo?id=G3").getAsJsonObject("data").get("value").getAsString(), text(page, R.id.tv_aqi));
        assertEquals(24, dots(main.findViewById(R.id.linehisotry)).size());
        // The picked area is one already followed, so the star shows the followed icon with no
        // tap.
        assertEquals(R.drawable.ic_collected, res(main.findViewById(R.id.iv_collect)));
    }

    @Test
    public void theStarFollowsAndUnfollowsTheArea() throws Exception {
        Activity main = home();
        View strip = main.findViewById(R.id.rl_recyclerview_horizontal);
        ImageView star = main.findViewById(R.id.iv_collect);
        assertEquals(R.drawable.ic_collect, res(star));

        star.performClick();
        star.performClick();// a second tap before the answer comes
        // settle waits for every call started by the two taps. The strip must then list the new
        // area just once, beside the original.
        HandlingTest.settle();
        Server.await(() -> names(strip, R.id.tv_myatt_item_name).equals(Arrays.asList("金鸡湖网格", "平江网格")));
        // A second settle lets any call started after the strip updated finish before the latest
        // toast is read.
        HandlingTest.settle();
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_collected, res(star));

        star.performClick();
        Server.await(() -> names(strip, R.id.tv_myatt_item_name).equals(Arrays.asList("金鸡湖网格")));
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_collect, res(star));
    }

    @Test
    public void siteListNarrowsByTypeAndSearchAndOpensASite() throws Exception {
        Activity main = home();
        main.findViewById(R.id.tv_site).performClick();
        Activity list = Screen.next(main);
        RecyclerView rows = list.findViewById(R.id.rv_list);
        List<String> all = new ArrayList<>();
        // The expected names come from the server's site list for G1, and the rows must match them
        // in the same order.
        for (JsonElement site : ask("v1.0/getSiteListByGrid?gridId=G1").getAsJsonObject("data").getAsJsonArray("entries"))
            all.add(site.getAsJsonObject().get("name").getAsString());
        Server.await(() -> names(rows, R.id.tv_name).equals(all));
        assertEquals(3, all.size());

        list.findViewById(R.id.tv_titleName).performClick();
        GridView types = popup();
        assertEquals(4, types.getCount());
        // Choosing the last of the four types, 网格微站, leaves two sites; they are compared as sets
        // because their order is not checked.
        types.performItemClick(null, 3, 3);
        Server.await(() -> names(rows, R.id.tv_name).size() == 2);
        assertEquals("网格微站", text(list.getWindow().getDecorView(), R.id.tv_titleName));
        assertEquals(new HashSet<>(Arrays.asList("平江路站", "拙政园站")), new HashSet<>(names(rows, R.id.tv_name)));

        list.findViewById(R.id.iv_collect).performClick();
        EditText search = list.findViewById(R.id.et_search);
        // A Latin query still narrows the list to 拙政园站, so the filter matches more than the shown
        // Chinese text.
        search.setText("zhuo");
        Server.await(() -> names(rows, R.id.tv_name).equals(Arrays.asList("拙政园站")));
        search.setText("平江");
        Server.await(() -> names(rows, R.id.tv_name).equals(Arrays.asList("平江路站")));

        rows.getChildAt(0).findViewById(R.id.ll_site).performClick();
        // Robolectric records the start request without launching the screen, so the detail screen
        // is built from the captured intent below.
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<DetailActivity> shown = Robolectric.buildActivity(DetailActivity.class, open).setup();
        Activity detail = shown.get();
        View page = common(detail);
        Server.await(() -> text(page, R.id.tv_aqi).length() > 0);
        assertEquals("平江路站", text(detail.getWindow().getDecorView(), R.id.tv_titleName));
        assertEquals(ask("getAreaDetailInfo?id=S1").getAsJsonObject("data").get("value").getAsString(), text(page, R.id.tv_aqi));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_site).getVisibility());
        detail.findViewById(R.id.iv_close).performClick();
        assertTrue(detail.isFinishing());
        // Destroying the hand-built controller runs the screen's teardown before the app-wide
        // monitor name is checked.
        shown.destroy();
        assertEquals("平江网格", MainApplication.getMonitorName());
    }

    @Test
    public void baseTabShowsContactsAndDepartmentsAndDials() throws Exception {
        Activity main = home();
        ((TabLayout) main.findViewById(R.id.main_tablayout)).getTabAt(2).view.performClick();
        JsonObject info = ask("getAreaManagerInfo?id=G1").getAsJsonObject("data");
        // The 基础 tab's data loads asynchronously, so the test waits until the current contact's
        // name is filled.
        Server.await(() -> text(main.getWindow().getDecorView(), R.id.tv_name_this).length() > 0);
        View root = main.getWindow().getDecorView();
        JsonObject own = info.getAsJsonObject("contactCurr"), env = info.getAsJsonObject("contactEnv");
        assertEquals(Arrays.asList(own.get("name").getAsString(), own.get("role").getAsString(), own.get("mobile").getAsString()),
                Arrays.asList(text(root, R.id.tv_name_this), text(root, R.id.tv_role_this), text(root, R.id.tv_mobile_this)));
        assertEquals(Arrays.asList(env.get("name").getAsString(), env.get("role").getAsString(), env.get("mobile").getAsString()),
                Arrays.asList(text(root, R.id.tv_name_up), text(root, R.id.tv_role_up), text(root, R.id.tv_mobile_up)));
        List<String> rows = new ArrayList<>();
        for (JsonElement row : info.getAsJsonArray("datas")) {
            rows.add(row.getAsJsonObject().get("name").getAsString());
            rows.add(row.getAsJsonObject().get("value").getAsString());
        }
        assertTrue(rows.contains("市生态环境局"));
        // The rows are flattened into name, value, name, value in the server's order, and must
        // equal every text of the list in that same order.
        assertEquals(rows, Screen.texts(main.findViewById(R.id.rv_info)));

        main.findViewById(R.id.iv_call_this).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only opens the dialer with the number filled in, so no call is placed.
        assertEquals("tel:" + own.get("mobile").getAsString(), dial.getDataString());
    }
}
