/*
 * Shows a full-width dialog at the top of the screen with two actions: show my QR code, or scan.
 * Each action is passed to the ScannerListener given at construction, and the dialog then closes.
 * The dialog is built on the first showDialog call and reused after that.
 */
package com.velrinex.xingkongbeibei.utils.dialog;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velrinex.xingkongbeibei.R;
import com.galdedex.wzh_lib.util.WzhUiUtil;

/**
 * 顶部二维码和扫描选择
 */
public class ScannerDialog implements View.OnClickListener {
    private Dialog mDialog;
    private Fragment mFragment;
    private ScannerListener listener;

    public ScannerDialog(Fragment mFragment, ScannerListener listener) {
        this.mFragment = mFragment;
        this.listener = listener;
    }

    public void showDialog() {
        // The layout and click wiring are set up once; later calls only show the existing dialog
        // again.
        if (mDialog == null) {
            mDialog = new Dialog(mFragment.getContext(), R.style.DialogBlackBgStyle);

            View view = WzhUiUtil.getContentView(mFragment.getContext(), R.layout.dialog_scanner_index);
            mDialog.setContentView(view);
            Window window = mDialog.getWindow();
            window.setWindowAnimations(R.style.pop_translate_up);
            // Gravity TOP together with full screen width makes the dialog slide in as a strip
            // across the top of the screen.
            window.setGravity(Gravity.TOP);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WzhUiUtil.getScreenWidth();
            window.setAttributes(lp);

            TextView tvCode = (TextView) view.findViewById(R.id.tv_code);
            TextView tvScanner = (TextView) view.findViewById(R.id.tv_scanner);
            tvCode.setOnClickListener(this);
            tvScanner.setOnClickListener(this);
        }
        mDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_code:
                // The listener is optional. When it is null, tapping either action just closes the
                // dialog.
                if (listener != null) {
                    listener.showQRCode();
                }
                mDialog.dismiss();
                break;
            case R.id.tv_scanner:
                if (listener != null) {
                    listener.scan();
                }
                mDialog.dismiss();
                break;
        }
    }

    public interface ScannerListener {
        void showQRCode();

        void scan();
    }
}
