/*
 * Shows the wallet screen: the current balance plus six rows that open card, Alipay, pay-password,
 * recharge, withdrawal and record screens. On start it takes the stored user model from MainApp,
 * asks the server for fresh user info, then shows the balance, saves the model and posts it on
 * EventBus. The activity is itself an EventBus subscriber for UserModel, so a model posted from
 * any screen replaces mUserModel and the balance label. It registers in initData and unregisters
 * in onDestroy, so it only receives posts while it is alive.
 */
package com.velrinex.xingkongbeibei.activity.mine.balance;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.activity.main.EditPasswordPayActivity;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.UserModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.dialog.DialogTip;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BalanceActivity extends BaseActivity {

    @BindView(R.id.ll_wallet_card)
    LinearLayout llWalletCard;

    @BindView(R.id.ll_wallet_ali_pay)
    LinearLayout llWalletAliPay;

    @BindView(R.id.ll_wallet_pay_set)
    LinearLayout llWalletPaySet;

    @BindView(R.id.ll_wallet_log)
    LinearLayout llWalletLog;

    @BindView(R.id.ll_wallet_recharge)
    LinearLayout llWalletRecharge;

    @BindView(R.id.ll_wallet_withdrawal)
    LinearLayout llWalletWithdrawal;

    @BindView(R.id.tv_wallet_money)
    TextView tvWalletMoney;



    /**
     * Latest user model seen by this screen, from MainApp, the server reply or an EventBus post;
     * the withdrawal row reads it to decide whether to proceed.
     */
    private UserModel mUserModel;

    @Override
    protected int viewId() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("钱包");
    }

    @Override
    protected void initData() {

        mUserModel = MainApp.getUserModel();

        // The request is only started here, and registration below happens right after it, not
        // after the reply arrives.
        loadUserModel();

        EventBus.getDefault().register(this);


    }

    private void loadUserModel() {
        // A request is sent only when a stored model with a non-empty id exists; otherwise nothing
        // is loaded here.
        if (mUserModel == null || TextUtils.isEmpty(mUserModel.getId())){

        }else {
            Map<String,String> map = new HashMap<>();
            CommonUtil.putUserIdWithToken(map);

            WzhWaitDialog.showDialog(this);

            WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/userApiController/getUserInfo",
                    map, new WzhRequestCallback<UserModel>() {
                        @Override
                        public void onResponse(UserModel userModel) {
                            mUserModel = userModel;

                            // The balance is shown with a yen sign prefix, e.g. a balance of 12.5
                            // displays as "¥12.5".
                            tvWalletMoney.setText("¥" + mUserModel.getBalance());

                            // Saving to MainApp lets code that reads MainApp.getUserModel(), such
                            // as the pay-password row below, see the fresh data.
                            MainApp.saveUserModel(userModel);

                            // Every registered UserModel subscriber gets the new model, which can
                            // include this activity's own refreshBalance.
                            EventBus.getDefault().post(userModel);
                        }

                        @Override
                        public void onError() {

                        }
                    });
        }

    }

    /**
     * Receives any UserModel posted on EventBus, e.g. the one MyAliPayActivity posts after binding
     * an account, so the withdrawal check here sees the new Alipay account without reloading.
     */
    @Subscribe
    public void refreshBalance(UserModel userModel) {
        mUserModel = userModel;
        tvWalletMoney.setText("¥" + userModel.getBalance());
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops later posts from reaching this activity's
        // views once it is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @OnClick({R.id.ll_wallet_card, R.id.ll_wallet_ali_pay, R.id.ll_wallet_pay_set, R.id.ll_wallet_recharge, R.id.ll_wallet_withdrawal, R.id.ll_wallet_log})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_wallet_card:
                // 我的银行卡
                WzhAppUtil.startActivity(BalanceActivity.this, MyBankCardActivity.class);
                break;
            case R.id.ll_wallet_ali_pay:
                // 我的支付宝
                WzhAppUtil.startActivity(BalanceActivity.this, MyAliPayActivity.class);
                break;
            case R.id.ll_wallet_pay_set:
                // 支付密码设置
                if (TextUtils.isEmpty(MainApp.getUserModel().getPasswordPay())){
                    WzhAppUtil.startActivity(BalanceActivity.this,PaySetActivity.class);
                }else {
                    EditPasswordPayActivity.start(this,EditPasswordPayActivity.TYPE_OLD);
                }
                break;
            case R.id.ll_wallet_recharge:
                // 我要充值
                WzhAppUtil.startActivity(BalanceActivity.this,RechargeActivity.class);
                break;
            case R.id.ll_wallet_withdrawal:
                // 我要提现
                if (!TextUtils.isEmpty(mUserModel.getCardNo()) || !TextUtils.isEmpty(mUserModel.getAlipayAccount())){
                    WzhAppUtil.startActivity(BalanceActivity.this,WithdrawalActivity.class);
                }else {
                    DialogTip.showTip(getAppContext(),0,null,"请先绑定支付宝或银行卡",null);
                }

                break;
            case R.id.ll_wallet_log:
                // 账单记录
                ConsumptionRecordActivity.start(this,"收支明细",false);
                break;
        }
    }
}
