/*
 * Adds a local broadcast receiver to BaseActivity. onCreate asks the subclass for a receiver and
 * an intent filter and registers them with LocalBroadcastManager, and onDestroy unregisters the
 * receiver. A subclass that returns null from either method gets no registration.
 */
package com.velrinex.xingkongbeibei.base;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.velrinex.xingkongbeibei.MainApp;

public abstract class BaseReceiverActivity extends BaseActivity {

    protected IntentFilter mIntentFilter;
    protected BroadcastReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mReceiver = initBroadcastReceiver();
        mIntentFilter = initIntentFilter();
        if (mReceiver != null && mIntentFilter != null) {
            // Registration goes through the application context from MainApp rather than the
            // activity itself.
            LocalBroadcastManager.getInstance(MainApp.getContext()).registerReceiver(mReceiver, mIntentFilter);
        }
    }

    protected abstract BroadcastReceiver initBroadcastReceiver();

    protected abstract IntentFilter initIntentFilter();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is the same non-null test as in onCreate, so only a receiver that was registered
        // gets unregistered.
        if (mReceiver != null && mIntentFilter != null) {
            LocalBroadcastManager.getInstance(MainApp.getContext()).unregisterReceiver(mReceiver);
        }
    }
}
