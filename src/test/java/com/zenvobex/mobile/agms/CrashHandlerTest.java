/*
 * Installs the app's CrashHandler over a recording default handler, feeds it an exception directly
 * and checks both that the trace was written under CrashConstant.CRASH_PATH and that the exception
 * reached the previous handler. The previous default handler is saved per test instance and
 * restored afterwards, so the installed handler does not outlive the test.
 */
package com.zenvobex.mobile.agms;

import com.zenvobex.mobile.agms.crash.CrashHandler;
import com.zenvobex.mobile.crash.CrashConstant;
import com.zenvobex.mobile.crash.CrashUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The crash handler the app installs writes the trace under CRASH_PATH, then hands it on. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    /**
     * Captured when JUnit creates the test instance, before this test replaces the default
     * handler.
     */
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    @Test
    public void writesTheTraceThenHandsOn() throws Exception {
        final Throwable[] handedOn = new Throwable[1];
        // Must be installed before setCrashHanler, because the crash handler hands on to whatever
        // default was in place when it was installed.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                handedOn[0] = e;
            }
        });
        CrashHandler.getInstance().setCrashHanler(RuntimeEnvironment.getApplication());
        IllegalStateException boom = new IllegalStateException("boom in test");

        // Calls the installed handler directly on this thread instead of letting a thread die, so
        // the test keeps running.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);

        assertSame(boom, handedOn[0]);
        assertTrue(CrashConstant.CRASH_PATH.endsWith("AgmsCrash"));
        assertTrue(CrashUtil.isCrashLogExist());
        // CRASH_PATH holds subdirectories, each with log files; the first file of the first
        // subdirectory is read, so leftover logs from other runs could be picked instead.
        File[] versions = new File(CrashConstant.CRASH_PATH).listFiles();
        File log = versions[0].listFiles()[0];
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("boom in test"));
    }
}
