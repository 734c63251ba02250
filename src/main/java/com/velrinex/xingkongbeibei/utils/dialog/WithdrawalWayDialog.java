/*
 * Offers a choice between withdrawing to a bank card or to Alipay, in a full-width dialog that
 * slides up at the bottom of the screen. showDialog builds and wires the view only once and reuses
 * it after that. onClick closes the dialog for every button, and for the two choices it then tells
 * the OnPayWayListener.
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

/**
 * 提现方式选择
 */

public class WithdrawalWayDialog implements View.OnClickListener {

    private OnPayWayListener listener;

    private Context context;
    private Dialog mDialog;

    public WithdrawalWayDialog(Context context, OnPayWayListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void showDialog() {
        // Built on the first call only; later calls show the same dialog again.
        if (mDialog == null) {
            mDialog = new Dialog(context, R.style.DialogBlackBgStyle);
            View view = WzhUiUtil.getContentView(context, R.layout.dialog_withdrawal);
            mDialog.setContentView(view);
            Window window = mDialog.getWindow();
            window.setWindowAnimations(R.style.pop_translate_up);
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WzhUiUtil.getScreenWidth();
            window.setAttributes(lp);
            TextView tvBank = view.findViewById(R.id.tv_dialog_withdrawal_bank);
            TextView tvAlipay = view.findViewById(R.id.tv_dialog_withdrawal_alipay);
            TextView tvCancel = view.findViewById(R.id.tv_dialog_withdrawal_cancel);
            tvBank.setOnClickListener(this);
            tvAlipay.setOnClickListener(this);
            tvCancel.setOnClickListener(this);
        }
        mDialog.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_withdrawal_bank:
                // The dialog closes before the listener runs. A null listener makes the choice
                // simply close the dialog.
                mDialog.dismiss();
                if (listener != null)
                    listener.onBankCard();
                break;
            case R.id.tv_dialog_withdrawal_alipay:
                mDialog.dismiss();
                if (listener != null)
                    listener.onAlipay();
                break;
            // Cancel only closes the dialog; no callback fires.
            case R.id.tv_dialog_withdrawal_cancel:
                mDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Tells the caller which method was picked. Both calls come after the dialog has closed.
     */
    public interface OnPayWayListener {
        //银行卡
        void onBankCard();

        //支付宝
        void onAlipay();
    }

}
