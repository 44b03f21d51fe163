/*
 * Drives the real login screen against the local server, which is started once for the class from
 * the shipped data. Each screen test launches the launcher activity fresh and types into the user
 * and password fields. It clicks the button, then waits with Server.await, because the server's
 * answer arrives only after the main looper has been run. The last test builds Retrofit requests
 * without sending them and inspects the method, query and form body.
 */
package com.zenvobex.mobile.agms;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenvobex.mobile.agms.activity.MainTabActivity;
import com.zenvobex.mobile.agms.app.MainApplication;
import com.zenvobex.mobile.agms.network.PassInterface;
import com.zenvobex.mobile.agms.network.UserInterface;
import com.zenvobex.mobile.network.RetrofitManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import me.majiajie.pagerbottomtabstrip.PageBottomTabLayout;
import okhttp3.Request;
import okio.Buffer;
import stub.server.AgmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing in: the screen's own checks, the server's refusal, and the main screen after it. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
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
     * Sets both fields each time, so a value left over from an earlier step in the same test is
     * replaced.
     */
    private static void type(Activity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.edit_use)).setText(user);
        ((EditText) activity.findViewById(R.id.edit_password)).setText(password);
    }

    @Test
    public void emptyFieldsAndAWrongPasswordStayOnTheLoginScreen() throws Exception {
        final Activity login = Screen.launch();
        // The empty-field toasts are checked right after the click, with no waiting, so these
        // checks happen on the screen before any request is made.
        login.findViewById(R.id.button).performClick();
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(login, "admin", "");
        login.findViewById(R.id.button).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        // Here the request does go out, so the toast only appears after the answer comes back and
        // the looper has been run.
        type(login, "admin", "wrong");
        login.findViewById(R.id.button).performClick();
        Server.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refusal must neither finish the login screen nor start another activity.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theRightPasswordOpensTheMainScreenOnTheDefaultArea() throws Exception {
        final Activity login = Screen.launch();
        type(login, "admin", "123456");
        login.findViewById(R.id.button).performClick();
        // The login screen finishing is the signal that sign-in succeeded and the next activity
        // was started.
        Server.await(login::isFinishing);
        assertEquals("admin", MainApplication.getInstance().getCurrUser().getUserName());

        Activity main = Screen.next(login);
        assertTrue(main instanceof MainTabActivity);
        // Waits until the title shows the application's monitor name, and rejects the placeholder
        // name "错误名称", so the default area must actually have loaded.
        Server.await(() -> MainApplication.getMonitorName().equals(
                ((TextView) main.findViewById(R.id.tv_titleName)).getText().toString()) && !MainApplication.getMonitorName().equals("错误名称"));

        ViewPager pager = main.findViewById(R.id.viewPager);
        PageBottomTabLayout tabs = main.findViewById(R.id.tab_main);
        String[] names = {"首页", "地图", "排名", "管控", "更多"};
        // The loop goes from the last tab back to the first, so each click must move the pager to
        // a page other than the one before; an ignored click would fail the assertion.
        for (int i = names.length - 1; i >= 0; i--) {
            assertTrue(Screen.texts(tabs).contains(names[i]));
            tabs.getChildAt(i).performClick();
            assertEquals(i, pager.getCurrentItem());
        }
    }

    /** Sent as form fields of a POST: no password stands in an address, which logs and caches keep. */
    @Test
    public void passwordsTravelInTheBodyOfTheRequestNotInItsAddress() throws Exception {
        // request() builds the OkHttp Request from the interface method without sending it, so no
        // server is needed for this test.
        assertForm("userName=admin&passWord=123456",
                RetrofitManager.getRetrofit().create(UserInterface.class).userLogin("admin", "123456").request());
        PassInterface passwords = RetrofitManager.getRetrofit().create(PassInterface.class);
        assertForm("userId=1&oldPass=123456&newPass=654321", passwords.getChangePassword("1", "123456", "654321").request());
        assertForm("userName=admin&newPwd=654321&code=000000", passwords.getForgetPwd("admin", "654321", "000000").request());
    }

    /**
     * The body is written into an okio Buffer and compared as a UTF-8 string, so the field names,
     * their order and their encoding must all match exactly.
     */
    private static void assertForm(String form, Request request) throws IOException {
        assertEquals("POST", request.method());
        // A null query means the URL has no "?" part at all.
        assertNull(request.url().query());
        Buffer body = new Buffer();
        request.body().writeTo(body);
        assertEquals(form, body.readUtf8());
    }
}
