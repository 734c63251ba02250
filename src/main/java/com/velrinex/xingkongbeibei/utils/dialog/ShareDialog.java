/*
 * Shows a full-width bottom sheet of share targets. It passes the ShareModel given at construction
 * to WzhShareApp under the chosen platform name. The sheet is built on the first call and reused.
 * Each target tap starts the share and then dismisses the sheet.
 */
package com.velrinex.xingkongbeibei.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.velrinex.xingkongbeibei.R;
import com.galdedex.wzh_lib.share.ShareModel;
import com.galdedex.wzh_lib.share.WzhShareApp;
import com.galdedex.wzh_lib.util.WzhUiUtil;

/**
 * 底部分享对话框
 */
public class ShareDialog implements View.OnClickListener {
    private Dialog mShareDialog;
    private Activity mActivity;
    private WzhShareApp mWzhShareApp;
    private ShareModel mShareModel;

    public ShareDialog(Activity mActivity, ShareModel mShareModel) {
        this.mActivity = mActivity;
        this.mShareModel = mShareModel;
        // A single share helper is created per dialog and bound to the activity, and every tap
        // reuses it.
        mWzhShareApp = new WzhShareApp(mActivity);
    }

    /**
     * 分享
     */
    public void showShareDialog() {
        if (mShareDialog == null) {
            mShareDialog = new Dialog(mActivity, R.style.DialogBlackBgStyle);

            View view = WzhUiUtil.getContentView(mActivity, R.layout.dialog_share);
            mShareDialog.setContentView(view);
            Window window = mShareDialog.getWindow();
            window.setWindowAnimations(R.style.pop_translate_up);
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WzhUiUtil.getScreenWidth();
            window.setAttributes(lp);

            ImageView iv_dialog_wechat = (ImageView) view.findViewById(R.id.iv_dialog_wechat);
            ImageView iv_dialog_friend = (ImageView) view.findViewById(R.id.iv_dialog_friend);
            ImageView iv_dialog_qq = (ImageView) view.findViewById(R.id.iv_dialog_qq);
            //隐藏QQ分享
            iv_dialog_qq.setVisibility(View.GONE);

            iv_dialog_wechat.setOnClickListener(this);
            iv_dialog_friend.setOnClickListener(this);
            iv_dialog_qq.setOnClickListener(this);
        }

        mShareDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Each icon maps to the NAME constant of the matching sharing SDK platform class, and that
        // name selects the target inside WzhShareApp.
        switch (v.getId()) {
            case R.id.iv_dialog_wechat:
                share(Wechat.NAME);
                break;
            case R.id.iv_dialog_friend:
                share(WechatMoments.NAME);
                break;
            case R.id.iv_dialog_qq:
                share(QQ.NAME);
                break;
        }
    }

    private void share(String platformName) {
        mWzhShareApp.shareWherePlatformName(platformName, mShareModel, new WzhShareApp.OnWzhShareAppListener() {
            // The success callback does nothing, so a finished share has no visible effect here.
            @Override
            public void onShareSuccess() {
            }
        });
        // The sheet closes right after the share starts, without waiting for the share to finish.
        mShareDialog.dismiss();
    }
}
