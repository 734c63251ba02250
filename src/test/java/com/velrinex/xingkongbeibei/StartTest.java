/*
 * Checks that a first start with a fresh backend and no saved user goes through the splash screen
 * and lands on LoginActivity, which shows 登录. Each test gets its own backend, which is stopped
 * afterwards.
 */
package com.velrinex.xingkongbeibei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velrinex.xingkongbeibei.activity.main.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Harness.backend();
    }

    @After
    public void tearDown() {
        Harness.server().stop();
    }

    @Test
    public void freshInstallStartsAtLogin() {
        Activity screen = Harness.start();
        assertEquals(LoginActivity.class, screen.getClass());
        assertTrue(Harness.screen(screen).contains("登录"));
    }
}
