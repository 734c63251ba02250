/*
 * Base for the app's screens: onCreate registers the activity with AppManager, sets the view
 * returned by initView and only then runs initData, so initData can use that content's views;
 * onDestroy unregisters it again. Subclasses also get a two-press back-key exit, a helper that
 * switches fragments in one container by hide and show, and permission results forwarded to
 * PermissionGen.
 */
package com.galdedex.wzh_lib.base;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.util.other.AppManager;

import java.util.Map;

import kr.co.namee.permissiongen.PermissionGen;

/**
 * Base screen: content from initView(), then initData(); kept in AppManager while alive;
 * the OnClickListener of its views.
 */
public abstract class WzhBaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Longest gap in milliseconds between two back presses that still counts as a double press.
     */
    private static final long EXIT_INTERVAL = 2000;

    /**
     * Time of the pending first back press, from elapsedRealtime; -1 means no press is pending.
     */
    private long mLastBackTime = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(initView());
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
    }

    protected abstract Context getAppContext();

    protected abstract View initView();

    protected abstract void initData();

    @Override
    public void onClick(View v) {
    }

    /**
     * Back key: the first press toasts "再按一次退出程序", a second one within 2 s finishes every activity.
     */
    protected boolean exitApp(int keyCode) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // elapsedRealtime does not jump when the user changes the clock. Example: presses at 1000
        // and 2500 ms are 1500 apart, within 2000, so the second one exits; presses at 1000 and
        // 3500 are 2500 apart, so the second one starts a new first press.
        long now = SystemClock.elapsedRealtime();
        if (mLastBackTime < 0 || now - mLastBackTime > EXIT_INTERVAL) {
            mLastBackTime = now;
            WzhUiUtil.showToast("再按一次退出程序");
        } else {
            // Reset so the next press counts as a first press again.
            mLastBackTime = -1;
            AppManager.getInstance().finishActivities();
        }
        // True for every back key press, so the caller can report the key as handled.
        return true;
    }

    /**
     * Shows fragment in containerId (added with tag the first time) and hides the other fragments of map.
     */
    protected void showFragment(Map<Integer, Fragment> map, int containerId, Fragment fragment, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (!fragment.isAdded()) {
            ft.add(containerId, fragment, tag);
        }
        if (map != null) {
            for (Fragment other : map.values()) {
                if (other != null && other != fragment && other.isAdded()) {
                    ft.hide(other);
                }
            }
        }
        ft.show(fragment);
        // commitAllowingStateLoss lets the switch run even after onSaveInstanceState, where commit
        // would throw; the change may then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded to PermissionGen so it can report the outcome for this request code back to
        // the activity.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
