// Stand-in for the Aliyun push SDK (not served): no push server; register answers at once with a device id
// (a random UUID kept for the process).
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public class PushServiceFactory {

    private static final String DEVICE_ID = UUID.randomUUID().toString().replace("-", "");
    private static final CloudPushService sService = new LocalPushService();

    private PushServiceFactory() {
    }

    public static void init(Context context) {
        // 本地替身无需初始化
    }

    public static CloudPushService getCloudPushService() {
        return sService;
    }

    private static class LocalPushService implements CloudPushService {

        @Override
        public void register(Context context, final CommonCallback callback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess(DEVICE_ID);
                    }
                }
            });
        }

        @Override
        public String getDeviceId() {
            return DEVICE_ID;
        }
    }
}
