package com.velrinex.xingkongbeibei;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start command (see README): the backend stand-in on loopback, the setting pointed at it, the app
 * started under Robolectric as Android would, then the screen it reached printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Harness.backend();
        Activity screen = Harness.start();
        System.out.println("Screen: " + Harness.screen(screen));
    }

    @After
    public void stop() {
        Harness.server().stop();
    }
}
