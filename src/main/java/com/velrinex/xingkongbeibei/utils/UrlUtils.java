package com.velrinex.xingkongbeibei.utils;

import android.text.TextUtils;

import java.util.ArrayList;

public class UrlUtils {

    private UrlUtils() {
    }

    /**
     * "a,b,c" to [a, b, c]; empty parts are dropped, null or "" gives an empty list.
     */
    public static ArrayList<String> getUrlList(String urls) {
        ArrayList<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(urls)) {
            for (String url : urls.split(",")) {
                if (!TextUtils.isEmpty(url.trim())) {
                    list.add(url.trim());
                }
            }
        }
        return list;
    }
}
