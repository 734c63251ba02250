/*
 * Tests the update check that MainActivity runs once the storage permission is granted. A version
 * newer than the installed one shows the update dialog, and its download ends in an install
 * intent. A same or older version shows no dialog, and a refused permission shows a toast and
 * skips the check. BackendServer.setVersion picks the version offered, and tearDown resets it to
 * null before stopping the server.
 */
package com.velrinex.xingkongbeibei.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.galdedex.wzh_lib.util.WzhFileUtil;
import com.velrinex.xingkongbeibei.Harness;
import com.velrinex.xingkongbeibei.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import backend.BackendServer;

/** MainActivity's storage permission leads to the update check; the offered version decides the dialog. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Before
    public void setUp() {
        Harness.backend();
    }

    @After
    public void tearDown() {
        BackendServer.setVersion(null);
        Harness.server().stop();
    }

    /**
     * Looks through all shown dialogs for one that is still showing and holds the
     * tv_dialog_nv_update button. It returns null when there is none, and the tests use that null
     * to show no update was offered.
     */
    private static Dialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_dialog_nv_update) != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void newerVersionAfterTheStoragePermissionOffersTheDownload() {
        BackendServer.setVersion(2);
        Activity main = Harness.login();
        // Version 2 is offered, but before the permission result arrives no update dialog shows.
        assertEquals(null, updateDialog());
        shadowOf(Harness.app()).grantPermissions(STORAGE);
        // Request code 100 with both permissions granted is the result that leads to the check.
        main.onRequestPermissionsResult(100, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Harness.idle();
        Dialog dialog = updateDialog();
        // The dialog compares the offered version 1.2.0 with the installed 1.0 in one text.
        assertTrue(Harness.texts(dialog.getWindow().getDecorView()).contains("官方版本号：1.2.0\n本机版本号：1.0"));

        Harness.tap(dialog.findViewById(R.id.tv_dialog_nv_update));
        // The download finishes later, so the test waits until an ACTION_VIEW intent is queued
        // before taking it.
        Harness.waitUntil(() -> {
            Intent i = shadowOf(Harness.app()).peekNextStartedActivity();
            return i != null && Intent.ACTION_VIEW.equals(i.getAction());
        });
        Intent install = shadowOf(Harness.app()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The apk must be saved in the app's WzhFileUtil folder and must not be empty.
        assertEquals(WzhFileUtil.getWzhFilePath(main), apk.getParent());
        assertTrue(apk.length() > 0);
    }

    @Test
    public void sameOrOlderVersionShowsNothing() {
        shadowOf(Harness.app()).grantPermissions(STORAGE);
        BackendServer.setVersion(1);
        Harness.login();
        assertEquals(null, updateDialog());
        BackendServer.setVersion(0);
        // The backend is started again before the second login, which then runs with version 0
        // offered.
        Harness.backend();
        Harness.login();
        assertEquals(null, updateDialog());
    }

    @Test
    public void refusedStoragePermissionSkipsTheCheck() {
        BackendServer.setVersion(2);
        Activity main = Harness.login();
        main.onRequestPermissionsResult(100, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Harness.idle();
        // A denied result shows the "permission denied" toast, and no update dialog appears even
        // though version 2 is offered.
        assertEquals("权限已被禁止", Harness.toast());
        assertFalse(updateDialog() != null);
    }
}
