/*
 * Loads the signed-in user saved in shared preferences as JSON and sets it on MainApp at start-up.
 * start() normally hands the work to this IntentService, which runs onHandleIntent on its own
 * worker thread. When the system refuses to start the service, start() does the same load at once
 * on the caller's thread. Either way the same private loadUserModel runs, so both paths leave
 * MainApp in the same state.
 */
package com.velrinex.xingkongbeibei.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.model.UserModel;
import com.velrinex.xingkongbeibei.utils.L;
import com.galdedex.wzh_lib.http.WzhGson;
import com.galdedex.wzh_lib.util.WzhSpUtil;

/**
 * Start-up work off the main thread: reads the saved user back into MainApp.
 */
public class AppInitService extends IntentService {

    public AppInitService() {
        super("AppInitService");
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, AppInitService.class);
        try {
            // On API 26+ this throws IllegalStateException when the process was woken in the
            // background; the catch then loads synchronously instead.
            context.startService(intent);
        } catch (IllegalStateException e) {
            //API 26+ 进程在后台被拉起（如推送广播）时不能启动服务，直接读取
            loadUserModel();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the IntentService worker thread, so the preference read and JSON parse stay off
        // the main thread.
        loadUserModel();
    }

    /**
     * 把保存的用户信息读回 MainApp
     */
    private static void loadUserModel() {
        // A missing key gives "", which skips parsing and leaves whatever user MainApp already
        // holds.
        String userJson = WzhSpUtil.getSp().getString("userModel", "");
        if (!TextUtils.isEmpty(userJson)) {
            try {
                // A parse failure is only logged, and a null result is ignored, so bad saved data
                // never clears the current user.
                UserModel userModel = WzhGson.fromJson(userJson, UserModel.class);
                if (userModel != null) {
                    MainApp.setUserModel(userModel);
                }
            } catch (Exception e) {
                L.e("读取用户信息失败：" + e.getMessage());
            }
        }
    }
}
