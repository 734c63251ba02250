// Stand-in for the Aliyun push SDK (not served): the push channel as MainApp uses it.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {

    void register(Context context, CommonCallback callback);

    String getDeviceId();
}
