/*
 * Shows a fixed-size sign-in reward dialog with the model's image and text. Whether the user taps
 * OK, taps the close icon or dismisses it another way, the stored callback runs exactly once. Each
 * call builds a new dialog. The callback is kept in a static field, so the most recent showDialog
 * call decides which callback fires.
 */
package com.velrinex.xingkongbeibei.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.model.SignRewardModel;
import com.velrinex.xingkongbeibei.utils.TextViewSetTextUtils;
import com.velrinex.xingkongbeibei.utils.glide.GlideImgManager;
import com.galdedex.wzh_lib.util.WzhUiUtil;

public class SignDialog {
    /**
     * Static and overwritten on every showDialog call, so a dialog opened earlier calls whichever
     * callback was stored last.
     */
    private static SignDialogCallback mSignDialogCallback;

    /**
     * 自定义的dialog
     *
     * @param mContext
     */
    public static void showDialog(Context mContext, SignRewardModel mSignRewardModel, SignDialogCallback callback) {
        mSignDialogCallback = callback;
        final Dialog dlg = new Dialog(mContext, R.style.dialogTheme);
        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_sign, null);
        dlg.setContentView(view);
        // The dialog is shown before its window is adjusted, and the padding and size below are
        // then applied to the window that is already showing.
        dlg.show();
        // 获取Dialog Window
        Window window = dlg.getWindow();
        // 设置padding 为 0 ,那么DialogWindow的大小即为View的大小
        window.getDecorView().setPadding(0, 0, 0, 0);
        // 获取LayoutParams
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();

        // The size is fixed at 320dp by 350dp and converted to pixels for the current density.
        lp.width = WzhUiUtil.dip2px(mContext, 320); // 宽度
        lp.height = WzhUiUtil.dip2px(mContext, 350); // 高度
        window.setAttributes(lp);
        ImageView img_sign_close = (ImageView) view.findViewById(R.id.img_sign_close);
        ImageView img_sign_big = (ImageView) view.findViewById(R.id.img_sign_big);
        TextView tv_sign_tip = (TextView) view.findViewById(R.id.tv_sign_tip);
        Button bt_sign_ok = (Button) view.findViewById(R.id.bt_sign_ok);
        // This handles dismissal by other means, such as back or an outside touch. The buttons
        // clear this listener first so that the callback does not run twice.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mSignDialogCallback != null) {
                    mSignDialogCallback.signDialogCallback();
                }
                dlg.dismiss();
            }
        });
        // A null model leaves the image and tip as the layout defines them.
        if (mSignRewardModel != null) {
            GlideImgManager.glideLoader(mContext, mSignRewardModel.getImg(), img_sign_big);
            TextViewSetTextUtils.setText(tv_sign_tip, mSignRewardModel.getContent());
        }
        bt_sign_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSignDialogCallback != null) {
                    mSignDialogCallback.signDialogCallback();
                }
                // Removing the dismiss listener before dismissing stops the callback from firing a
                // second time.
                dlg.setOnDismissListener(null);
                dlg.dismiss();
            }
        });


        img_sign_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSignDialogCallback != null) {
                    mSignDialogCallback.signDialogCallback();
                }
                // The same single-callback rule as the OK button: call the callback, remove the
                // dismiss hook, then close.
                dlg.setOnDismissListener(null);
                dlg.dismiss();
            }
        });
    }

    public interface SignDialogCallback {
        void signDialogCallback();
    }
}
