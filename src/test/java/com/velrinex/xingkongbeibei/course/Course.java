/*
 * Helpers shared by the course tests. deviceAt grants the app's permissions and feeds a GPS
 * position into the shadow location manager, and courseTab logs in and waits for the nearby
 * centres to load. tap finds a visible TextView by its exact text and clicks in the way the
 * enclosing list expects, so rows of list views and recycler views react as they would to a user's
 * tap. Tests call deviceAt in setUp before courseTab, so the location is in place when the tab
 * loads.
 */
package com.velrinex.xingkongbeibei.course;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velrinex.xingkongbeibei.Harness;
import com.velrinex.xingkongbeibei.R;

/** Shared steps of the course tests: a granted device location and the course tab after login. */
public final class Course {

    /**
     * Not instantiable; every member is static.
     */
    private Course() {
    }

    /** Grants the permissions the app asks for and puts the device at lat/lng. */
    public static void deviceAt(double lat, double lng) {
        shadowOf(Harness.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // Given the current time so that the simulated reading is recent.
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) Harness.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    /** Logs in and opens the course tab; returns MainActivity once the nearest centres show. */
    static Activity courseTab() {
        Activity main = Harness.login();
        Harness.tap(main.findViewById(R.id.rb_main_course));
        try {
            // Distance rows render like "477m, ", so the text "m, " is taken as the sign that
            // centres with distances have loaded.
            Harness.waitUntil(() -> Harness.screen(main).contains("m, "));
        } catch (AssertionError e) {
            // On timeout, the failure carries the screen text and the latest toast, to show why
            // loading stalled.
            throw new AssertionError(Harness.screen(main) + " " + Harness.toast(), e);
        }
        return main;
    }

    /** Taps the row (list or recycler item) or view showing text under root, and lets the app answer. */
    public static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no " + text + " in " + Harness.texts(root));
        }
        // Walks up from the found view toward root. It stops at root or at a parent that is not a
        // View, and it does not run at all when the found view has its own click listener.
        for (View row = v; !v.hasOnClickListeners() && row.getParent() instanceof View && row != root;
                row = (View) row.getParent()) {
            View parent = (View) row.getParent();
            // An AdapterView delivers item clicks through performItemClick, so the row's position
            // and item id are looked up and passed along.
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int pos = list.getPositionForView(row);
                list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
                Harness.idle();
                return;
            }
            // Inside a RecyclerView, the direct child row is tapped rather than the inner text
            // view.
            if (parent instanceof RecyclerView) {
                Harness.tap(row);
                return;
            }
        }
        // Reached when the view has its own listener or no list encloses it.
        Harness.tap(v);
    }

    private static View find(View v, String text) {
        // GONE and INVISIBLE subtrees are skipped, so hidden copies of a text are never matched.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only an exact match counts, so "a" does not match "ab"; the first match in depth-first
        // child order wins.
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
