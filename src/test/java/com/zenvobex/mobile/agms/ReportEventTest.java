/*
 * Checks reporting a new pollution event: filling its fields, placing it on the map, attaching
 * pictures, then submitting. Both tests use HandlingTest's shared steps to open sub-screens,
 * choose options and submit. The helpers place() and fill() are package-visible so other test
 * classes can reuse them. A system property set for the whole class carries a fixed latitude and
 * longitude and is cleared afterwards. The second test starts extra servers that fail in different
 * ways and stops them in a finally block.
 */
package com.zenvobex.mobile.agms;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.AgmsServer;

import static org.junit.Assert.assertEquals;

/** Reporting a new event from the event list's +: its fields, its place on the map, its pictures. */
@RunWith(RobolectricTestRunner.class)
public class ReportEventTest {
    private static AgmsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Server.start();
        // Set before any test runs and cleared in stopServer so it does not leak into other test
        // classes in the same JVM.
        System.setProperty("agms.location", "33.648,116.97");
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("agms.location");
        server.stop();
    }

    /** Picks the place at the middle of the map screen that tapping 所在网格 opens. */
    static void place(Activity report) throws Exception {
        // Opens the map screen by tapping 所在网格 on the report.
        Activity map = HandlingTest.open(report, R.id.ll_loc);
        View view = map.findViewById(R.id.map);
        long t = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms later at the map's centre make a tap there.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2, view.getHeight() / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, view.getWidth() / 2, view.getHeight() / 2, 0));
        // Picking a place finishes the map screen, which the test waits for before returning to
        // the report.
        Server.await(map::isFinishing);
        HandlingTest.back(report, map);
    }

    /** Types the report's title and content and picks the pictures. */
    static void fill(Activity report) {
        ((EditText) report.findViewById(R.id.et_title)).setText("河边焚烧垃圾");
        ((EditText) report.findViewById(R.id.et_content)).setText("河岸有人焚烧生活垃圾，黑烟明显");
        HandlingTest.pick(report.findViewById(R.id.gv));
    }

    @Test
    public void reportingAnEventUploadsItsPicturesAndItShowsUndoneWithThem() throws Exception {
        HandlingTest.photos();
        Activity main = Server.signIn();
        Activity events = EventListTest.open(main, R.id.tv_event);
        RecyclerView undo = HandlingTest.list(events, 0);
        // The undone list starts with two events, so the new report is seen when it grows to
        // three.
        Server.await(() -> EventListTest.rows(undo) == 2);
        Activity report = HandlingTest.open(events, R.id.iv_right);
        HandlingTest.settle();
        HandlingTest.choose(report, R.id.ll_type, "露天焚烧");
        HandlingTest.choose(report, R.id.ll_level, "严重");
        Activity helpers = HandlingTest.open(report, R.id.ll_assist);
        // Taps the fifth entry of the helper list, which the expected texts show as 孙丽.
        HandlingTest.tap(helpers.findViewById(R.id.adrr_listview), 4);
        HandlingTest.back(report, helpers);
        place(report);
        fill(report);
        // The coordinates and 平江网格 come from the place picked at the map's centre.
        assertEquals("[河边焚烧垃圾, 河岸有人焚烧生活垃圾，黑烟明显, 所在网格, 116.966667,33.648369\n平江网格, ›, 污染类型, 露天焚烧, ›, 事件级别, 严重, ›, 协办部门, 孙丽, ›]",
                Screen.texts((View) report.findViewById(R.id.ll_loc).getParent()) + "");
        HandlingTest.submit(report);

        Server.await(() -> EventListTest.rows(undo) == 3);
        // The new event is first in the undone list, with the grid and a distance of 311m.
        assertEquals("[污染事件, 河边焚烧垃圾, 未处理, 河岸有人焚烧生活垃圾，黑烟明显, 平江网格, 311m]", EventListTest.row(undo, 0));
        // The last handling record holds the 【上报】 entry by 管理员 and the two uploaded 800x600
        // pictures.
        assertEquals("[管理员, 【上报】, 河岸有人焚烧生活垃圾，黑烟明显] [800x600, 800x600]", HandlingTest.lastRecord(HandlingTest.records(events, 0, 0)));
    }

    /** A department without users yet lists nobody; an error page, a refusal or a lost network fails the upload, to send again. */
    @Test
    public void aReportWithoutTitleGridTypeOrLevelIsRefusedWithItsToastAndAFailedUploadCanBeSentAgain() throws Exception {
        HandlingTest.photos();
        // This server starts with a department that has no users yet.
        AgmsServer withEmptyDepartment = Server.start(Server.withAnEmptyDepartment());
        // Two local servers fail differently: one returns an HTML 502 page and one returns HTTP
        // 200 with a refusal body.
        HttpServer gateway = Server.answering(502, "<html>502 Bad Gateway</html>");
        HttpServer refusing = Server.answering(200, HandlingTest.REFUSAL);
        try {
            Activity main = Server.signIn();
            ManageTabTest.manageTab(main).findViewById(R.id.iv_right).performClick();
            Activity report = Screen.next(main);
            HandlingTest.settle();
            // Missing fields are reported one at a time in a fixed order: title, grid, pollution
            // type, then level; each step fills only the field the last toast asked for.
            assertEquals("请输入事件标题", HandlingTest.refused(report));
            fill(report);
            assertEquals("请选择网格", HandlingTest.refused(report));
            place(report);
            assertEquals("请选择污染类型", HandlingTest.refused(report));
            HandlingTest.choose(report, R.id.ll_type, "露天焚烧");
            assertEquals("请选择事件级别", HandlingTest.refused(report));

            HandlingTest.choose(report, R.id.ll_level, "严重");
            // Sends the upload to each failing endpoint in turn: the 502 page, the refusal and an
            // unreachable address.
            HandlingTest.uploadFails(report, Server.url(gateway));
            HandlingTest.uploadFails(report, Server.url(refusing));
            HandlingTest.uploadFails(report, Server.unreachable());
        } finally {
            gateway.stop(0);
            refusing.stop(0);
            withEmptyDepartment.stop();
        }
    }
}
