/*
 * Robolectric tests of the 地图 tab, run with native graphics so the map can be drawn into a bitmap
 * and its pixels read. open() sets the system properties agms.location (device fixes separated by
 * semicolons, one per locate tap, or empty for none) and agms.district (a named outline) before
 * signing in. It then waits until the map holds 平江网格's three monitor markers and one outline
 * polyline. Markers and polylines are read from BaiduMap's private overlays list by reflection,
 * and each marker's model comes from its extra info. Taps, popup choices and zooms are simulated,
 * with the main looper idled so that their effects run before the checks.
 */
package com.zenvobex.mobile.agms;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.zenvobex.mobile.agms.activity.DetailActivity;
import com.zenvobex.mobile.agms.activity.area.AreaSelectActivity;
import com.zenvobex.mobile.agms.model.ModelAreaInfoBase;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stub.server.AgmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 地图 tab: the area's monitors as markers, filters, a marker's window, locating, another area. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTabTest {
    /**
     * Compared with equals against names(), so the markers must appear in this order in the
     * overlays list.
     */
    private static final List<String> PINGJIANG = Arrays.asList("平江路站", "观前街站", "拙政园站");
    private static AgmsServer server;
    /**
     * Set by open() in each test and used by every helper; JUnit makes a new instance for each
     * test.
     */
    private Activity main;
    private MapView map;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Cleared so that these settings do not reach later test classes run in the same JVM.
        System.clearProperty("agms.location");
        System.clearProperty("agms.district");
    }

    /** Signs in with the device at LOCATION, opens the 地图 tab and waits for 平江网格's markers and outline. */
    private void open(String location) throws Exception {
        System.setProperty("agms.location", location);
        // The area name, a colon, then four corners as latitude,longitude joined by semicolons;
        // the wait below expects this outline to be drawn as exactly one polyline.
        System.setProperty("agms.district", "平江网格:33.66,116.96;33.66,116.98;33.63,116.98;33.63,116.96");
        main = Server.signIn();
        ((ViewGroup) main.findViewById(R.id.tab_main)).getChildAt(1).performClick();
        // The tab's map view exists only after the click has been handled, so it is awaited before
        // being read.
        Server.await(() -> main.findViewById(R.id.mapview) != null);
        map = main.findViewById(R.id.mapview);
        Server.await(() -> names().equals(PINGJIANG) && count(Polyline.class) == 1);
    }

    private void locate() throws Exception {
        main.findViewById(R.id.iv_location).performClick();
        Server.await(() -> map.getMap().getMapStatus().target.latitude < 33.6519);// off the configured centre (33.65190151), onto the fix
    }

    @SuppressWarnings("unchecked")
    private List<Object> overlays() throws Exception {
        Field field = BaiduMap.class.getDeclaredField("overlays");
        field.setAccessible(true);
        // Copied so that callers iterate a snapshot rather than the list the map changes while it
        // loads.
        return new ArrayList<>((List<Object>) field.get(map.getMap()));
    }

    private long count(Class<?> type) throws Exception {
        // Used as count(Polyline.class) to see whether an area outline is drawn.
        return overlays().stream().filter(type::isInstance).count();
    }

    private Marker marker(String name) throws Exception {
        for (Object o : overlays()) {
            // Returns the first marker whose model has that name, or null; model() takes the
            // ModelAreaInfoBase stored under "model" in the marker's extra-info bundle.
            if (o instanceof Marker && model((Marker) o).getName().equals(name)) return (Marker) o;
        }
        return null;
    }

    private static ModelAreaInfoBase model(Marker marker) {
        return (ModelAreaInfoBase) marker.getExtraInfo().getSerializable("model");
    }

    private List<String> names() throws Exception {
        List<String> names = new ArrayList<>();
        for (Object o : overlays()) if (o instanceof Marker) names.add(model((Marker) o).getName());
        return names;
    }

    private void zoom(float zoom) throws Exception {
        map.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
        // A second of main-looper time lets the new zoom be applied; the wait then requires
        // exactly one outline on the map.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Server.await(() -> count(Polyline.class) == 1);
    }

    /** Whether the drawn map shows white text: the markers' values (nothing else on it is white). */
    private boolean valuesShown() {
        // Draws the whole map view into a new ARGB bitmap and scans every pixel for exact white,
        // so a pixel that is nearly white does not count.
        Bitmap bitmap = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(bitmap));
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return Arrays.stream(pixels).anyMatch(p -> p == Color.WHITE);
    }

    /**
     * Unlike PatrolTest's click, this clicks every matching view in the tree, not just the first,
     * and clicks the text view itself rather than a clickable parent.
     */
    private static void click(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            ShadowLooper.idleMainLooper();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) click(((ViewGroup) root).getChildAt(i), text);
        }
    }

    private void tap(Marker marker) {
        // The marker's position is projected to screen pixels and touched 3 pixels above that
        // point; a down and an up 50 ms apart make one tap.
        Point p = map.getMap().getProjection().toScreenLocation(marker.getPosition());
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y - 3, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y - 3, 0));
        ShadowLooper.idleMainLooper();
    }

    private void filter(String... choices) {
        main.findViewById(R.id.iv_select).performClick();
        ShadowLooper.idleMainLooper();
        for (String choice : choices) {
            // Each choice is clicked in the newest popup window, which the filter icon opened once
            // the looper was idled; choices go in order, e.g. "站点", "国控站", "PM2.5", then "确定" to
            // apply them.
            click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), choice);
        }
    }

    /**
     * Registering the package with the shadow package manager makes it appear installed to the
     * app's check for map apps.
     */
    private static void install(String app) {
        PackageInfo info = new PackageInfo();
        info.packageName = app;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private Intent navigate() {
        map.findViewById(R.id.rl_navigation_map).performClick();
        // The started intent, or null when the navigation row started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void mapTabShowsTheAreasMonitorsAndOutlineWithValuesOnlyPastZoom16() throws Exception {
        open("33.6475,116.970");
        for (String name : PINGJIANG) {// in view as the tab first opens, on its configured city
            Point place = map.getMap().getProjection().toScreenLocation(marker(name).getPosition());
            // Each marker's projection must fall inside the view: 0 ≤ x < width and 0 ≤ y <
            // height.
            assertTrue(name, place.x >= 0 && place.x < map.getWidth() && place.y >= 0 && place.y < map.getHeight());
        }
        locate();
        // After locating, values are hidden; zoom 17 shows them and zoom 16 hides them again,
        // while the same three markers stay on the map.
        assertFalse(valuesShown());
        zoom(17);
        assertEquals(PINGJIANG, names());
        assertTrue(valuesShown());
        zoom(16);
        assertEquals(PINGJIANG, names());
        assertFalse(valuesShown());
    }

    @Test
    public void filterPopupAndRefreshIconReloadTheMarkers() throws Exception {
        open("33.6475,116.970");
        // The first load's value for 观前街站, kept to show that the PM2.5 filter reloads the marker
        // with a different value.
        String aqi = model(marker("观前街站")).getValue();
        filter("网格", "确定");
        // With "网格" chosen, the grid itself is the only marker.
        Server.await(() -> names().equals(Arrays.asList("平江网格")));
        filter("站点", "国控站", "PM2.5", "确定");
        Server.await(() -> names().equals(Arrays.asList("观前街站")));
        Marker shown = marker("观前街站");
        assertNotEquals(aqi, model(shown).getValue());

        main.findViewById(R.id.iv_refresh).performClick();
        // Compared by identity: the refresh shows up as a new Marker object, while the name list
        // and the value stay the same.
        Server.await(() -> marker("观前街站") != shown);
        assertEquals(Arrays.asList("观前街站"), names());
        assertEquals(model(shown).getValue(), model(marker("观前街站")).getValue());
    }

    @Test
    public void tappingAMarkerOpensItsWindowWhoseNameShowsDetailAndWhoseRowNavigates() throws Exception {
        open("33.6475,116.970");
        locate();
        tap(marker("观前街站"));
        assertTrue(Screen.texts(map).contains("观前街站"));

        map.findViewById(R.id.rl_name_info).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the tapped marker's model; on this server 观前街站's id is "S2".
        assertEquals("S2", ((ModelAreaInfoBase) detail.getSerializableExtra("model")).getId());

        // With no map app installed, nothing is started and a toast says so; with only Amap, its
        // route URI is used; once Baidu is installed too, the intent targets Baidu's package.
        assertNull(navigate());
        assertEquals("未安装百度、高德地图", ShadowToast.getTextOfLatestToast());
        install("com.autonavi.minimap");
        assertTrue(navigate().getData().toString().startsWith("androidamap://route?sourceApplication=大气网格监管&dlat=33.642&dlon=116.962&dname=观前街站"));
        install("com.baidu.BaiduMap");
        Intent baidu = navigate();
        assertEquals("com.baidu.BaiduMap", baidu.getPackage());
        assertTrue(baidu.getData().toString().startsWith("bdapp://map/direction?destination=latlng:33.642,116.962|name:观前街站"));
    }

    @Test
    public void locateIconCentresTheMapOnTheDeviceOncePerTap() throws Exception {
        open("33.63,117.04;33.65,116.95");
        locate();
        // Two more seconds pass with no tap and the centre must still be the first fix, so a new
        // position is taken only on a tap.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(new LatLng(33.63, 117.04).toString(), map.getMap().getMapStatus().target.toString());
        assertEquals(13f, map.getMap().getMapStatus().zoom, 0);
        locate();
        // The second tap is detected by longitude: the second fix's 116.95 is below 116.99, the
        // first fix's 117.04 above it.
        Server.await(() -> map.getMap().getMapStatus().target.longitude < 116.99);
        assertEquals(new LatLng(33.65, 116.95).toString(), map.getMap().getMapStatus().target.toString());
    }

    @Test
    public void aFailedFixLeavesTheMapWhereItIs() throws Exception {
        open("");// no position: every fix fails
        // The centre the tab opened on, before any fix.
        String shown = map.getMap().getMapStatus().target.toString();
        main.findViewById(R.id.iv_location).performClick();
        // Two seconds of looper time give the failed fix time to act before the centre is
        // compared.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(shown, map.getMap().getMapStatus().target.toString());
    }

    @Test
    public void anAreaPickedFromTheTitleReloadsTheMarkers() throws Exception {
        open("33.6475,116.970");
        main.findViewById(R.id.title_name).performClick();
        Activity picker = Screen.next(main);
        assertTrue(picker instanceof AreaSelectActivity);
        // The picker loads its list asynchronously, so the area name is awaited before it is
        // tapped.
        Server.await(() -> Screen.texts(picker.getWindow().getDecorView()).contains("金鸡湖网格"));
        click(picker.getWindow().getDecorView(), "金鸡湖网格");
        // Picking an area finishes the picker straight away.
        assertTrue(picker.isFinishing());
        Server.await(() -> names().equals(Arrays.asList("湖西站", "时代广场站")));
        assertEquals("金鸡湖网格", ((TextView) main.findViewById(R.id.title_name)).getText().toString());
        // The new area's markers appear without an outline: agms.district gives one only for 平江网格.
        assertEquals(0, count(Polyline.class));
    }
}
