/*
 * Shows a full-width bottom dialog that lets the user pick one of two map options or cancel, and
 * reports the choice through OnMapSelectListener. The dialog is built once on the first showDialog
 * call and then reused. Every tap dismisses the dialog. Only the two map choices reach the
 * listener, and only when a listener was supplied.
 */
package com.velrinex.xingkongbeibei.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velrinex.xingkongbeibei.R;
import com.galdedex.wzh_lib.util.WzhUiUtil;

public class SelectMapDialog implements View.OnClickListener {
    private Dialog mDialog;
    private Context context;
    private OnMapSelectListener listener;

    public SelectMapDialog(Context context, OnMapSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void showDialog() {
        // A lazy build: views and listeners are created only on the first call, and the stored
        // dialog is shown again after that.
        if (mDialog == null) {
            mDialog = new Dialog(context, R.style.DialogBlackBgStyle);

            View view = WzhUiUtil.getContentView(context, R.layout.dialog_select_map);
            mDialog.setContentView(view);
            Window window = mDialog.getWindow();
            window.setWindowAnimations(R.style.pop_translate_up);
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WzhUiUtil.getScreenWidth();
            window.setAttributes(lp);

            TextView tvBaidu = (TextView) view.findViewById(R.id.tv_dialog_map_baidu);
            TextView tvGaode = (TextView) view.findViewById(R.id.tv_dialog_map_gaode);
            TextView tvCancel = (TextView) view.findViewById(R.id.tv_dialog_map_cancel);
            tvBaidu.setOnClickListener(this);
            tvGaode.setOnClickListener(this);
            tvCancel.setOnClickListener(this);
        }
        mDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_map_baidu:
                // Here the dialog is dismissed before the listener runs, unlike ScannerDialog, so
                // the callback starts with the dialog already closed.
                mDialog.dismiss();
                if (listener != null) {
                    listener.onBaidu();
                }
                break;
            case R.id.tv_dialog_map_gaode:
                mDialog.dismiss();
                if (listener != null) {
                    listener.onGaode();
                }
                break;
            case R.id.tv_dialog_map_cancel:
                // Cancel only closes the dialog. The listener is not told.
                mDialog.dismiss();
                break;
        }
    }


    // 地图选择回调
    public interface OnMapSelectListener {
        public void onBaidu();

        public void onGaode();
    }

}
