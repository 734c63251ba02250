// Stand-in for the Aliyun push SDK (not served): turns a locally delivered push broadcast into the callbacks.
// Actions: "com.alibaba.push2.action.NOTIFICATION_OPENED" -> onNotificationOpened(title, summary, extraMap String),
// "com.alibaba.push2.action.NOTIFICATION_RECEIVED" -> onNotification(title, summary, Map); extras "title",
// "summary", "extraMap".
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {

    private static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    private static final String ACTION_NOTIFICATION_RECEIVED = "com.alibaba.push2.action.NOTIFICATION_RECEIVED";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_SUMMARY = "summary";
    private static final String EXTRA_MAP = "extraMap";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String title = intent.getStringExtra(EXTRA_TITLE);
        String summary = intent.getStringExtra(EXTRA_SUMMARY);
        // This stub handles only these two actions; the receiver in the Aliyun push SDK also
        // passes other events on, such as custom push messages to onMessage.
        if (ACTION_NOTIFICATION_OPENED.equals(action)) {
            onNotificationOpened(context, title, summary, intent.getStringExtra(EXTRA_MAP));
        } else if (ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            onNotification(context, title, summary, toMap(intent));
        }
    }

    /**
     * "extraMap"为JSON对象文本时取它的键值，否则取除title、summary外的全部extra。
     */
    private static Map<String, String> toMap(Intent intent) {
        Map<String, String> map = new HashMap<>();
        String json = intent.getStringExtra(EXTRA_MAP);
        if (json != null && json.trim().startsWith("{")) {
            try {
                JSONObject object = new JSONObject(json);
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, object.optString(key));
                }
                return map;
            } catch (JSONException e) {
                map.clear();
            }
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (!EXTRA_TITLE.equals(key) && !EXTRA_SUMMARY.equals(key)) {
                    map.put(key, String.valueOf(extras.get(key)));
                }
            }
        }
        return map;
    }

    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }

    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
    }
}
