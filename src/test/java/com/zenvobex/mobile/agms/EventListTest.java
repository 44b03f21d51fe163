/*
 * Drives the event and alarm list screens that the 管控 tab opens, through a main activity signed in
 * to a local server shared by the class, with agms.location fixed so the distances shown are
 * predictable. open, tab and rows are static and reused by EventDetailTest. The test checks rows
 * by status tab and a first page of 20. Scrolling to the end loads more until the server runs out
 * and a toast appears, and a pull down reloads the list back to its first page.
 */
package com.zenvobex.mobile.agms;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import stub.server.AgmsServer;

import static org.junit.Assert.assertEquals;

/** The event and alarm lists of the 管控 tab: status tabs, pages of 20 near the device, more at the end, pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class EventListTest {
    private static AgmsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Server.start();
        System.setProperty("agms.location", "33.648,116.97");
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("agms.location");
        server.stop();
    }


    /** The list screen that the 管控 tab's entry ENTRY opens. */
    static Activity open(Activity main, int entry) {
        // Relies on ManageTabTest.manageTab to reach the 管控 tab of the signed-in main activity.
        ManageTabTest.manageTab(main).findViewById(entry).performClick();
        return Screen.next(main);
    }

    /** Taps tab TAB of a screen with tabs over pages and returns its page. */
    static View tab(Activity screen, int tab) {
        ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.main_tablayout)).getChildAt(0)).getChildAt(tab).performClick();
        // The pager creates the page's fragment only once the tap has been processed, so the
        // looper is idled before the lookup.
        ShadowLooper.idleMainLooper();
        // Uses the tag format that FragmentPagerAdapter gives its fragments, "android:switcher:"
        // plus pager id and item id; this works only while item ids equal positions.
        return ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_pager + ":" + tab).getView();
    }

    static int rows(RecyclerView rv) {
        return rv.getAdapter().getItemCount();
    }

    /** The first six texts of row I: type, name, status, content, grid, distance. */
    static String row(RecyclerView rv, int i) {
        // Throws if the row shows fewer than six texts.
        return Screen.texts(rv.getChildAt(i)).subList(0, 6).toString();
    }

    private static void scrollToEnd(RecyclerView rv) {
        // Scrolls 200 px at a time and idles after each step, so a load-more started at the end
        // can append rows and extend the scroll range.
        while (rv.canScrollVertically(1)) {
            rv.scrollBy(0, 200);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Pulls the list down from its top as a finger would. Robolectric runs the spinner's animation
     * without View.onAnimationEnd, which on a device hands the pull on as a refresh: deliver it.
     */
    private static void pull(RecyclerView rv) throws Exception {
        rv.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        ViewGroup layout = (ViewGroup) rv.getParent();
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 20, moves in 40 px steps to 600, fifteen moves in all, and
        // lifts 700 ms after it went down; then one second of looper time lets the spinner
        // animation run.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 600; y += 40)
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // onAnimationEnd is a protected method of View, so it is called by reflection on each
        // ImageView child of the layout.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < layout.getChildCount(); i++)
            if (layout.getChildAt(i) instanceof ImageView) end.invoke(layout.getChildAt(i));
    }

    @Test
    public void eventAndAlarmListsShowPagesByStatusNearTheDeviceWithMoreAtTheEndAndRefreshOnPull() throws Exception {
        Activity main = Server.signIn();
        Activity events = open(main, R.id.tv_event);
        assertEquals("污染事件", ((TextView) events.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Arrays.asList("未处置", "处理中", "已完结"), Screen.texts(events.findViewById(R.id.main_tablayout)));
        RecyclerView undo = tab(events, 0).findViewById(R.id.rv);
        // The 未处置 tab has two events, and each row ends with its grid and the distance from the
        // set location.
        Server.await(() -> rows(undo) == 2);
        assertEquals("[污染事件, 建筑工地扬尘, 未处理, 工地未覆盖防尘网，现场扬尘明显, 平江网格, 241m]", row(undo, 0));
        assertEquals("[污染事件, 厂房废气异味, 未处理, 厂区附近有刺激性气味, 金鸡湖网格, 4.2km]", row(undo, 1));
        RecyclerView doing = tab(events, 1).findViewById(R.id.rv);
        Server.await(() -> rows(doing) == 1);
        assertEquals("[污染事件, 餐馆油烟直排, 处理中, 沿街餐馆未安装油烟净化设施, 沧浪网格, 3.5km]", row(doing, 0));

        Activity alarms = open(main, R.id.tv_pollute);
        assertEquals("污染报警", ((TextView) alarms.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView done = tab(alarms, 2).findViewById(R.id.rv);
        // The 已完结 alarms arrive in pages of 20.
        Server.await(() -> rows(done) == 20);
        assertEquals("[数据报警, PM10浓度超标, 已处理, 独墅湖站PM10小时浓度超过150μg/m³, 独墅湖网格, 11.4km]", row(done, 0));
        scrollToEnd(done);
        // The first scroll to the end loads the remaining two rows.
        Server.await(() -> rows(done) == 22);
        scrollToEnd(done);
        // A second scroll to the end finds nothing more: a toast is shown and the count stays at
        // 22.
        Server.await(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(22, rows(done));
        assertEquals("设备离线", ((TextView) done.getChildAt(done.getChildCount() - 1).findViewById(R.id.tv_name)).getText().toString());

        pull(done);
        // A pull reloads only the first page, so the count falls back to 20.
        Server.await(() -> rows(done) == 20);
    }
}
