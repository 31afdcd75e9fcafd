/*
 * Goes from a cold launch to the main screen with a real login: the stub servers start, the
 * launcher activity runs, and after 1000 ms of looper time the start screen has handed over to
 * login. The credentials are typed and submitted, the test waits up to 10 s of wall clock for
 * login to finish, and it then checks that the main screen opened and the profile was stored.
 */
package com.lc.xzbbusinesshelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.lc.xzbbusinesshelper.activities.MainFragmentAty;
import com.lc.xzbbusinesshelper.activities.loginandregister.LoginAty;
import com.lc.xzbbusinesshelper.db.DBHelper;
import com.lc.xzbbusinesshelper.db.TUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loginReachesMainScreenWithStoredProfile() {
        // The servers must be up before launch so that the app's requests during start-up and
        // login get answers.
        Host.startStubs();
        Host.launch();
        Host.idle(1000);
        LoginAty login = Host.follow();
        ((EditText) login.findViewById(R.id.edt_username)).setText("13800000001");
        ((EditText) login.findViewById(R.id.edt_password)).setText("135790");
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        Host.click(login.findViewById(R.id.btn_login));
        // waitFor also runs the looper and services while the login request is answered on another
        // thread.
        assertTrue(Host.waitFor(login::isFinishing, 10000));
        Activity main = Host.follow();
        assertTrue(main instanceof MainFragmentAty);
        Host.idle(500);
        TUser user = DBHelper.getInstance().getUserInfoByName("13800000001");
        assertEquals("张伟", user.getRealName());
    }
}
