package com.zenvobex.mobile.agms;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Starts the app under Robolectric, its host here: the launcher activity against the server that
 * -Dagms.server names, its screen saved to target/screens/launch.png and its texts printed.
 * mvn test -Dtest=AppHost -Dagms.server=http://127.0.0.1:8080
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    @Test
    public void start() throws Exception {
        Activity activity = Screen.launch();
        // Runs what the launch posted to the main looper before the screen is saved.
        shadowOf(getMainLooper()).idle();
        System.out.println("screen: " + Screen.save(activity, "launch").getAbsolutePath());
        for (String text : Screen.texts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }
}
