/*
 * Runs the whole reset flow on Robolectric screens against one stub server shared by the class.
 * The name typed on the login screen carries over to the reset screen. The code the server
 * recorded for that name is read back and typed in. A mismatched repeat is refused on the device,
 * and the matching one closes the screen. The same login screen then signs in with the new
 * password.
 */
package com.zenvobex.mobile.agms;

import android.app.Activity;
import android.widget.EditText;

import com.zenvobex.mobile.agms.activity.MainTabActivity;
import com.zenvobex.mobile.agms.activity.user.ForgetPasActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.AgmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A forgotten password: the SMS code from the server, the new password typed twice, then signing in. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
    /**
     * One instance serves every test in the class: it is started before the first test and stopped
     * after the last.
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

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void theSmsCodeAndANewPasswordTypedTwiceLetTheUserSignIn() throws Exception {
        Activity login = Screen.launch();
        type(login, R.id.edit_use, "admin");
        // Nothing is sent yet; the user name typed above has to appear already filled in on the
        // reset screen.
        login.findViewById(R.id.tv_forget_password).performClick();
        Activity forget = Screen.next(login);
        assertTrue(forget instanceof ForgetPasActivity);
        assertEquals("admin", ((EditText) forget.findViewById(R.id.et_phone)).getText().toString());

        forget.findViewById(R.id.tv_get_code).performClick();
        // The code request is asynchronous, so this polls for the success toast before the
        // server's recorded code is read.
        Server.await(() -> "验证码发送成功!".equals(ShadowToast.getTextOfLatestToast()));
        String code = server.lastCode("admin");
        assertNotNull(code);
        type(forget, R.id.et_code, code);
        type(forget, R.id.et_new_password, "abc987");
        type(forget, R.id.repeat_password, "abc988");
        forget.findViewById(R.id.button).performClick();
        // The mismatch is caught on the device, so the toast is checked at once with no wait and
        // the screen must stay open.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(forget.isFinishing());

        type(forget, R.id.repeat_password, "abc987");
        forget.findViewById(R.id.button).performClick();
        // This time the server is called, so the test polls until the reset screen closes itself.
        Server.await(forget::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // The login screen stays alive under the reset screen, so only the password is typed
        // again; the name from the start is still there.
        type(login, R.id.edit_password, "abc987");
        login.findViewById(R.id.button).performClick();
        Server.await(login::isFinishing);
        assertTrue(Screen.next(login) instanceof MainTabActivity);
    }
}
