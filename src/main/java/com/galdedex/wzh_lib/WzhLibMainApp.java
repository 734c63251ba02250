package com.galdedex.wzh_lib;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galdedex.wzh_lib.util.WzhSpUtil;

/**
 * Library application: keeps the app Context and a main-thread Handler for static helpers.
 */
public class WzhLibMainApp extends Application {

    private static Context sContext;
    private static Handler sHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    /**
     * Handler on the main looper, shared with the app.
     */
    public static synchronized Handler getHandler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }

    /**
     * Login token kept in SharedPreferences under "token" ("" when signed out).
     */
    public static String getToken() {
        return WzhSpUtil.getSp().getString("token", "");
    }
}
