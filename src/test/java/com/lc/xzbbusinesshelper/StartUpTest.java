/*
 * Checks the first launch with nothing saved. The launcher finishes and opens a login screen with
 * both fields visible, login disabled and the captcha row hidden.
 */
package com.lc.xzbbusinesshelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.lc.xzbbusinesshelper.activities.loginandregister.LoginAty;
import com.lc.xzbbusinesshelper.activities.startup.StartUpAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void launcherWithoutSavedLoginReachesLoginScreen() {
        Activity start = Host.launch();
        assertTrue(start instanceof StartUpAty);
        // Idling one second lets the launcher hand off before the checks. The launcher is then
        // finishing, and Host.follow gets the activity it started.
        Host.idle(1000);
        assertTrue(start.isFinishing());
        LoginAty login = Host.follow();
        assertEquals(View.VISIBLE, login.findViewById(R.id.edt_username).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.edt_password).getVisibility());
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        assertEquals(View.GONE, login.findViewById(R.id.ll_code_layout).getVisibility());
    }
}
