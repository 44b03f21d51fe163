/*
 * Robolectric tests of what the launcher entry opens, run against a local AgmsServer started once
 * for the class. Each test launches the entry screen through Screen.launch and reads the login
 * form's fields by id. The second test signs in first and then clears the application's in-memory
 * user by reflection, so the launch can only fill the form from what the sign-in saved.
 */
package com.zenvobex.mobile.agms;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvobex.mobile.agms.activity.user.LoginActivity;
import com.zenvobex.mobile.agms.app.MainApplication;
import com.zenvobex.mobile.base.BaseApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import stub.server.AgmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The launcher entry opens the login screen: the app's version, and the last user who signed in. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * One server for both tests, started in startServer and stopped in stopServer.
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

    /**
     * Works on the EditText fields too, since EditText is a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void firstStartShowsLoginWithVersionAndEmptyUserName() throws Exception {
        Activity activity = Screen.launch();

        assertTrue(activity instanceof LoginActivity);
        assertEquals("1.0", text(activity, R.id.tv_version));
        assertEquals("", ((EditText) activity.findViewById(R.id.edit_use)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.edit_password)).getText().toString());
    }

    @Test
    public void aLaunchAfterSignInPreFillsTheSavedUser() throws Exception {
        Server.signIn();
        Field user = BaseApplication.class.getDeclaredField("currUser");  // a new process: only the saved copy
        user.setAccessible(true);
        // The field is cleared on the live MainApplication instance; without this the launch could
        // read the user still held in memory, and the test would not show the saved copy being
        // used.
        user.set(MainApplication.getInstance(), null);

        Activity login = Screen.launch();
        assertEquals("1.0", text(login, R.id.tv_version));
        assertEquals("admin", text(login, R.id.edit_use));
        assertEquals("123456", text(login, R.id.edit_password));
    }
}
