/*
 * Robolectric tests of the 日常巡查 flow under 管控, run against a local AgmsServer. patrols() signs in
 * and opens the patrol screen. startPatrol sets agms.location to ROUTE, presses start and builds
 * the InspectionTraceActivity from the intent it requested. The controller is kept in patrol, so
 * closePatrol can pause and destroy the screen after each test. walkUntil advances the main looper
 * one second per 100 ms of real time, which drives the screen's clock and fixes. The server's
 * mobile API is then queried directly (ask, record, newest) to check what the app sent. pick
 * delivers a picker screen's result back to the screen that started it, as the system would.
 */
package com.zenvobex.mobile.agms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.TransitionDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.zenvobex.mobile.agms.activity.area.AreaSelectActivity;
import com.zenvobex.mobile.agms.activity.manage.AddRecodeActivity;
import com.zenvobex.mobile.agms.activity.manage.InspectioDetailActivity;
import com.zenvobex.mobile.agms.activity.manage.InspectionTraceActivity;
import com.zenvobex.mobile.agms.activity.manage.NearEventActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import stub.server.AgmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** 管控 → 日常巡查: the patrol area, a patrol walked, reported on, paused and ended, and the records of past patrols. */
@RunWith(RobolectricTestRunner.class)
public class PatrolTest {
    /** A walk east along 33.65 N in steps of about 28 m, within 5 km of the undo events 101 and 104. */
    private static final String ROUTE;
    /**
     * One server for the whole class; stopServer also clears agms.location, which startPatrol
     * sets.
     */
    private static AgmsServer server;
    /**
     * Controller of the patrol screen still open, or null; tests that destroy it themselves set
     * this to null so closePatrol does not run its lifecycle a second time.
     */
    private ActivityController<InspectionTraceActivity> patrol;

    static {
        StringBuilder route = new StringBuilder();
        // Forty points at 33.6500 N with longitude 116.99 + 0.0003·i, so i = 39 gives 117.0017;
        // Locale.ROOT keeps the decimal point a dot whatever the default locale, and every point
        // ends with ';'.
        for (int i = 0; i < 40; i++) route.append(String.format(Locale.ROOT, "33.6500,%.4f;", 116.99 + 0.0003 * i));
        ROUTE = route.toString();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = Server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("agms.location");
    }

    /** A patrol left running is paused (so its timers stop saving it) and its screen closed. */
    @After
    public void closePatrol() {
        if (patrol == null) return;
        // If the end bar is not showing, the patrol is taken to be running, and the start/pause
        // icon is tapped once to pause it.
        if (patrol.get().findViewById(R.id.ll_end_trace).getVisibility() != View.VISIBLE) {
            patrol.get().findViewById(R.id.iv_start_pause).performClick();
        }
        // The lifecycle runs in the order the system closes a screen: pause, then stop, then
        // destroy.
        patrol.pause().stop().destroy();
    }

    /** Signs in and opens 管控 → 日常巡查. */
    private static Activity patrols() throws Exception {
        Activity main = Server.signIn();
        ((ViewGroup) main.findViewById(R.id.tab_main)).getChildAt(3).performClick();
        // The inspection entry exists only once the tab's view is loaded, so it is awaited before
        // the click.
        Server.await(() -> main.findViewById(R.id.tv_inspection) != null);
        main.findViewById(R.id.tv_inspection).performClick();
        return Screen.next(main);
    }

    /** Starts a patrol in the area shown, with the device on ROUTE, and waits for its clock to run. */
    private Activity startPatrol() throws Exception {
        return startPatrol(patrols());
    }

    private Activity startPatrol(Activity patrols) throws Exception {
        // Set before start is pressed, so the patrol's first fix is already on ROUTE.
        System.setProperty("agms.location", ROUTE);
        patrols.findViewById(R.id.btn_start).performClick();
        // Robolectric records the request without starting the screen; building it from that
        // intent and calling setup() runs it through create, start and resume.
        patrol = Robolectric.buildActivity(InspectionTraceActivity.class, shadowOf(patrols).getNextStartedActivity()).setup();
        Activity trace = patrol.get();
        // The clock leaving "00:00" shows the patrol's timer has ticked at least once.
        walkUntil(() -> !"00:00".equals(text(trace, R.id.tv_time_trace)));
        return trace;
    }

