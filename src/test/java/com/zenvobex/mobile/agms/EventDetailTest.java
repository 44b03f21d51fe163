/*
 * Opens rows from the event and alarm lists of the 管控 tab, using EventListTest's helpers, and
 * checks each detail screen's fields and records against the data the shared local server returns.
 * For events, it also checks that tapping a record's second picture opens the photo viewer on that
 * picture. For alarms, it checks that the analysis link opens DetailActivity for the site. The
 * agms.location property is set for the whole class and cleared afterwards, like in EventListTest.
 */
package com.zenvobex.mobile.agms;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.yalantis.ucrop.entity.LocalMedia;
import com.zenvobex.mobile.agms.activity.DetailActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import stub.server.AgmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A row of the event and alarm lists opens its detail: fields, pictures, records, the photo viewer. */
@RunWith(RobolectricTestRunner.class)
public class EventDetailTest {
    private static AgmsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Server.start();
        // Set before any test signs in, and cleared in stopServer so later classes do not inherit
        // it.
        System.setProperty("agms.location", "33.648,116.97");
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("agms.location");
        server.stop();
    }


    /** Opens the only row of the 处理中 tab of the list that the 管控 tab's ENTRY opens. */
    private static Activity openDoing(Activity main, int entry) throws Exception {
        // entry picks the list: tv_event for events, tv_pollute for alarms.
        Activity list = EventListTest.open(main, entry);
        RecyclerView doing = EventListTest.tab(list, 1).findViewById(R.id.rv);
        // Taps only once the 处理中 tab holds exactly one row, so the tap always opens that row.
        Server.await(() -> EventListTest.rows(doing) == 1);
        doing.getChildAt(0).performClick();
        return Screen.next(list);
    }

    /** The records of the 处置记录 tab, once there are COUNT. */
    private static RecyclerView records(Activity detail, int count) throws Exception {
        // Tab 1 of a detail screen is its records page; the poll waits for the expected number of
        // records before the caller reads them.
        RecyclerView records = EventListTest.tab(detail, 1).findViewById(R.id.rv_record);
        Server.await(() -> records.getAdapter().getItemCount() == count);
        return records;
    }

    @Test
    public void rowsOpenTheirDetailAndRecordsWhosePicturesOpenTheViewerThere() throws Exception {
        Activity main = Server.signIn();
        Activity event = openDoing(main, R.id.tv_event);
        assertEquals("事件处理", ((TextView) event.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Arrays.asList("事件详情", "处置记录"), Screen.texts(event.findViewById(R.id.main_tablayout)));
        View detail = EventListTest.tab(event, 0);
        Server.await(() -> Screen.texts(detail).contains("餐馆油烟直排"));
        assertEquals(Arrays.asList("事件名称", "餐馆油烟直排", "事件内容", "沿街餐馆未安装油烟净化设施", "事件等级", "一般", "污染类型", "餐饮油烟",
                "所在位置", "南门路12号", "上报人员", "管理员"), Screen.texts(detail));
        // The detail page's picture list holds one picture.
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.rv_pic)).getAdapter().getItemCount());

        RecyclerView records = records(event, 2);
        assertEquals("[管理员, 【上报】]", Screen.texts(records.getChildAt(0)).subList(0, 2).toString());
        assertEquals("[王建国, 【处理中】]", Screen.texts(records.getChildAt(1)).subList(0, 2).toString());
        assertEquals("已通知业主限期整改", Screen.texts(records.getChildAt(1)).get(3));
        // Rebinds the records and runs the pending layout, so the second record's nested picture
        // list has its children laid out before they are counted and tapped.
        records.getAdapter().notifyDataSetChanged();
        ShadowLooper.idleMainLooper();
        RecyclerView pictures = records.getChildAt(1).findViewById(R.id.rv_pic);
        assertEquals(1, pictures.getItemDecorationCount());
        assertEquals(2, pictures.getChildCount());
        pictures.getChildAt(1).performClick();
        // peekNextStartedActivity reads the intent without removing it, and the next line then
        // opens the viewer.
        Intent shown = shadowOf(event).peekNextStartedActivity();
        // The list passed to the viewer holds every picture of the record, and index 1 is the
        // tapped one.
        assertTrue(((List<LocalMedia>) shown.getSerializableExtra("selectMedia")).get(1).getPath().endsWith("/download/p5"));
        Activity viewer = Screen.next(event);
        // The page counter is one-based: the tapped second picture shows as 2/2 on page index 1.
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tvPageNum)).getText().toString());
        ViewPager pages = viewer.findViewById(R.id.viewpager);
        assertEquals(1, pages.getCurrentItem());
        // The image loads asynchronously, so the test polls until the drawable is set.
        Server.await(() -> ((ImageView) pages.getChildAt(0)).getDrawable() != null);

        Activity alarm = openDoing(main, R.id.tv_pollute);
        assertEquals("报警处理", ((TextView) alarm.findViewById(R.id.tv_title)).getText().toString());
        View alarmDetail = EventListTest.tab(alarm, 0);
        Server.await(() -> Screen.texts(alarmDetail).contains("时代广场站连续3小时数据无变化"));
        // The analysis link of an alarm opens the site's detail screen, whose first text is the
        // site name.
        alarmDetail.findViewById(R.id.tv_analysis).performClick();
        Activity site = Screen.next(alarm);
        assertTrue(site instanceof DetailActivity);
        assertEquals("时代广场站", Screen.texts(site.getWindow().getDecorView()).get(0));
        RecyclerView alarmRecords = records(alarm, 2);
        assertEquals("[时代广场站, 【报警】]", Screen.texts(alarmRecords.getChildAt(0)).subList(0, 2).toString());
        assertEquals("[李梅, 【处理中】]", Screen.texts(alarmRecords.getChildAt(1)).subList(0, 2).toString());
    }
}
