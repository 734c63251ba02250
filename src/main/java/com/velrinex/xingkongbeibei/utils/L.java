/*
 * Sends info and error messages to Logcat under one fixed tag.
 */
package com.velrinex.xingkongbeibei.utils;

import android.util.Log;

/**
 * Log wrapper.
 */
public class L {

    private static final String TAG = "xingkongbeibei";

    private L() {
    }

    public static void i(String msg) {
        // String.valueOf turns a null message into "null", so Log never receives null.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
