/*
 * Shows a centred dialog holding a QR code built from the current user's id, nickname, avatar and
 * a score value. The dialog views are created on the first showDialog call and reused after that.
 * The code image is regenerated on every call, so each show reflects the score passed in. A
 * settings entry opens SetScoreActivity for a result, which is delivered to the fragment.
 */
package com.velrinex.xingkongbeibei.utils.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.activity.home.SetScoreActivity;
import com.velrinex.xingkongbeibei.utils.QRCodeUtil;
import com.google.zxing.WriterException;
import com.galdedex.wzh_lib.util.WzhUiUtil;

/**
 * 二维码对话框
 */
public class QrCodeDialog implements View.OnClickListener {
    private Dialog mQrCodeDialog;
    private Fragment mFragment;
    /**
     * Assigned only when showDialog first builds the layout, so setQRCodeBitmap must not run
     * before that.
     */
    private ImageView ivQrCode;

    public QrCodeDialog(Fragment mFragment) {
        this.mFragment = mFragment;
    }

    /**
     * 设置二维码
     *
     * @param score 积分数
     */
    public void setQRCodeBitmap(int score) {
        Bitmap qrCodeBitmap = null;
        try {
            // The content string comes from QRCodeUtil and is drawn as a 130dp by 130dp bitmap,
            // converted to pixels for the fragment's screen density.
            qrCodeBitmap = QRCodeUtil.Create2DCode(QRCodeUtil.getQRCodeString(MainApp.getId(), MainApp.getUserModel().getNickname(), MainApp.getUserModel().getAvatar(), score), WzhUiUtil.dip2px(mFragment.getContext(), 130), WzhUiUtil.dip2px(mFragment.getContext(), 130));
        } catch (WriterException e) {
            // When encoding fails the bitmap stays null, and the check below leaves the previous
            // image in place.
            e.printStackTrace();
        }
        if (qrCodeBitmap != null) {
            ivQrCode.setImageBitmap(qrCodeBitmap);
        }
    }

    public void showDialog(int score) {
        if (mQrCodeDialog == null) {

            mQrCodeDialog = new Dialog(mFragment.getContext(), R.style.DialogBlackBgStyle);

            View view = WzhUiUtil.getContentView(mFragment.getContext(), R.layout.dialog_qrcode);
            mQrCodeDialog.setContentView(view);
            Window window = mQrCodeDialog.getWindow();
            window.setWindowAnimations(R.style.pop_translate_up);
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WzhUiUtil.getScreenWidth();
            window.setAttributes(lp);

            TextView tvSet = (TextView) view.findViewById(R.id.tv_set);
            ivQrCode = view.findViewById(R.id.iv_qrcode);
            ImageView ivCancel = view.findViewById(R.id.iv_cancel);
            tvSet.setOnClickListener(this);
            ivCancel.setOnClickListener(this);
        }

        // The code is rebuilt on every show, not only on first build, so a changed score appears
        // the next time the dialog opens.
        setQRCodeBitmap(score);

        mQrCodeDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cancel:
                mQrCodeDialog.dismiss();
                break;
            case R.id.tv_set:
                Intent i = new Intent(mFragment.getContext(), SetScoreActivity.class);
                // The request goes through the fragment rather than the activity, so the
                // fragment's onActivityResult receives request code 1.
                mFragment.startActivityForResult(i, 1);
                break;
        }
    }
}
