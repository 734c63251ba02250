// Stand-in for the RongCloud IM kit (not served): no chat server; connect answers from the token alone and the
// customer-service chat is a local screen (CustomerServiceActivity).
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongIM {

    private static final RongIM sInstance = new RongIM();

    private static String sUserId;
    private static UserInfoProvider sUserInfoProvider;
    private static boolean sIsCacheUserInfo;
    private static RongIMClient.ConnectionStatusListener sConnectionStatusListener;
    private static final Map<String, UserInfo> sUserInfoCache = new HashMap<>();

    private RongIM() {
    }

    public static RongIM getInstance() {
        return sInstance;
    }

    /**
     * 连接：非空token视为有效，用户id取token中第一个":"之前的部分（没有":"时为整个token），
     * 空token回调onTokenIncorrect。回调在主线程。
     */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    sUserId = null;
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                    return;
                }
                int end = token.indexOf(':');
                sUserId = end > 0 ? token.substring(0, end) : token;
                if (callback != null) {
                    callback.onSuccess(sUserId);
                }
                if (sConnectionStatusListener != null) {
                    sConnectionStatusListener.onChanged(
                            RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
                }
            }
        });
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        sUserInfoProvider = provider;
        sIsCacheUserInfo = isCacheUserInfo;
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        sConnectionStatusListener = listener;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo != null && userInfo.getUserId() != null) {
            sUserInfoCache.put(userInfo.getUserId(), userInfo);
        }
    }

    public void startCustomerServiceChat(Context context, String customerServiceId, String title,
                                         CSCustomServiceInfo info) {
        Intent intent = new Intent(context, CustomerServiceActivity.class);
        intent.putExtra(CustomerServiceActivity.EXTRA_TITLE, title);
        intent.putExtra(CustomerServiceActivity.EXTRA_NICK_NAME, info == null ? null : info.getNickName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void disconnect() {
        sUserId = null;
    }

    public void logout() {
        sUserId = null;
        sUserInfoProvider = null;
        sIsCacheUserInfo = false;
        sConnectionStatusListener = null;
        sUserInfoCache.clear();
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }
}
