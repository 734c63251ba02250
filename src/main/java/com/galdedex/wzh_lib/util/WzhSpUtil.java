/*
 * Reads and writes string values in the app's default SharedPreferences, fetched from
 * WzhLibMainApp's context on every call.
 */
package com.galdedex.wzh_lib.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galdedex.wzh_lib.WzhLibMainApp;

/**
 * The app's default SharedPreferences.
 */
public class WzhSpUtil {

    public static SharedPreferences getSp() {
        return PreferenceManager.getDefaultSharedPreferences(WzhLibMainApp.getContext());
    }

    public static void putSp(String key, String value) {
        // commit writes synchronously on the calling thread; its success flag is dropped.
        getSp().edit().putString(key, value).commit();
    }

    public static void removeSp(String key) {
        getSp().edit().remove(key).commit();
    }
}
