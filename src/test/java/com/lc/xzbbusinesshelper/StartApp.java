/*
 * Runs the app from its launcher and prints what each screen shows, without asserting anything.
 * After the first screen it follows each newly started activity in turn.
 */
package com.lc.xzbbusinesshelper;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test run): starts the stand-ins, starts the
 * launcher activity as the host does, lets it run and prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Host.startStubs();
        Activity screen = Host.launch();
        System.out.println(Host.screen(screen));
        ShadowApplication app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        // Follows at most five more screens. The loop ends early when no new activity start
        // appears within three seconds, so a run that settles on one screen stops there.
        for (int i = 0; i < 5 && Host.waitFor(() -> app.peekNextStartedActivity() != null, 3000); i++) {
            screen = Host.follow();
            Host.idle(500);
            System.out.println(Host.screen(screen));
        }
    }
}
