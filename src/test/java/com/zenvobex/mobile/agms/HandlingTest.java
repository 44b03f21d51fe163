package com.zenvobex.mobile.agms;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.yalantis.ucrop.entity.LocalMedia;
import com.zenvobex.mobile.constant.ServerUrl;
import com.zenvobex.mobile.network.RetrofitManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stub.server.AgmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Handling an event or an alarm from its detail screen: type, helper, pictures and text, sent after
 * the pictures are uploaded; the lists then show its new status and its record the pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class HandlingTest {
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

    /** Puts two photos (1600 x 1200 PNG) in the device's pictures folder. */
    static void photos() throws Exception {
        // The photos are 1600 x 1200, and the records later show them as 800x600, so the pictures
        // are scaled down before they are stored.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (int i = 0; i < 2; i++)
            ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "IMG_" + i + ".png"));
    }

    static void tap(AdapterView<?> list, int position) {
        // Idling first lets the list lay out its children. getChildAt counts from the first
        // visible row, which is why the first visible position is subtracted.
        ShadowLooper.idleMainLooper();
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        // Idling again runs whatever the click posted to the main thread.
        ShadowLooper.idleMainLooper();
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Taps the + cell of a picture grid, checks every picture in the picker, then 确定. */
    static void pick(GridView gv) {
        // The + cell is always the grid's last cell.
        tap(gv, gv.getCount() - 1);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AdapterView<?> grid = find(picker, GridView.class);
        for (int i = 0; i < grid.getCount(); i++) tap(grid, i);
        ManageTabTest.text(picker, "确定").performClick();
        ShadowLooper.idleMainLooper();
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The screen that tapping the view ID of CALLER starts. */
    static Activity open(Activity caller, int id) {
        caller.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return Screen.next(caller);
    }

    /** Hands the result that STARTED finished with back to CALLER. */
    static void back(Activity caller, Activity started) {
        // Only a finished screen carries its final result.
        assertTrue(started.isFinishing());
        // Robolectric does not deliver results on its own. receiveResult passes the started
        // screen's result to the caller's onActivityResult, matched by the intent the caller
        // started it with.
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Picks the row reading TEXT in the list screen (SelectListActivity) that tapping ID opens. */
    static void choose(Activity caller, int id, String text) {
        Activity list = open(caller, id);
        RecyclerView rv = list.findViewById(R.id.rv);
        // The list must be laid out before the row with TEXT can be found.
        ShadowLooper.idleMainLooper();
        rv.findContainingItemView(ManageTabTest.text(rv, text)).performClick();
        back(caller, list);
    }

    /** Waits until the app's server calls have all come back and been handled. */
    static void settle() throws Exception {
        // The Retrofit call factory is cast to OkHttpClient so its dispatcher can report how many
        // calls are still in flight.
        Dispatcher calls = ((OkHttpClient) RetrofitManager.getRetrofit().callFactory()).dispatcher();
        Server.await(() -> calls.runningCallsCount() == 0);
        // When the count reaches zero, the callbacks may still be queued on the main thread;
        // idling runs them.
        ShadowLooper.idleMainLooper();
    }

    /** Taps 提交/核实 and returns the toast, checking that nothing went out (no upload started). */
    static String refused(Activity screen) {
        screen.findViewById(R.id.tv_right).performClick();
        // A progress dialog that is not showing means no upload began.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    /** Submits the screen and waits until it closes with its 提交成功. */
    static void submit(Activity screen) throws Exception {
        screen.findViewById(R.id.tv_right).performClick();
        Server.await(screen::isFinishing);
        assertTrue(ShadowToast.showedToast("提交成功"));
    }

    /** What an upload service answers when it keeps no file. */
    static final String REFUSAL = "{\"code\":\"500\",\"message\":\"没有收到文件\"}";

    /**
     * Submits the screen with its pictures going to SERVER and checks that the upload fails with
     * its 上传失败 and leaves the screen open and free to send again.
     */
    static void uploadFails(Activity screen, String server) throws Exception {
        // BASE_URL is static, so every later request also goes to SERVER until it is set back.
        ServerUrl.BASE_URL = server;
        // The toast record is cleared so that a 上传失败 from an earlier attempt cannot satisfy the
        // wait below.
        ShadowToast.reset();
        screen.findViewById(R.id.tv_right).performClick();
        Server.await(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
    }

    /** The list of status tab TAB of a list screen. */
    static RecyclerView list(Activity screen, int tab) {
        return EventListTest.tab(screen, tab).findViewById(R.id.rv);
    }

    /** Opens row ROW of status tab TAB of a list screen and returns the record rows of its 处置记录 tab. */
    static RecyclerView records(Activity screen, int tab, int row) throws Exception {
        list(screen, tab).getChildAt(row).performClick();
        Activity detail = Screen.next(screen);
        settle();
        return detail.findViewById(R.id.rv_record);
    }

    /**
     * The last record's texts (man, status, content) and the sizes of the pictures that the viewer
     * opened from its first picture shows.
     */
    static String lastRecord(RecyclerView records) throws Exception {
        View last = records.getChildAt(records.getChildCount() - 1);
        List<String> texts = Screen.texts(last);
        // Only the man, status and content are compared; the third text is dropped.
        texts.remove(2);
        ((RecyclerView) last.findViewById(R.id.rv_pic)).getChildAt(0).findViewById(R.id.iv_pic).performClick();
        List<String> sizes = new ArrayList<>();
        // The viewer is never launched. Its intent's selectMedia extra lists the pictures, and
        // each path is read as a URL, so the sizes are those of the stored files.
        for (LocalMedia shown : (List<LocalMedia>) shadowOf((Activity) records.getContext()).getNextStartedActivity().getSerializableExtra("selectMedia")) {
            BufferedImage image = ImageIO.read(new URL(shown.getPath()));
            sizes.add(image.getWidth() + "x" + image.getHeight());
        }
        // For example "[管理员, 【处理中】, 已督促工地覆盖防尘网（转交市生态环境局李梅协办）] [800x600]".
        return texts + " " + sizes;
    }

    @Test
    public void handlingAnEventHandsItToAHelperWithItsPicturesAndItShowsUnderWayWithItsRecord() throws Exception {
        photos();
        Activity main = Server.signIn();
        Activity events = EventListTest.open(main, R.id.tv_event);
        RecyclerView undo = list(events, 0);
        Server.await(() -> EventListTest.rows(undo) == 2);
        undo.getChildAt(0).performClick();
        Activity detail = Screen.next(events);
        settle();
        assertTrue(Screen.texts(root(detail)).containsAll(Arrays.asList("核实", "建筑工地扬尘", "平江路88号工地", "无需协办")));

        Activity helpers = open(detail, R.id.ll_assist);
        ListView rows = helpers.findViewById(R.id.adrr_listview);
        helpers.findViewById(R.id.tv_title).performClick();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_done_type), 2);
        assertEquals(Arrays.asList("市生态环境局", "王建国", "市生态环境局", "李梅", "市生态环境局"), Screen.texts(rows));
        ((EditText) helpers.findViewById(R.id.et_search)).setText("李");
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("市生态环境局", "李梅", "市生态环境局"), Screen.texts(rows));
        tap(rows, 0);
        back(detail, helpers);
        assertEquals("李梅", ((TextView) detail.findViewById(R.id.tv_assist)).getText().toString());

        GridView gv = detail.findViewById(R.id.gv);
        pick(gv);
        // Two pictures plus the + cell.
        assertEquals(3, gv.getCount());
        tap(gv, 1);
        Activity viewer = Screen.next(detail);
        // The viewer opens on the tapped second picture; after the delete, one picture is left,
        // shown as 1/1.
        assertEquals("2/2", Screen.texts(root(viewer)).get(0));
        assertTrue(viewer.findViewById(R.id.photo_bt_del).isShown());
        viewer.findViewById(R.id.photo_bt_del).performClick();
        assertEquals("1/1", Screen.texts(root(viewer)).get(0));
        viewer.finish();
        back(detail, viewer);
        // One picture plus the + cell remain, so the record below shows one size.
        assertEquals(2, gv.getCount());
        ((EditText) detail.findViewById(R.id.et)).setText("已督促工地覆盖防尘网");
        submit(detail);

        // Submitting moves the event out of 未处理 (two rows become one) and into 处理中.
        Server.await(() -> EventListTest.rows(undo) == 1);
        assertEquals("[污染事件, 厂房废气异味, 未处理, 厂区附近有刺激性气味, 金鸡湖网格, 4.2km]", EventListTest.row(undo, 0));
        RecyclerView doing = list(events, 1);
        Server.await(() -> EventListTest.rows(doing) == 2);
        assertEquals("[污染事件, 建筑工地扬尘, 处理中, 工地未覆盖防尘网，现场扬尘明显, 平江网格, 241m]", EventListTest.row(doing, 0));
        assertEquals("[管理员, 【处理中】, 已督促工地覆盖防尘网（转交市生态环境局李梅协办）] [800x600]", lastRecord(records(events, 1, 0)));
    }

    /** A pollution alarm's type then counts in the 管控 tab's pie of event types (over 扬尘污染 100% before). */
    @Test
    public void handlingAnAlarmNeedsTextPicturesAndForPollutionItsTypeAndThenEndsIt() throws Exception {
        photos();
        Activity main = Server.signIn();
        Activity alarms = EventListTest.open(main, R.id.tv_pollute);
        RecyclerView undo = list(alarms, 0);
        Server.await(() -> EventListTest.rows(undo) == 1);
        undo.getChildAt(0).performClick();
        Activity detail = Screen.next(alarms);
        settle();
        // The checks come in this order: content first, then photos, then the pollution type.
        assertEquals("请输入处理内容", refused(detail));
        ((EditText) detail.findViewById(R.id.et)).setText("已通知周边工地洒水");
        assertEquals("照片为空哦", refused(detail));
        pick(detail.findViewById(R.id.gv));
        // Unchecking cb1 through cb2 hides the type choice; checking cb1 again makes the type
        // required.
        detail.findViewById(R.id.cb2).performClick();
        assertFalse(Screen.texts(root(detail)).contains("污染类型"));
        detail.findViewById(R.id.cb1).performClick();
        assertEquals("请选择污染类型", refused(detail));
        choose(detail, R.id.ll_type, "工业废气");
        submit(detail);

        Server.await(() -> EventListTest.rows(undo) == 0);
        RecyclerView done = list(alarms, 2);
        Server.await(() -> EventListTest.rows(done) == 20);
        assertEquals("[数据报警, PM2.5浓度超标, 已处理, 观前街站PM2.5小时浓度超过115μg/m³, 平江网格, 997m]", EventListTest.row(done, 0));
        assertEquals("[管理员, 【已完结】, 已通知周边工地洒水] [800x600, 800x600]", lastRecord(records(alarms, 2, 0)));
        View tab = ManageTabTest.manageTab(Server.signIn());
        // Before this alarm, 扬尘污染 made up 100% of the pie. The added 工业废气 splits it 50/50.
        Server.await(() -> Screen.texts(tab).containsAll(Arrays.asList("扬尘污染 50.00%", "工业废气 50.00%")));
    }

    /** A department without users yet lists nobody; a refused or lost upload can be sent again. */
    @Test
    public void anEventWhoseUploadFailsCanBeSentAgain() throws Exception {
        photos();
        AgmsServer withEmptyDepartment = Server.start(Server.withAnEmptyDepartment());
        // The HTTP status is 200 but the body carries code 500. Both this refusal and an
        // unreachable server must end in 上传失败.
        HttpServer refusing = Server.answering(200, REFUSAL);
        // The finally block stops both servers even when an assertion fails, so later tests do not
        // find them still running.
        try {
            Activity events = EventListTest.open(Server.signIn(), R.id.tv_event);
            RecyclerView undo = list(events, 0);
            Server.await(() -> EventListTest.rows(undo) == 2);
            undo.getChildAt(0).performClick();
            Activity detail = Screen.next(events);
            settle();
            pick(detail.findViewById(R.id.gv));
            ((EditText) detail.findViewById(R.id.et)).setText("已督促工地覆盖防尘网");
            uploadFails(detail, Server.url(refusing));
            uploadFails(detail, Server.unreachable());
        } finally {
            refusing.stop(0);
            withEmptyDepartment.stop();
        }
    }

    /** The same for an alarm, whose site link waits for its detail (here lost with the network). */
    @Test
    public void anAlarmWhoseDetailOrUploadFailsStaysUsable() throws Exception {
        photos();
        AgmsServer withEmptyDepartment = Server.start(Server.withAnEmptyDepartment());
        HttpServer refusing = Server.answering(200, REFUSAL);
        try {
            Activity alarms = EventListTest.open(Server.signIn(), R.id.tv_pollute);
            RecyclerView undo = list(alarms, 0);
            Server.await(() -> EventListTest.rows(undo) == 1);
            // The working address is saved so it can be restored after the detail load is made to
            // fail.
            String server = ServerUrl.BASE_URL;
            ServerUrl.BASE_URL = Server.unreachable();
            undo.getChildAt(0).performClick();
            Activity unloaded = Screen.next(alarms);
            settle();
            unloaded.findViewById(R.id.tv_analysis).performClick();
            // With no detail loaded, tapping the site link starts nothing.
            assertNull(shadowOf(unloaded).getNextStartedActivity());

            ServerUrl.BASE_URL = server;
            undo.getChildAt(0).performClick();
            Activity detail = Screen.next(alarms);
            settle();
            ((EditText) detail.findViewById(R.id.et)).setText("已通知周边工地洒水");
            pick(detail.findViewById(R.id.gv));
            detail.findViewById(R.id.cb2).performClick();
            uploadFails(detail, Server.url(refusing));
            uploadFails(detail, Server.unreachable());
        } finally {
            refusing.stop(0);
            withEmptyDepartment.stop();
        }
    }
}
