/*
 * Each test writes an update description and a small download into a class-wide temporary folder.
 * It points the agms.update property at that description as a file URI, then drives login, the
 * main screen and the 更多 tab. The update dialog is found among Robolectric's shown dialogs and
 * checked by its title and message. The download is confirmed by comparing the bytes of the saved
 * file with the bytes written.
 */
package com.zenvobex.mobile.agms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import me.majiajie.pagerbottomtabstrip.PageBottomTabLayout;
import stub.server.AgmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The update check at login, on the main screen and from 检查更新, against an update description. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    /**
     * As a ClassRule, the folder is created once before the class runs and deleted after it.
     */
    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();
    /**
     * The exact bytes the download must reproduce in the app's download folder.
     */
    private static final byte[] APK = "AGMS 2.0 build".getBytes(StandardCharsets.UTF_8);
    private static AgmsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // The property is cleared here so that later test classes do not check for updates against
        // this folder.
        System.clearProperty("agms.update");
    }

    /** Points the update setting at a description of that version, whose download is APK. */
    private static void describe(int versionCode) throws Exception {
        // newFile gives a fresh, uniquely named file on each call, so repeated describe calls in
        // one class do not overwrite each other.
        File apk = dir.newFile();
        Files.write(apk.toPath(), APK);
        File description = dir.newFile();
        // versionName 2.0 and the release note are what offered() expects in the dialog, as
        // "新版本：V2.0" and "修复登录问题". The downloadURL is a file URI of the APK file.
        Files.write(description.toPath(), ("{\"versionCode\":" + versionCode + ",\"versionName\":\"2.0\","
                + "\"releaseNote\":\"修复登录问题\",\"downloadURL\":\"" + apk.toURI() + "\"}").getBytes(StandardCharsets.UTF_8));
        // Must be set before the screens are launched, because the check already runs when the
        // login screen starts.
        System.setProperty("agms.update", description.toURI().toString());
    }

    /**
     * Returns the first showing AlertDialog that is not a ProgressDialog, or null if there is
     * none. A ProgressDialog is excluded because it is itself an AlertDialog, so a download
     * progress dialog would otherwise be taken for the offer.
     */
    private static AlertDialog shownUpdate() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof AlertDialog && !(d instanceof ProgressDialog)) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** Waits for the update dialog and checks what it says. */
    private static AlertDialog offered() throws Exception {
        Server.await(() -> shownUpdate() != null);
        // Looked up again after the wait, because the await condition cannot hand the dialog back.
        AlertDialog dialog = shownUpdate();
        assertEquals("新版本：V2.0", shadowOf(dialog).getTitle().toString());
        assertEquals("修复登录问题", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private static void checkUpdate(Activity main) {
        ((PageBottomTabLayout) main.findViewById(R.id.tab_main)).getChildAt(4).performClick();
        main.findViewById(R.id.layout_update).performClick();
    }

    @Test
    public void checkUpdateWithNoNewerVersionSaysItIsTheLatest() throws Exception {
        // The test expects version code 1 to count as no newer version, so only the toast may
        // appear and no dialog.
        describe(1);
        checkUpdate(Server.signIn());
        Server.await(() -> "已是最新版".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shownUpdate());
    }

    @Test
    public void aNewerVersionIsOfferedAtLoginOnTheMainScreenAndFromCheckUpdateAndDownloads() throws Exception {
        // Version 2 is offered three times here: when the login screen starts, again on the main
        // screen after sign-in, and once more from 检查更新.
        describe(2);
        Activity login = Screen.launch();
        AlertDialog dialog = offered();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The looper is run so that the dismissal is processed before the dialog's state is
        // asserted.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());

        ((EditText) login.findViewById(R.id.edit_use)).setText("admin");
        ((EditText) login.findViewById(R.id.edit_password)).setText("123456");
        login.findViewById(R.id.button).performClick();
        Server.await(login::isFinishing);
        Activity main = Screen.next(login);
        offered().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        checkUpdate(main);
        // Only the positive button starts the download, and the test waits for it below.
        offered().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A one-element array, so that the await lambda can store the file it found.
        File[] downloaded = new File[1];
        Server.await(() -> {
            File[] files = main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).listFiles();
            downloaded[0] = files == null || files.length == 0 ? null : files[0];
            // The first file is compared byte for byte with APK, so a missing folder, an empty one
            // or a half-written file all make the check fail and the wait retry.
            return downloaded[0] != null && Arrays.equals(APK, Files.readAllBytes(downloaded[0].toPath()));
        });
    }
}
