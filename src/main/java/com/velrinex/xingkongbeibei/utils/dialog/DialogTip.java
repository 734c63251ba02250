/*
 * Builds and shows a new confirm/cancel dialog on every showTip call, centred at 80% of the screen
 * width. The title is hidden when empty, and the cancel button and its divider are hidden only for
 * type 0. Both buttons dismiss the dialog before calling the callback. Closing it by other means,
 * such as the back key, calls nothing.
 */
package com.velrinex.xingkongbeibei.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velrinex.xingkongbeibei.R;

/**
 * 提示对话框
 */
public class DialogTip {

    /**
     * @param type     0 = 只有“确定”；2 = “取消”和“确定”
     * @param title    标题，为空时不显示
     * @param content  提示内容
     * @param callback 可为空；点击“确定”回调 true，点击“取消”回调 false
     */
    public static void showTip(Context mContext, int type, String title, String content, final TipCallback callback) {
        // A fresh dialog every call; nothing is kept between calls.
        final Dialog dlg = new Dialog(mContext, R.style.dialogTheme);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_tip, null);
        dlg.setContentView(view);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_dialog_tip_title);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_dialog_tip_content);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_dialog_tip_cancel);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_dialog_tip_confirm);
        View line = view.findViewById(R.id.view_dialog_tip_line);

        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        tvContent.setText(content);

        // Only 0 hides cancel. Any other value, not just 2, shows both buttons.
        if (type == 0) {
            tvCancel.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            tvCancel.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, then callback(false); cancel and confirm differ only in the
                // boolean passed.
                dlg.dismiss();
                if (callback != null) {
                    callback.tipCallback(false);
                }
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                if (callback != null) {
                    callback.tipCallback(true);
                }
            }
        });

        dlg.show();
        // The width is applied after show(). Example: a 720 px wide screen gives a 576 px dialog.
        Window window = dlg.getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setAttributes(lp);
        }
    }

    /**
     * Called with true for confirm and false for cancel.
     */
    public interface TipCallback {
        void tipCallback(boolean isConfirm);
    }
}
