/*
 * Connects the app to the RongIM messaging service and opens a customer-service chat. connect
 * decides whether to use a token the caller already holds or to fetch one. getRongToken posts to
 * the server, saves the returned token under the "rong_token" preference key and passes it to
 * connectWithToken, which calls RongIM.connect and reports through IRongConnectListener. Each time
 * connectWithToken runs, it also registers a user-info provider backed by getRongUserInfo and a
 * connection-status listener. A rejected token is removed from the same preference key, so it is
 * not kept for a later attempt.
 */
package com.velrinex.xingkongbeibei.rong;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.model.UserModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.L;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhSpUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RongConnect {

    /**
     * 连接融云，本地没有融云token或需要重新请求时先向服务器获取token
     *
     * @param isNeedRequestToken 是否需要向服务器请求token
     * @param token              本地的融云token
     * @param userId             用户id
     * @param iRongConnectListener
     */
    public void connect(boolean isNeedRequestToken, String token, String userId,
                        IRongConnectListener iRongConnectListener) {
        // A forced request overrides any token passed in. Otherwise a non-empty token is used
        // directly and a null or empty one falls back to the server, so connect(false, "", id, l)
        // and connect(true, "abc", id, l) both end in getRongToken.
        if (isNeedRequestToken) {
            getRongToken(userId, iRongConnectListener);
        } else {
            if (!TextUtils.isEmpty(token)) {
                connectWithToken(token, iRongConnectListener);
            } else {
                getRongToken(userId, iRongConnectListener);
            }
        }
    }

    private void connectWithToken(String token, final IRongConnectListener iRongConnectListener) {
        // Results arrive through this callback, not as a return value, and each outcome reaches
        // the listener only when one was given.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                // Clears the saved token that getRongToken wrote, then reports failure; no new
                // token is requested here.
                WzhSpUtil.removeSp("rong_token");
                if (iRongConnectListener != null) {
                    iRongConnectListener.onConnectFail();
                }
            }

            @Override
            public void onSuccess(String userId) {
                if (iRongConnectListener != null) {
                    iRongConnectListener.onConnectSuccess(userId);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (iRongConnectListener != null) {
                    iRongConnectListener.onConnectFail();
                }
            }
        });

        // This is registered after the connect call, so it is set again on every connectWithToken
        // run; the true flag is passed through to RongIM's provider setting.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userId) {
                System.out.println("s:" + userId);
                return getRongUserInfo(userId);
            }
        }, true);

        RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus connectionStatus) {

                switch (connectionStatus) {

                    case CONNECTED://连接成功。
                        L.i("连接成功");
                        break;
                    case DISCONNECTED://断开连接。
                        L.i("断开连接");
                        break;
                    case CONNECTING://连接中。
                        L.i("连接中");
                        break;
                    case NETWORK_UNAVAILABLE://网络不可用。
                        L.i("网络不可用");
                        break;
                    case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
                        // Being logged in on another device is the only status that does more than
                        // log: it also calls MainApp.removeUserModel(true).
                        MainApp.removeUserModel(true);
                        L.i("用户账户在其他设备登录");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 获取融云用户信息，结果异步刷新到融云的用户信息缓存
     */
    private UserInfo getRongUserInfo(String rongUserId) {
        // The method returns null at once and supplies the data later: the request runs
        // asynchronously and, on success, pushes a UserInfo into RongIM's cache through
        // refreshUserInfoCache.
        Map<String, String> params = new HashMap<>();
        CommonUtil.putUserIdWithToken(params);

        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/userApiController/getUserInfo", params,
                new WzhRequestCallback<UserModel>() {
                    @Override
                    public void onResponse(UserModel userModel) {
                        String userId = userModel.getId();
                        String userName = userModel.getNickname();
                        String userAvatar = userModel.getAvatar();
                        // If the response id is empty, no cache entry is written; onError below
                        // also leaves the cache unchanged.
                        if (!TextUtils.isEmpty(userId)) {
                            UserInfo userInfo = new UserInfo(userId,
                                    userName,
                                    Uri.parse(userAvatar));
                            RongIM.getInstance().refreshUserInfoCache(userInfo);
                        }
                    }

                    @Override
                    public void onError() {
                    }
                });
        return null;

    }

    /**
     * 从服务器获取融云token并连接融云
     *
     * @param userId
     * @param iRongConnectListener
     */
    private void getRongToken(String userId, final IRongConnectListener iRongConnectListener) {
        Map<String, String> params = new HashMap<>();
        // The app login token is sent together with the user id when requesting the RongIM token
        // for that user.
        params.put("userId", userId);
        params.put("tokenAPP", MainApp.getToken());

        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/userApiController/getRongYun", params,
                new WzhRequestCallback<String>() {
                    @Override
                    public void onResponse(String content) {
                        // An empty body only shows a toast. The listener is not called on this
                        // path or in onError below.
                        if (TextUtils.isEmpty(content)) {
                            WzhUiUtil.showToast("获取失败,请重试");
                        } else {
                            try {
                                String rongTokenName = "token";
                                JSONObject jsonObject = new JSONObject(content);
                                // For a body such as {"token":"abc"}, "abc" is saved under
                                // "rong_token" before connecting, so a later connect can pass it
                                // back in. A body without the key, or text that is not valid JSON,
                                // reports failure instead.
                                if (jsonObject.has(rongTokenName)) {
                                    String rongToken = jsonObject.optString(rongTokenName);

                                    WzhSpUtil.putSp("rong_token", rongToken);

                                    connectWithToken(rongToken, iRongConnectListener);
                                } else if (iRongConnectListener != null) {
                                    iRongConnectListener.onConnectFail();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (iRongConnectListener != null) {
                                    iRongConnectListener.onConnectFail();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        WzhUiUtil.showToast("获取失败");
                    }
                });
    }

    /**
     * 融云连接监听
     */
    public interface IRongConnectListener {
        /**
         * Receives the user id that RongIM returns on success; the failure callback carries no
         * reason.
         */
        void onConnectSuccess(String userId);

        void onConnectFail();
    }

    public void startCustomChat(Context context) {
        // The app name serves as the visitor nickname and, with a suffix added, as the chat title.
        String text = context.getResources().getString(R.string.app_name);
        CSCustomServiceInfo.Builder csBuilder = new CSCustomServiceInfo.Builder();
        CSCustomServiceInfo csInfo = csBuilder.nickName(text).build();
        RongIM.getInstance().startCustomerServiceChat(context, "KEFU_ID_PLACEHOLDER", text + "在线客服", csInfo);
    }

}
