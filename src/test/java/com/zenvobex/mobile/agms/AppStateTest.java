/*
 * Checks how BaseApplication and MainApplication fall back when their in-memory user or area is
 * missing, by blanking private fields through reflection and reading the getters again. setUp
 * resets both static area fields to empty ModelAreaBase objects, so each test starts from empty
 * areas whatever an earlier test set. The tests show that setters keep a copy the getters can
 * rebuild from, that the inspection area falls back to the monitor area, and that a user can be
 * read from the JSON saved under "user".
 */
package com.zenvobex.mobile.agms;

import com.zenvobex.mobile.agms.app.MainApplication;
import com.zenvobex.mobile.agms.model.ModelAreaBase;
import com.zenvobex.mobile.base.BaseApplication;
import com.zenvobex.mobile.cache.SharedUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The current user's and the current area's fallbacks in BaseApplication and MainApplication. */
@RunWith(RobolectricTestRunner.class)
public class AppStateTest {
    private MainApplication app;

    @Before
    public void setUp() throws Exception {
        // The cast requires Robolectric's application to be the app's MainApplication.
        app = (MainApplication) RuntimeEnvironment.getApplication();
        set(MainApplication.class, null, "modelAreaBase", new ModelAreaBase());
        set(MainApplication.class, null, "modelInspectionAreaBase", new ModelAreaBase());
    }

    /**
     * Pass a null target for a static field.
     */
    private static void set(Class<?> owner, Object target, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @Test
    public void currentUserWithoutASerializedCopyComesFromSharedJsonThenEmpty() throws Exception {
        // Without saved data the current user is still a non-null object, but it is not logged in.
        assertNotNull(app.getCurrUser());
        assertFalse(app.isLogin());

        // Clearing currUser after saving forces getCurrUser to rebuild the user from the JSON
        // under "user", and a user with a session id counts as logged in.
        SharedUtil.getInstance().saveData("user", "{\"id\":\"9\",\"userName\":\"json\",\"sessionId\":\"j1\"}");
        set(BaseApplication.class, app, "currUser", null);
        assertEquals("json", app.getCurrUser().getUserName());
        assertTrue(app.isLogin());
    }

    @Test
    public void areasComeFromTheSerializedCopyAndThePatrolAreaSharesTheMonitorArea() throws Exception {
        assertNotNull(MainApplication.getModelAreaBase());
        // An empty area yields the name 错误名称.
        assertEquals("错误名称", MainApplication.getMonitorName());

        ModelAreaBase grid = new ModelAreaBase();
        grid.setId("g1");
        grid.setName("一号网格");
        MainApplication.setModelAreaBase(grid);
        set(MainApplication.class, null, "modelAreaBase", new ModelAreaBase());
        set(MainApplication.class, null, "modelInspectionAreaBase", null);
        // The in-memory area has been replaced with an empty one, yet the name set before is
        // returned, so the setter keeps a copy that the getter falls back on.
        assertEquals("一号网格", MainApplication.getMonitorName());
        ModelAreaBase monitor = MainApplication.getModelAreaBase();
        // With no inspection area, the monitor area object itself is returned.
        assertSame(monitor, MainApplication.getInspectionModelAreaBase());

        ModelAreaBase patrol = new ModelAreaBase();
        patrol.setId("g2");
        MainApplication.setInspectionModelAreaBase(patrol);
        set(MainApplication.class, null, "modelInspectionAreaBase", new ModelAreaBase());
        // The inspection area likewise comes back from its own kept copy after its field is
        // blanked, and it is no longer the monitor area.
        assertEquals("g2", MainApplication.getInspectionModelAreaBase().getId());
        assertNotSame(monitor, MainApplication.getInspectionModelAreaBase());
    }
}
