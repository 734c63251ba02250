package com.velrinex.xingkongbeibei.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

public class BaseUtils {

    private BaseUtils() {
    }

    /**
     * Base64 text back to its UTF-8 string; "" when it is not Base64.
     */
    public static String Base64Decode(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            return new String(Base64.decode(str.trim(), Base64.DEFAULT), Charset.forName("UTF-8"));
        } catch (IllegalArgumentException e) {
            L.e("Base64Decode: " + e.getMessage());
            return "";
        }
    }
}
