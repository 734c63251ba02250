/*
 * Sends a ShareModel's title, text, link and image to one ShareSDK platform through
 * ShareSDK.share. The link is chosen by platform name. Completion is reported by a toast and
 * through OnWzhShareAppListener, and the Activity given to the constructor is passed to every
 * share.
 */
package com.galdedex.wzh_lib.share;

import android.app.Activity;

import com.galdedex.wzh_lib.util.WzhUiUtil;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

/**
 * Shares a ShareModel to a ShareSDK platform (Wechat.NAME, WechatMoments.NAME, QQ.NAME).
 */
public class WzhShareApp {

    private final Activity mActivity;

    public WzhShareApp(Activity activity) {
        mActivity = activity;
    }

    /**
     * QQ gets the QQ link, the other platforms the WeChat / QZone link; listener.onShareSuccess()
     * when the share is reported done.
     */
    public void shareWherePlatformName(String platformName, ShareModel shareModel, final OnWzhShareAppListener listener) {
        // A null model shares nothing and calls no callback.
        if (shareModel == null) {
            return;
        }
        // Any other name, null included, gets the WeChat / QZone link, because equals is called on
        // the constant.
        String url = QQ.NAME.equals(platformName) ? shareModel.getQqAndZoneTitleUrl() : shareModel.getqZoneAndWechatUrl();
        ShareSDK.share(mActivity, platformName, shareModel.getShareTitle(), shareModel.getShareContent(), url,
                shareModel.getShareImgPath(), new ShareSDK.OnShareListener() {
                    @Override
                    public void onComplete(String name) {
                        WzhUiUtil.showToast("分享成功");
                        if (listener != null) {
                            listener.onShareSuccess();
                        }
                    }

                    // Cancelling only shows a toast, so the listener hears only about completed
                    // shares.
                    @Override
                    public void onCancel(String name) {
                        WzhUiUtil.showToast("分享已取消");
                    }
                });
    }

    public interface OnWzhShareAppListener {
        void onShareSuccess();
    }
}
