/*
 * Runs the withdrawal screen: it picks a destination account (bank card or Alipay) from the cached
 * user model, collects an amount and an SMS code, and posts a withdrawal request. initData decides
 * the destination and whether the user can switch it. The choice is kept in isBank, which the
 * switch dialog can change and which applyFetch turns into fetchType. After the server responds,
 * the entered amount is taken off the cached balance and the user model is posted on EventBus.
 */
package com.velrinex.xingkongbeibei.activity.mine.balance;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.UserModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.dialog.WithdrawalWayDialog;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WithdrawalActivity extends BaseActivity {
    @BindView(R.id.tv_wallet_tip)
    TextView tvWalletTip;
    @BindView(R.id.et_wallet_withdrawal_card_num)
    EditText etWalletWithdrawalCardNum;
    @BindView(R.id.et_wallet_withdrawal_money)
    EditText etWalletWithdrawalMoney;
    @BindView(R.id.et_wallet_withdrawal_code)
    EditText etWalletWithdrawalCode;
    @BindView(R.id.tv_wallet_card_num)
    TextView tvWalletCardNum;
    @BindView(R.id.tv_wallet_send_code)
    TextView tvWalletSendCode;
    @BindView(R.id.ll_wallet_cm)
    LinearLayout llWalletCm;
    @BindView(R.id.ll_wallet_cn)
    LinearLayout llWalletCn;
    @BindView(R.id.ll_wallet_withdrawal_root)
    LinearLayout llWalletWithdrawalRoot;
    @BindView(R.id.btn_wallet_card_commit)
    Button btnWalletCardCommit;
    /**
     * Snapshot of MainApp's user model taken in initData. The card number, Alipay account and
     * phone are read from it.
     */
    private UserModel mUserModel;
    /**
     * Picks the fetchType that is sent: true gives "2" (bank) and false gives "1" (Alipay).
     */
    private boolean isBank = true;

    @Override
    protected void initData() {
        mUserModel = MainApp.getUserModel();
        llWalletCm.setVisibility(View.VISIBLE);
        llWalletCn.setVisibility(View.VISIBLE);
        llWalletWithdrawalRoot.setVisibility(View.VISIBLE);
        tvWalletTip.setText("请输入" + mUserModel.getHidePhone() + "收到的短信验证码");
        // The account field only shows the chosen account and cannot be edited.
        etWalletWithdrawalCardNum.setEnabled(false);
        // With only a card, the screen uses the bank. With only an Alipay account, it uses Alipay.
        // With both or neither, it shows the card number and makes the row open the chooser
        // dialog; isBank keeps its default of true.
        if (!TextUtils.isEmpty(mUserModel.getCardNo()) &&
                TextUtils.isEmpty(mUserModel.getAlipayAccount())) {
            isBank = true;
            etWalletWithdrawalCardNum.setText(mUserModel.getCardNo());
        } else if (!TextUtils.isEmpty(mUserModel.getAlipayAccount()) &&
                TextUtils.isEmpty(mUserModel.getCardNo())) {
            isBank = false;
            tvWalletCardNum.setText("支付宝");
            etWalletWithdrawalCardNum.setText(mUserModel.getAlipayAccount());
        } else {
            etWalletWithdrawalCardNum.setText(mUserModel.getCardNo());
            llWalletCn.setOnClickListener(this);
        }
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("提现");
        tvBaseRight.setVisibility(View.VISIBLE);
        tvBaseRight.setText("记录");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_wallet_all;
    }

    /**
     * Requires the account, amount and code fields to be non-empty after trimming, in that order,
     * and shows a toast for the first one that is empty.
     */
    private void checkData() {
        if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etWalletWithdrawalCardNum))) {
            WzhUiUtil.showToast("请输入银行卡号");
        } else if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etWalletWithdrawalMoney))) {
            WzhUiUtil.showToast("请输入提现金额");
        } else if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etWalletWithdrawalCode))) {
            WzhUiUtil.showToast("请输入验证码");
        } else {
            applyFetch();
        }
    }

    private void applyFetch() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        // The amount is sent exactly as typed after trimming. Only checkData's non-empty check has
        // run on it.
        map.put("total", WzhAppUtil.getTextTrimContent(etWalletWithdrawalMoney));
        map.put("fetchType", isBank ? "2" : "1");
        map.put("code", WzhAppUtil.getTextTrimContent(etWalletWithdrawalCode));
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/userApiController/applyFetch", map, new WzhRequestCallback<String>() {

            @Override
            public void onResponse(String response) {
                // Reads the amount field again when the response arrives and parses it as a
                // double. Text that is not a number throws here. For example, a balance of 300 and
                // an entry of 120 leave a balance of 180.
                MainApp.getUserModel().setBalance(MainApp.getUserModel().getBalance() - Double.parseDouble(WzhAppUtil.getTextTrimContent(etWalletWithdrawalMoney)));
                EventBus.getDefault().post(MainApp.getUserModel());
                WzhUiUtil.showToast("提现成功");
            }

            @Override
            public void onError() {

            }
        });
    }

    @OnClick({R.id.tv_wallet_send_code, R.id.btn_wallet_card_commit})
    @Override
    public void onClick(View view) {
        // The annotation binds the send-code and commit views. The chooser row gets this listener
        // only in initData's last branch.
        switch (view.getId()) {
            case R.id.tv_base_right:
                ConsumptionRecordActivity.start(this, "提现记录", true);
                break;
            case R.id.ll_wallet_cn:
                // The dialog switches isBank, the label and the shown account. applyFetch reads
                // isBank when commit is pressed.
                WithdrawalWayDialog dialog = new WithdrawalWayDialog(this, new WithdrawalWayDialog.OnPayWayListener() {
                    @Override
                    public void onBankCard() {
                        isBank = true;
                        tvWalletCardNum.setText("银行卡号");
                        etWalletWithdrawalCardNum.setText(mUserModel.getCardNo());
                    }

                    @Override
                    public void onAlipay() {
                        isBank = false;
                        tvWalletCardNum.setText("支付宝");
                        etWalletWithdrawalCardNum.setText(mUserModel.getAlipayAccount());
                    }
                });
                dialog.showDialog();
                break;
            case R.id.tv_wallet_send_code:
                // Sends the SMS code to the phone from the cached user model and passes that view
                // to CommonUtil.sendCode.
                CommonUtil.sendCode(this, tvWalletSendCode, mUserModel.getPhone(), "3");
                break;
            case R.id.btn_wallet_card_commit:
                checkData();
                break;
        }
    }
}
