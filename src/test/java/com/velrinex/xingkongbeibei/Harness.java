package com.velrinex.xingkongbeibei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.velrinex.xingkongbeibei.activity.main.SplashActivity;
import com.velrinex.xingkongbeibei.service.AppInitService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.galdedex.wzh_lib.http.WzhOkHttp;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs the app as Android would under Robolectric: the backend stand-in on loopback, the app's started
 * services and activities followed one by one, the main looper run while the HTTP layer answers.
 */
public final class Harness {

    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "123456";

    private static BackendServer sServer;

    private Harness() {
    }

    /** A fresh backend (fresh seed data) for this test, with the app's setting pointed at it. */
    public static BackendServer backend() {
        if (sServer != null) {
            sServer.stop();
        }
        try {
            sServer = BackendServer.start(0);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        System.setProperty("api.base", sServer.baseUrl());
        MainApp.setUserModel(null);
        return sServer;
    }

    public static BackendServer server() {
        return sServer;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the services the app started (as Android would run them). */
    public static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (AppInitService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildIntentService(AppInitService.class, intent).create().handleIntent();
            }
        }
    }

    /** The app's start: its services, then the launcher activity, then the screen it opens. */
    public static Activity start() {
        runStartedServices();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return next(splash);
    }

    /** Builds the activity that was started last, as Android would show it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null && from != null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        if (intent == null) {
            throw new AssertionError("no activity was started");
        }
        Class<? extends Activity> cls;
        try {
            // an implicit intent goes to the activity that Android resolves it to
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent() != null ? intent.getComponent().getClassName()
                    : app().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        T activity = (T) Robolectric.buildActivity(cls, new Intent(intent)).setup().get(); // a copy: the started intent stays as recorded
        idle();
        return activity;
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not reached in time");
    }

    /** A person's pull to refresh on this SwipeRefreshLayout: its listener runs, then the app answers. */
    public static void pullToRefresh(View srl) {
        try {
            Field f = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) f.get(srl)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** Lets pending HTTP calls finish and their callbacks run on the main looper. */
    public static void idle() {
        long end = System.currentTimeMillis() + 15000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (runningCalls() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                if (runningCalls() == 0) {
                    return;
                }
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("HTTP calls still running");
    }

    /** Calls the app's HTTP client (the OkHttpClient that WzhOkHttp holds) is still running. */
    private static int runningCalls() {
        try {
            for (Field f : WzhOkHttp.class.getDeclaredFields()) {
                if (f.getType() == OkHttpClient.class) {
                    f.setAccessible(true);
                    return ((OkHttpClient) f.get(null)).dispatcher().runningCallsCount();
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no OkHttpClient in WzhOkHttp");
    }

    /** A request of the app's signed-in user straight to the stand-in (to see or put data there): the answer's JSON text. */
    public static String post(String path, String... kv) {
        FormBody.Builder form = new FormBody.Builder().add("userId", MainApp.getId())
                .add("tokenAPP", sServer.token(MainApp.getUserModel().getPhone()));
        for (int i = 0; i + 1 < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        Request request = new Request.Builder().url(sServer.baseUrl() + "/api/" + path).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Taps a view as a person would: only one laid out on its window, shown, and showing what it is. */
    public static void tap(View v) {
        View root = v.getRootView();
        if (root.getWidth() == 0 || root.isLayoutRequested()) {
            layOut(root);
        }
        if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0 || !showsSomething(v)) {
            throw new AssertionError((v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v.toString())
                    + " can't be seen or shows nothing");
        }
        v.performClick();
        idle();
    }

    /** Measures and lays out a window's root view at its size (the screen's before its first layout). */
    public static void layOut(View root) {
        android.util.DisplayMetrics m = root.getResources().getDisplayMetrics();
        int w = root.getWidth() > 0 ? root.getWidth() : m.widthPixels;
        int h = root.getHeight() > 0 ? root.getHeight() : m.heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
    }

    /** A word, a hint, an image or a shape, in the view or one of its shown children. */
    private static boolean showsSomething(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            return t.getText().length() > 0 || t.getHint() != null || v instanceof android.widget.CompoundButton
                    || v.getBackground() != null;
        }
        if (v instanceof android.widget.ImageView) {
            return ((android.widget.ImageView) v).getDrawable() != null || v.getBackground() != null;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (showsSomething(((ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
            return false;
        }
        return v.getBackground() != null;
    }

    /** Logs the seed user in through the app's own login screen, from the app's start. */
    public static Activity login() {
        Activity login = start();
        type(login, R.id.et_login_phone, PHONE);
        type(login, R.id.et_login_password, PASSWORD);
        click(login, R.id.btn_login);
        return next(login);
    }

    /** The screen as a person sees it: the activity's class and the texts it shows. */
    public static String screen(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return activity.getClass().getSimpleName() + " " + texts;
    }

    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            } else if (v instanceof EditText && ((EditText) v).getHint() != null) {
                out.add("[" + ((EditText) v).getHint() + "]");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /**
     * Puts `files` images in the pictures folder the picker stand-in reads, follows the picker `from` started,
     * ticks the first `pick` of them, taps 完成 and hands the result back to `from`.
     */
    public static void pickImages(Activity from, int files, int pick) {
        java.io.File dir = app().getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (int i = 1; i <= files; i++) {
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(dir, "p" + i + ".png"))) {
                android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
        Intent started = shadowOf(from).peekNextStartedActivityForResult().intent;
        Activity picker = next(from);
        android.widget.ListView list = find(picker.getWindow().getDecorView(), android.widget.ListView.class);
        for (int i = 0; i < pick; i++) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        for (View v : all(picker.getWindow().getDecorView())) {
            if (v instanceof android.widget.Button && "完成".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
        shadowOf(from).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    private static <V> V find(View root, Class<V> type) {
        for (View v : all(root)) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        return null;
    }

    private static List<View> all(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
