/*
 * Robolectric tests of the main screen's 管控 tab against a local AgmsServer. Each test signs in,
 * clicks the fourth child of the bottom tab bar, and takes the ManagerFragment's view from the
 * activity's fragments. Private fields of the chart views (currData for the bar chart, chartData
 * for the pie) are read by reflection to check what is drawn. Server.await polls until the
 * asynchronous loads settle. A second server whose incidents array is empty covers the pie with no
 * events. The statistics test drives the WebView's client and its "android" JavaScript interface
 * directly through Robolectric shadows.
 */
package com.zenvobex.mobile.agms;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenvobex.mobile.agms.activity.manage.CountWebActivity;
import com.zenvobex.mobile.agms.activity.pat.AddEventActivity;
import com.zenvobex.mobile.agms.fragment.manage.EventPieFragment;
import com.zenvobex.mobile.agms.fragment.manage.EventRateFragment;
import com.zenvobex.mobile.agms.fragment.manage.ManagerFragment;
import com.zenvobex.mobile.agms.view.chart.ChartData;
import com.zenvobex.mobile.bean.ModelValue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.PageBottomTabLayout;
import stub.server.AgmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 管控 tab: the area's title, its 30-day event chart and event-type pie, an area switch, its statistics page. */
@RunWith(RobolectricTestRunner.class)
public class ManageTabTest {
    private static AgmsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A view's private state, where the screen keeps what it draws. */
    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class of OWNER, not its superclasses, so the
        // named field must be declared there; setAccessible lets a private field be read.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The shown text view that reads TEXT. */
    static TextView text(View view, String text) {
        // Depth-first: a view that matches is returned before its children are searched, the first
        // match in child order wins, and null means nothing in the tree reads TEXT.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The 管控 tab of the main screen after signing in. */
    static View manageTab(Activity main) {
        ((PageBottomTabLayout) main.findViewById(R.id.tab_main)).getChildAt(3).performClick();
        // The click on the tab bar's fourth item switches fragments; the first ManagerFragment
        // found supplies the view, and null is returned if none is attached.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (f instanceof ManagerFragment) return f.getView();
        return null;
    }

    private static double sum(View tab) throws Exception {
        // Adds up the bar chart's points, each parsed from the string ModelValue holds; the first
        // test expects 2 for 平江网格 and 7 after switching to 宿州市.
        double sum = 0;
        for (ModelValue value : (List<ModelValue>) field(tab.findViewById(R.id.view_site_custom), "currData"))
            sum += Double.parseDouble(value.getValue());
        return sum;
    }

    private static void assertPie(View tab, String... legend) throws Exception {
        // Legend rows and pie slices are walked together: i covers every row, but slice advances
        // only for rows whose share is not " 0.00%", because a zero share gets a row and is
        // expected to have no slice. For 40, 20, 20, 20 and 0 percent, rows 0 to 3 match slices 0
        // to 3 and the last row is skipped.
        RecyclerView rows = tab.findViewById(R.id.rv_pie);
        List<ChartData> slices = (List<ChartData>) field(tab.findViewById(R.id.pie_chart), "chartData");
        for (int i = 0, slice = 0; i < legend.length; i++) {
            View row = rows.getChildAt(i);
            assertEquals(legend[i], ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
            int colour = ((ColorDrawable) row.findViewById(R.id.iv_color).getBackground()).getColor();
            if (!legend[i].endsWith(" 0.00%")) assertEquals(colour, slices.get(slice++).getColor());
        }
        // Checked after the loop, so a legend row beyond the expected ones also fails.
        assertEquals(legend.length, rows.getChildCount());
    }

    @Test
    public void manageTabShowsTheAreasEventChartAndPieAndReloadsThemOnAnAreaSwitch() throws Exception {
        Activity main = Server.signIn();
        View tab = manageTab(main);
        // The pie text and the bar sum are awaited together, so no assertion below runs on a tab
        // that is still half loaded.
        Server.await(() -> Screen.texts(tab).contains("扬尘污染 100.00%") && sum(tab) == 2);
        assertEquals("平江网格", ((TextView) tab.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(31, ((List<?>) field(tab.findViewById(R.id.view_site_custom), "currData")).size());
        assertPie(tab, "扬尘污染 100.00%", "工业废气 0.00%", "露天焚烧 0.00%", "餐饮油烟 0.00%", "机动车尾气 0.00%");
        // The charts are the tab's own fragments, which live and go with it.
        List<Class<?>> charts = new ArrayList<>();
        // Child fragments are listed in their manager's order, so the assertion fixes that order
        // too: the rate chart first, then the pie.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (f instanceof ManagerFragment) for (Fragment chart : f.getChildFragmentManager().getFragments()) charts.add(chart.getClass());
        assertEquals(Arrays.asList(EventRateFragment.class, EventPieFragment.class), charts);

        tab.findViewById(R.id.iv_right).performClick();
        // Under Robolectric the click only records the intent; getNextStartedActivity pops it so
        // its target class can be checked without starting that screen.
        assertEquals(AddEventActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        tab.findViewById(R.id.tv_title).performClick();
        Activity picker = Screen.next(main);
        Server.await(() -> text(picker.findViewById(R.id.rv_data), "宿州市") != null);
        text(picker.findViewById(R.id.rv_data), "宿州市").performClick();
        // After the switch the same two signals change: the first share drops from 100.00% to
        // 40.00% and the bar sum rises from 2 to 7.
        Server.await(() -> Screen.texts(tab).contains("扬尘污染 40.00%") && sum(tab) == 7);
        assertEquals("宿州市", ((TextView) tab.findViewById(R.id.tv_title)).getText().toString());
        assertPie(tab, "扬尘污染 40.00%", "工业废气 20.00%", "露天焚烧 20.00%", "餐饮油烟 20.00%", "机动车尾气 0.00%");
    }

    @Test
    public void aPieWithNoEventInTheWindowShowsZeroSharesAndOneFullRedSlice() throws Exception {
        // The server's data is copied with incidents replaced by an empty array, and a second
        // server is started on it; the finally block stops it even when an assertion fails.
        JsonObject json = Server.data();
        json.add("incidents", new JsonArray());
        AgmsServer quiet = Server.start(json);
        try {
            View tab = manageTab(Server.signIn());
            Server.await(() -> Screen.texts(tab).contains("扬尘污染 0.00%"));
            assertPie(tab, "扬尘污染 0.00%", "工业废气 0.00%", "露天焚烧 0.00%", "餐饮油烟 0.00%", "机动车尾气 0.00%");
            List<ChartData> slices = (List<ChartData>) field(tab.findViewById(R.id.pie_chart), "chartData");
            // With every share at zero the pie still draws a single slice in the app's red, so
            // assertPie's zero-share rows have no slice to compare against.
            assertEquals(1, slices.size());
            assertEquals(tab.getResources().getColor(R.color.red), slices.get(0).getColor());
        } finally {
            quiet.stop();
        }
    }

    @Test
    public void statisticsOpensTheAreasPageAndItsBridgeOpensAndClosesPages() throws Exception {
        Activity main = Server.signIn();
        manageTab(main).findViewById(R.id.tv_manage).performClick();
        Activity page = Screen.next(main);
        WebView web = page.findViewById(R.id.webview);
        // The page address is the server's base URL plus the H5 statistics route, with the area's
        // grid code as a query parameter.
        String statistics = server.url() + "/agms-h5/#/stageOne/statistics?gridCode=32050801";
        assertEquals(statistics, shadowOf(web).getLastLoadedUrl());

        // A link inside the page is followed on the server's own pages only: elsewhere, a page would reach the bridge.
        String list = server.url() + "/agms-h5/?gridCode=32050801&status=undo#/stageOne/list";
        WebViewClient links = shadowOf(web).getWebViewClient();
        // A link to another host is not loaded: the last loaded URL stays the statistics page,
        // while the server's own list page is loaded.
        links.shouldOverrideUrlLoading(web, "http://example.com/agms-h5/#/stageOne/list");
        assertEquals(statistics, shadowOf(web).getLastLoadedUrl());
        links.shouldOverrideUrlLoading(web, list);
        assertEquals(list, shadowOf(web).getLastLoadedUrl());

        ((CountWebActivity) shadowOf(web).getJavascriptInterface("android")).goPage(list);
        // goPage is called on the object the page's script sees as "android"; it opens another
        // screen whose WebView loads the given URL.
        Activity next = Screen.next(page);
        WebView nextWeb = next.findViewById(R.id.webview);
        assertEquals(list, shadowOf(nextWeb).getLastLoadedUrl());
        ((CountWebActivity) shadowOf(nextWeb).getJavascriptInterface("android")).closePage();
        // closePage finishes only the screen whose bridge was called; the page beneath it stays
        // open.
        assertTrue(next.isFinishing());
        assertFalse(page.isFinishing());
    }
}
