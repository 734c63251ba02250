/*
 * Shows a splash screen and, after 500 ms, opens LoginActivity when no user id is stored or
 * MainActivity when one is, then finishes.
 */
package com.velrinex.xingkongbeibei.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.galdedex.wzh_lib.util.WzhSpUtil;

public class SplashActivity extends AppCompatActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtil.setStatusBar(this, true);
        MainApp.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Defaults to false; when the stored flag is true, no activity is started and the
                // splash screen only finishes.
                boolean isFirstApp = WzhSpUtil.getSp().getBoolean("isFirstApp", false);
                if (!isFirstApp) {
                    Intent intent = new Intent(SplashActivity.this, TextUtils.isEmpty(MainApp.getId()) ? LoginActivity.class : MainActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        }, 500);
    }
}