    /** Runs the main looper ten times as fast as real time (the device walking) until DONE, for at most 10 s. */
    private static void walkUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // DONE is checked before each step, so a condition that is already true returns without
        // advancing the looper.
        while (!done.call()) {
            if (System.currentTimeMillis() > end) fail("the screen never got there");
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(100);
        }
    }

    private static void walk(double seconds) throws Exception {
        // A wall-clock wait: walk(1.5) covers about 15 s of looper time, and walkUntil's 10 s cap
        // bounds it.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        walkUntil(() -> System.currentTimeMillis() >= end);
    }

    /** What the server answers at PATH (under its mobile API). */
    private static String ask(String path) throws Exception {
        // The \A delimiter matches only at the start of input, so next() returns the whole reply;
        // an empty reply makes next() throw NoSuchElementException.
        try (InputStream in = new URL(server.url() + "/agms/web/mobile/" + path).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The server's record of the patrol ID. */
    private static JsonObject record(String id) throws Exception {
        String json = ask("v1/daily-inspection/inspection-record-detail?inspectionRecordId=" + id);
        return new JsonParser().parse(json).getAsJsonObject().getAsJsonObject("data");
    }

    /** The server's newest patrol, as its list names it. */
    private static JsonObject newest() throws Exception {
        JsonObject list = new JsonParser().parse(ask("v1/daily-inspection/inspection-record-list")).getAsJsonObject();
        // The first entry is taken as the newest, relying on the order in which the server lists
        // patrols.
        return list.getAsJsonObject("data").getAsJsonArray("entries").get(0).getAsJsonObject();
    }

    /** Taps the first shown text TEXT (through its clickable parent, as a finger would). */
    private static boolean click(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View view = root;
            while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
            view.performClick();
            ShadowLooper.idleMainLooper();
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Search stops at the first match in depth-first order; the result tells whether
                // anything was clicked.
                if (click(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static double number(Activity activity, int id) {
        return Double.parseDouble(text(activity, id));
    }

    private static List<String> texts(Activity activity) {
        return Screen.texts(activity.getWindow().getDecorView());
    }

    /** Builds the screen FROM started for a result, acts in it, and hands its result back. */
    private static void pick(Activity from, Act act) throws Exception {
        // The intent is peeked, not popped, and kept so receiveResult can match the result to the
        // original request.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        Activity picker = Screen.next(from);
        act.in(picker);
        // Once the picker finishes, its result code and intent are delivered to FROM's
        // onActivityResult.
        Server.await(picker::isFinishing);
        shadowOf(from).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private interface Act {
        void in(Activity activity) throws Exception;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> overlays(MapView map) throws Exception {
        Field field = BaiduMap.class.getDeclaredField("overlays");
        field.setAccessible(true);
        return (List<Object>) field.get(map.getMap());
    }

    /**
     * Taps the exact projected point: a down and an up 50 ms apart, then the looper is idled.
     */
    private static void tap(MapView map, LatLng place) {
        Point p = map.getMap().getProjection().toScreenLocation(place);
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aPatrolStartsInTheAreaPickedForIt() throws Exception {
        Activity patrols = patrols();
        assertEquals("平江网格", text(patrols, R.id.tv_area));
        patrols.findViewById(R.id.layout_area).performClick();
        pick(patrols, picker -> {
            assertTrue(picker instanceof AreaSelectActivity);
            Server.await(() -> texts(picker).contains("金鸡湖网格"));
            click(picker.getWindow().getDecorView(), "金鸡湖网格");
        });
        assertEquals("金鸡湖网格", text(patrols, R.id.tv_area));

        startPatrol(patrols);
        assertEquals("金鸡湖网格", newest().get("gridName").getAsString());
    }

    @Test
    public void aPatrolCountsTimeDistanceAndSpeedAndShowsTheEventsNearby() throws Exception {
        Activity trace = startPatrol();
        Server.await(() -> "2".equals(text(trace, R.id.mv_number)));
        walkUntil(() -> number(trace, R.id.tv_distance_trace) > 0);
        assertTrue(number(trace, R.id.tv_speed_trace) > 0);

        trace.findViewById(R.id.iv_start_pause).performClick();
        String time = text(trace, R.id.tv_time_trace);
        double km = number(trace, R.id.tv_distance_trace);
        walk(1.5);
        assertEquals(time, text(trace, R.id.tv_time_trace));
        // Resumed, the open stretch's distance is refused (its window has no end yet) until the pause closes it:
        // the refresh must outlive that refusal.
        trace.findViewById(R.id.iv_start_pause).performClick();
        walk(2);
        assertTrue(text(trace, R.id.tv_time_trace).compareTo(time) > 0);
        trace.findViewById(R.id.iv_start_pause).performClick();
        walkUntil(() -> number(trace, R.id.tv_distance_trace) > km);

        trace.findViewById(R.id.tv_need_deal).performClick();
        Activity near = Screen.next(trace);
        assertTrue(near instanceof NearEventActivity);
        Server.await(() -> texts(near).contains("厂房废气异味"));
        assertTrue(texts(near).contains("建筑工地扬尘"));
        assertFalse(texts(near).contains("餐馆油烟直排"));
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first, and ROOT itself is returned if it already has the type.
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Reports on the patrol: the two pictures, CONTENT, a place in 独墅湖网格 and with EVENT an event of 露天焚烧, 严重. */
    private static String report(Activity trace, String content, boolean event) throws Exception {
        trace.findViewById(R.id.tv_add_report).performClick();
        Activity add = Screen.next(trace);
        assertTrue(add instanceof AddRecodeActivity);
        fill(add, content, event);
        add.findViewById(R.id.tv_right).performClick();
        Server.await(add::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The report screen's INTENT_KEY extra is returned; the tests use it as the patrol
        // record's id.
        return add.getIntent().getStringExtra("INTENT_KEY");
    }

    /** Fills a report as report() does. */
    private static void fill(Activity add, String content, boolean event) throws Exception {
        // A dialog is expected to be open already on the report screen; its grid's first two items
        // are picked and 确定 confirms them.
        View chooser = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        GridView grid = find(chooser, GridView.class);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        click(chooser, "确定");
        ((EditText) add.findViewById(R.id.et_content)).setText(content);
        add.findViewById(R.id.ll_loc).performClick();
        pick(add, picker -> {
            MapView map = picker.findViewById(R.id.map);
            // The place is centred before it is tapped, so its projection lands inside the map;
            // the incident check later expects it to lie in 独墅湖网格.
            LatLng place = new LatLng(33.595, 117.075);
            map.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(place));
            tap(map, place);
        });
        if (event) {
            // The switch turns the report into an event, which then needs a title, a type and a
            // level, the last two picked from list screens.
            add.findViewById(R.id.sb_new_event).performClick();
            ((EditText) add.findViewById(R.id.et_title)).setText("湖边焚烧");
            add.findViewById(R.id.ll_type).performClick();
            pick(add, list -> click(list.getWindow().getDecorView(), "露天焚烧"));
            add.findViewById(R.id.ll_level).performClick();
            pick(add, list -> click(list.getWindow().getDecorView(), "严重"));
        }
    }

    private static void pictures() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // Writes dust0.png at 64x48 and dust1.png at 65x48 to the public Pictures directory,
        // giving the chooser two pictures.
        for (int i = 0; i < 2; i++) {
            ImageIO.write(new BufferedImage(64 + i, 48, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "dust" + i + ".png"));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)// as AppHost runs the app: the picked pictures are decoded for real
    public void aProblemAndAnEventReportedOnAPatrolReachItsRecord() throws Exception {
        pictures();
        Activity trace = startPatrol();
        // Both reports go to the same patrol, whose id the first one returns.
        String id = report(trace, "湖边道路积尘", false);
        report(trace, "湖边有人焚烧垃圾", true);

        JsonArray items = record(id).getAsJsonArray("inspectionContentList");
        // Items are expected in the order reported: the problem (describeType 0), then the event
        // (describeType 1), each with two comma-separated picture ids.
        JsonObject problem = items.get(0).getAsJsonObject(), event = items.get(1).getAsJsonObject();
        assertEquals("湖边道路积尘", problem.get("description").getAsString());
        assertEquals(0, problem.get("describeType").getAsInt());
        assertEquals(2, problem.get("pictureIds").getAsString().split(",").length);
        assertEquals("湖边焚烧", event.get("incidentName").getAsString());
        assertEquals(1, event.get("describeType").getAsInt());
        assertEquals(2, event.get("pictureIds").getAsString().split(",").length);
        // The event is fetched by its incidentId, and its type, level and area are checked as text
        // in the reply.
        String incident = ask("pollute-event-detail?id=" + event.get("incidentId").getAsString());
        assertTrue(incident.contains("\"露天焚烧\"") && incident.contains("\"严重\"") && incident.contains("独墅湖网格"));
    }

    /** A department without users yet lists nobody; a refused or lost upload leaves the report to send again. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aReportWhoseUploadFailsCanBeSentAgain() throws Exception {
        pictures();
        // A second server with an empty department, and an HTTP server that answers with status
        // 200 and HandlingTest.REFUSAL; both are stopped in finally.
        AgmsServer withEmptyDepartment = Server.start(Server.withAnEmptyDepartment());
        HttpServer refusing = Server.answering(200, HandlingTest.REFUSAL);
        try {
            Server.signIn();
            // The report screen is built directly with INTENT_KEY "1", without a patrol screen
            // behind it.
            Activity add = Robolectric.buildActivity(AddRecodeActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), AddRecodeActivity.class).putExtra("INTENT_KEY", "1")).setup().get();
            fill(add, "湖边道路积尘", false);
            // The same filled report is sent first to the refusing server, then to an unreachable
            // address.
            HandlingTest.uploadFails(add, Server.url(refusing));
            HandlingTest.uploadFails(add, Server.unreachable());
        } finally {
            refusing.stop(0);
            withEmptyDepartment.stop();
        }
    }

    /** Closed by the system mid-patrol, the screen's clock stops and so do its fixes (they would hide the count far away). */
    @Test
    public void aPatrolScreenDestroyedWhileRunningStopsItsClockAndFixes() throws Exception {
        Activity trace = startPatrol();
        // Waiting for the count of 2 shows that fixes are arriving before the screen is destroyed.
        Server.await(() -> "2".equals(text(trace, R.id.mv_number)));
        // Moving the device to 33.0,116.0 after the count shows lets the last check catch any fix
        // taken after destroy.
        System.setProperty("agms.location", "33.0,116.0");
        patrol.pause().stop().destroy();
        // Nulled so that closePatrol skips the screen that has already been destroyed.
        patrol = null;
        String time = text(trace, R.id.tv_time_trace);
        walk(2);
        assertEquals(time, text(trace, R.id.tv_time_trace));
        assertEquals(View.VISIBLE, trace.findViewById(R.id.mv_number).getVisibility());
    }

    @Test
    public void aPatrolEndsOnlyWhenPausedAndSendsItsSummaryFiguresAndTrack() throws Exception {
        Activity trace = startPatrol();
        // Both the title's back icon and the hardware back key are refused while the patrol runs:
        // same toast, the screen is not finishing, and the end bar stays hidden.
        trace.findViewById(R.id.iv_left).performClick();
        assertEquals("请先结束巡查", ShadowToast.getTextOfLatestToast());
        // Clears the first toast, so the check after the back key reads a new one.
        ShadowToast.reset();
        trace.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        trace.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("请先结束巡查", ShadowToast.getTextOfLatestToast());
        assertFalse(trace.isFinishing());
        assertEquals(View.GONE, trace.findViewById(R.id.ll_end_trace).getVisibility());

        // 2.5 s walked (about 25 s on the clock), a pause, a wait until at most 100 ms into a
        // wall-clock second, a resume, 5 s of looper time, 1.5 s walked, and a pause: two timed
        // stretches, as times.size() == 2 expects.
        walk(2.5);
        trace.findViewById(R.id.iv_start_pause).performClick();
        // Resumed at the start of a second, the next fix is stamped with the stretch's own start time
        // (a slow machine that misses the second fails the check below rather than passing it).
        while (System.currentTimeMillis() % 1000 > 100) Thread.sleep(10);
        trace.findViewById(R.id.iv_start_pause).performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        walk(1.5);
        trace.findViewById(R.id.iv_start_pause).performClick();
        walk(0.5);
        // Distance and time are read while paused, so they match what the end dialog sends.
        String km = text(trace, R.id.tv_distance_trace), time = text(trace, R.id.tv_time_trace);

        trace.findViewById(R.id.iv_end_trace).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(dialog, "提交");
        // The first 提交 with no summary is refused with a toast; only once the summary is set does
        // 提交 finish the screen.
        assertEquals("请输入巡查小结", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.ed_record)).setText("星湖街沿线巡查");
        click(dialog, "提交");
        walkUntil(trace::isFinishing);
        // The finishing screen is destroyed here and patrol nulled, so closePatrol leaves it
        // alone.
        patrol.pause().stop().destroy();
        patrol = null;
        ShadowLooper.idleMainLooper();// the stop-gather answer reaches the destroyed screen

        JsonObject record = record(newest().get("inspectionRecordId").getAsString());
        assertEquals("星湖街沿线巡查", record.get("inspectionSummary").getAsString());
        assertEquals(km + "公里", record.get("distance").getAsString());
        // The screen's "MM:SS" becomes "MM分SS秒" in the record, e.g. "02:05" → "02分05秒".
        assertEquals(time.replace(":", "分") + "秒", record.get("inspectionDuration").getAsString());
        JsonArray times = record.getAsJsonArray("times"), track = record.getAsJsonArray("track");
        assertEquals(2, times.size());
        // Some track point must carry exactly the second stretch's startTime, and the last point's
        // status must be 0.
        long resumed = times.get(1).getAsJsonObject().get("startTime").getAsLong();
        boolean stretchStart = false;
        for (int i = 0; i < track.size(); i++) stretchStart |= track.get(i).getAsJsonObject().get("time").getAsLong() == resumed;
        assertTrue(stretchStart);
        assertEquals(0, track.get(track.size() - 1).getAsJsonObject().get("status").getAsInt());
    }

    @Test
    public void pastPatrolsArePagedAndOneOpensWithItsProblemsAndTrack() throws Exception {
        Activity patrols = patrols();
        View screen = patrols.getWindow().getDecorView();
        click(screen, "巡查记录");
        RecyclerView rows = find(screen, RecyclerView.class);
        // At least two rows are loaded before paging is tried.
        Server.await(() -> rows.getAdapter().getItemCount() >= 2);
        int shown = rows.getAdapter().getItemCount();
        // Scrolls to the last row, then drags up 200 px on the rows' parent to ask for more; the
        // server has none, so a toast appears and the row count stays the same.
        rows.scrollToPosition(shown - 1);
        ShadowLooper.idleMainLooper();
        View refresh = (View) rows.getParent();
        long now = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 200, 200, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 200, 200, 0));
        Server.await(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(shown, rows.getAdapter().getItemCount());
        List<String> listed = texts(patrols);
        // The newer patrol must be listed above the older one.
        int newer = listed.indexOf("平江路沿线巡查，发现工地扬尘一处"), older = listed.indexOf("金鸡湖西岸巡查，未见明显污染");
        assertTrue(newer >= 0 && older > newer && listed.containsAll(Arrays.asList("金鸡湖网格", "巡查人:管理员", "30分00秒")));

        click(screen, "平江路沿线巡查，发现工地扬尘一处");
        // The record's answer comes before the page is laid out (a fast network).
        ActivityController<InspectioDetailActivity> opening = Robolectric.buildActivity(InspectioDetailActivity.class,
                shadowOf(patrols).getNextStartedActivity()).create();
        // Only create() has run; the sleep lets the record's reply arrive, and idling handles it
        // before start, resume and visible lay the page out.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        Activity detail = opening.start().resume().visible().get();
        Server.await(() -> texts(detail).contains("管理员"));
        List<String> shownDetail = texts(detail);
        for (String t : new String[]{"42分00秒", "1.63公里", "平江路沿线巡查，发现工地扬尘一处", "建筑工地扬尘"}) assertTrue(t, shownDetail.contains(t));
        // The page's last text holds the problem's lines joined by newlines, ending with its place
        // and its description.
        assertTrue(shownDetail.get(shownDetail.size() - 1).endsWith("\n平江路88号工地\n工地未覆盖防尘网"));
        RecyclerView pictures = detail.findViewById(R.id.rv_pic);
        assertEquals(1, pictures.getAdapter().getItemCount());
        ImageView picture = pictures.getChildAt(0).findViewById(R.id.iv_pic);
        // The picture counts as loaded once its drawable is a TransitionDrawable.
        walkUntil(() -> picture.getDrawable() instanceof TransitionDrawable);

        click(detail.getWindow().getDecorView(), "地图轨迹");
        MapView map = find(detail.getWindow().getDecorView(), MapView.class);
        Canvas frame = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        // Each pass draws the page into a 320x480 canvas before counting overlays, until there are
        // three.
        walkUntil(() -> {
            detail.getWindow().getDecorView().draw(frame);
            return overlays(map).size() == 3;
        });
        // Order matters: the two markers come first and the track's polyline last.
        List<Object> drawn = overlays(map);
        assertTrue(drawn.get(2) instanceof Polyline);
        assertEquals(new LatLng(33.642, 116.966).toString(), ((Marker) drawn.get(0)).getPosition().toString());
        assertEquals(new LatLng(33.655, 116.968).toString(), ((Marker) drawn.get(1)).getPosition().toString());
    }
}
