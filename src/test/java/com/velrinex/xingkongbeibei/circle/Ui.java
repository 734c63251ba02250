package com.velrinex.xingkongbeibei.circle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrinex.xingkongbeibei.Harness;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Small helpers for the circle and growth tests: rows by their text, pictures, results. */
public final class Ui {

    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    private Ui() {
    }

    /** The first visible view under root whose text contains text, or null. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = find(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    public static TextView find(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    /** The list row (child of a RecyclerView) that shows text. */
    public static View row(Activity a, String text) {
        View v = find(a, text);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Taps the list row that shows text, and lets its HTTP calls finish. */
    public static void tapRow(Activity a, String text) {
        Harness.tap(row(a, text));
    }

    /** Taps a view in the latest dialog. */
    public static void tapDialog(int id) {
        Harness.tap(Harness.dialog().findViewById(id));
    }

    /** A small PNG in the app's pictures folder (where the image picker looks). */
    public static File picture(String name) {
        File dir = Harness.app().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(Base64.decode(PNG, Base64.DEFAULT));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return f;
    }

    /** Hands the result of the finished activity back to the activity that started it for a result. */
    public static void result(Activity caller, Activity finished) {
        Harness.idle();
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        Harness.idle();
    }

    /** The bytes the backend serves at url. */
    public static byte[] get(String url) {
        return call(new Request.Builder().url(url).build());
    }

    private static byte[] call(Request request) {
        try (Response r = new OkHttpClient().newCall(request).execute()) {
            return r.body().bytes();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
