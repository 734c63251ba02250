package com.galdedex.wzh_lib.http;

import com.google.gson.Gson;

/**
 * Static Gson (field names as in the Java classes).
 */
public class WzhGson {

    private static final Gson sGson = new Gson();

    public static String toJson(Object obj) {
        return sGson.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return sGson.fromJson(json, clazz);
    }
}
