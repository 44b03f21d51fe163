package com.zenvobex.mobile.agms;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvobex.mobile.agms.activity.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The launcher entry opens the login screen: the app's version, and no user name on a first start. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void firstStartShowsLoginWithVersionAndEmptyUserName() throws Exception {
        Activity activity = Screen.launch();

        assertTrue(activity instanceof LoginActivity);
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.edit_use)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.edit_password)).getText().toString());
    }
}
