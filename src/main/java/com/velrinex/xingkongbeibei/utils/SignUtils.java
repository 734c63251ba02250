/*
 * Adds a "sign" entry to a copy of the request params. The signed text is the params in key order
 * followed by the app key, and the signature is its MD5 digest as lowercase hex.
 */
package com.velrinex.xingkongbeibei.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signature: "sign" = MD5 hex of the params sorted by key as k=v&amp;... followed by
 * "&amp;key=" and the app key.
 */
public class SignUtils {

    private static final String APP_KEY = "xkbb2018signkey";

    private SignUtils() {
    }

    public static Map<String, String> getSign(Map<String, String> params) {
        Map<String, String> result = new HashMap<>();
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            // The caller's map is copied, never changed. Any "sign" already in it is replaced
            // below.
            result.putAll(params);
            // A TreeMap sorts the keys. Null values and an existing "sign" are left out of the
            // text but stay in the result. Example: {b=2, a=1} signs "a=1&b=2&key=" plus the app
            // key.
            for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
                if (entry.getValue() == null || "sign".equals(entry.getKey())) {
                    continue;
                }
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        sb.append("key=").append(APP_KEY);
        result.put("sign", md5(sb.toString()));
        return result;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Two lowercase hex digits per byte, so the 16-byte digest gives 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // MD5 and UTF-8 are always available on Android, so this is turned into an unchecked
            // exception instead of a return value.
            throw new IllegalStateException(e);
        }
    }
}
