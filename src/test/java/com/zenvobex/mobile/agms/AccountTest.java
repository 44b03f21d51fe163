/*
 * Robolectric test that drives the more tab end to end against a stub server. The server is
 * started once for the class and stopped after the class finishes. The single test signs in, opens
 * the tab and checks the user name. It then visits the about and QR code screens, changes the
 * password and signs in again with the new one, and finally signs out. Screen.next supplies the
 * activity that each click started. Server.await is given a condition to wait for wherever the app
 * answers after the server replies.
 */
package com.zenvobex.mobile.agms;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvobex.mobile.agms.activity.MainTabActivity;
import com.zenvobex.mobile.agms.activity.more.AboutActivity;
import com.zenvobex.mobile.agms.activity.more.ChangePasActivity;
import com.zenvobex.mobile.agms.activity.more.QRCodeActivity;
import com.zenvobex.mobile.agms.activity.user.LoginActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import me.majiajie.pagerbottomtabstrip.PageBottomTabLayout;
import stub.server.AgmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The 更多 tab: the user, about, the QR code, changing the password and signing out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static AgmsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static Activity moreTab(Activity main) throws Exception {
        ((PageBottomTabLayout) main.findViewById(R.id.tab_main)).getChildAt(4).performClick();
        // Seeing the logout button on screen is the sign that the more tab's page is showing.
        Server.await(() -> main.findViewById(R.id.btn_logout) != null && main.findViewById(R.id.btn_logout).isShown());
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view and builds the screen it opens. */
    private static Activity open(Activity from, int id) {
        from.findViewById(id).performClick();
        return Screen.next(from);
    }

    @Test
    public void moreTabShowsTheUserAboutAndQrCodeChangesThePasswordAndSignsOut() throws Exception {
        Activity main = moreTab(Server.signIn());
        // The identity line is expected to show the signed-in account, admin.
        assertEquals("admin", text(main, R.id.account_identity));
        Activity about = open(main, R.id.about_relayout);
        assertTrue(about instanceof AboutActivity);
        assertEquals("版本：V1.0", text(about, R.id.tv_version));
        Activity qr = open(main, R.id.rl_qr_code);
        assertTrue(qr instanceof QRCodeActivity);
        assertTrue(Screen.texts(qr.getWindow().getDecorView()).contains("扫描二维码，下载大气网格监管"));
        // The back arrow on the QR screen closes it, so that screen is expected to be finishing.
        qr.findViewById(R.id.iv_left).performClick();
        assertTrue(qr.isFinishing());

        Activity change = open(main, R.id.rl_change_password);
        assertTrue(change instanceof ChangePasActivity);
        // The old password 123456 is entered, followed by the new one, 654321, typed twice to
        // match.
        type(change, R.id.old_password_et, "123456");
        type(change, R.id.new_password_et, "654321");
        type(change, R.id.new_password_et_sure, "654321");
        change.findViewById(R.id.sure).performClick();
        // The screen finishes only after the server accepts the change, so the test waits for that
        // rather than checking at once.
        Server.await(change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // After the change, the app is expected to open the login screen with the user name filled
        // in and the password cleared.
        Activity login = Screen.next(change);
        assertTrue(login instanceof LoginActivity);
        assertEquals("admin", text(login, R.id.edit_use));
        assertEquals("", text(login, R.id.edit_password));

        // Signing in again must use the new password, 654321.
        type(login, R.id.edit_password, "654321");
        login.findViewById(R.id.button).performClick();
        Server.await(login::isFinishing);
        main = moreTab(Screen.next(login));
        assertTrue(main instanceof MainTabActivity);
        // Logging out is expected to finish the main screen and open login, again keeping the name
        // and clearing the password.
        login = open(main, R.id.btn_logout);
        assertTrue(main.isFinishing());
        assertTrue(login instanceof LoginActivity);
        assertEquals("admin", text(login, R.id.edit_use));
        assertEquals("", text(login, R.id.edit_password));
    }
}
