package com.zenvobex.mobile.agms;


import android.app.Activity;
import android.widget.EditText;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.Callable;

import stub.server.AgmsServer;

import static org.junit.Assert.fail;

/** The stand-in server for a test class, and waiting for the app's calls to it to come back. */
public final class Server {
    private Server() {
    }

    /**
     * Starts a server on the shipped data and points the app at it; call from @BeforeClass. Its
     * latest readings stay at this hour, so the screens and the test see the same values.
     */
    public static AgmsServer start() throws Exception {
        System.setProperty("agms.hour", String.valueOf(System.currentTimeMillis() / 3600000));
        AgmsServer server = AgmsServer.start(new File("stubs/server/data.json"), 0);
        System.setProperty("agms.server", server.url());
        return server;
    }

    /** Signs in as the data's user from the launcher screen and returns the main screen. */
    public static Activity signIn() throws Exception {
        final Activity login = Screen.launch();
        ((EditText) login.findViewById(R.id.edit_use)).setText("admin");
        ((EditText) login.findViewById(R.id.edit_password)).setText("123456");
        login.findViewById(R.id.button).performClick();
        await(login::isFinishing);
        return Screen.next(login);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("the screen never got there");
            }
            Thread.sleep(20);
        }
    }
}
