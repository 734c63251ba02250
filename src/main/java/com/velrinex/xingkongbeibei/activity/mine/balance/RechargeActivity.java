/*
 * Runs the recharge screen: it loads the list of recharge amounts from the server into a
 * four-column grid, lets the user pick one amount and one payment method, and sends the charge
 * request for that method. The chosen amount's index (pos) and the payment type (payWay) are
 * shared by every pay path, so an amount must be selected before any pay request is built. The
 * recharge button leads through checkData, which checks identity, selection and agreement, and
 * then opens a confirm dialog. That dialog branches to a balance payment with a password, a bank
 * payment in a WebView, or an Alipay/WeChat app payment. After a payment succeeds, the cached user
 * model in MainApp is adjusted and posted on EventBus. onResume reloads the whole user model from
 * the server.
 */
package com.velrinex.xingkongbeibei.activity.mine.balance;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.activity.WebViewActivity;
import com.velrinex.xingkongbeibei.activity.mine.AuthenticationActivity;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.RechargeModel;
import com.velrinex.xingkongbeibei.model.UserModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.L;
import com.velrinex.xingkongbeibei.utils.dialog.DialogTip;
import com.velrinex.xingkongbeibei.utils.dialog.PayDialog;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.enums.WzhPayType;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.other.WzhStaticVariable;
import com.galdedex.wzh_lib.pay.PayMoneyModel;
import com.galdedex.wzh_lib.pay.WzhPayApp;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity {
    @BindView(R.id.rv_recharge_money)
    RecyclerView rvRechargeMoney;
    @BindView(R.id.cb_recharge_ali_pay)
    CheckBox cbRechargeAliPay;
    @BindView(R.id.cb_recharge_wechat_pay)
    CheckBox cbRechargeWechatPay;
    @BindView(R.id.cb_recharge_balance)
    CheckBox cbRechargeBalance;
    @BindView(R.id.cb_recharge_bank)
    CheckBox cbRechargeBank;
    @BindView(R.id.cb_recharge_agreement)
    CheckBox cbRechargeAgreement;
    @BindView(R.id.btn_recharge)
    Button btnRecharge;
    @BindView(R.id.rl_recharge_zfb)
    RelativeLayout rlRechargeZfb;
    @BindView(R.id.rl_recharge_wx)
    RelativeLayout rlRechargeWx;
    @BindView(R.id.rl_recharge_balance)
    RelativeLayout rlRechargeBalance;
    @BindView(R.id.rl_recharge_bank)
    RelativeLayout rlRechargeBank;
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;
    /**
     * Null until getChargeList gets a response. It is the list handed to MoneyAdapter, and
     * selection flags are set on its elements.
     */
    private List<RechargeModel> mRechargeModels;
    /**
     * Payment type codes kept in payWay. setPayWay checks exactly the checkbox whose code matches.
     */
    private final int TYPE_ALIPAY = 1;
    private final int TYPE_WEPAY = 2;
    private final int TYPE_BALANCE = 3;
    private final int TYPE_BANK = 4;
    /**
     * Starts as Alipay. It only changes through setPayWay.
     */
    private int payWay = TYPE_ALIPAY;
    /**
     * Index into mRechargeModels of the selected amount, or -1 while nothing is selected. Every
     * pay method and getRechargeTip read mRechargeModels.get(pos), so they may only run after
     * checkData has rejected -1.
     */
    private int pos = -1;
    private MoneyAdapter adapter;

    @Override
    protected void initData() {
        // Colours characters 2 to 9 of the agreement text red (end index 10 is exclusive). setSpan
        // throws if the text is shorter than 10 characters.
        SpannableStringBuilder style=new SpannableStringBuilder(tvAgreement.getText().toString());
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
        style.setSpan(foregroundColorSpan,2,10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAgreement.setText(style);
        getChargeList();
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("充值");
    }


    @Override
    protected int viewId() {
        return R.layout.activity_recharge;
    }


    /**
     * Posts the user id and token for the recharge options. On success it stores the list, enables
     * the recharge button and builds the grid.
     */
    private void getChargeList() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/indexApiController/getRechargeList", map, new WzhRequestCallback<List<RechargeModel>>() {
            @Override
            public void onResponse(List<RechargeModel> response) {
                // A null response changes nothing, so the button is not enabled here and the grid
                // stays empty.
                if (response != null) {
                    mRechargeModels = response;
                    btnRecharge.setEnabled(true);
                    setList();
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    private void setList() {
        // The adapter and its grid layout are created on the first call only. Later calls just
        // redraw the existing adapter.
        if (adapter == null) {
            adapter = new MoneyAdapter(mRechargeModels);
            rvRechargeMoney.setLayoutManager(new GridLayoutManager(this, 4));
            rvRechargeMoney.setHasFixedSize(true);
            rvRechargeMoney.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the confirm text. The points line shows the same number as the amount, so recharging
     * 100 is shown as 100 points.
     */
    private String getRechargeTip(){
        return "充值：¥" + mRechargeModels.get(pos).getAmount() + "\n获得积分：" + mRechargeModels.get(pos).getAmount() + "\n是否确认充值？";
    }
    /**
     * Checks in a fixed order and stops at the first failure: identity number, then amount
     * selected, then agreement ticked. Only when all three pass does it show the confirm dialog
     * and pay by the current payWay.
     */
    private void checkData() {
       // Reads the cached user model, which onResume refreshes. After the user finishes
       // authentication and comes back, the check sees the new identity number.
       if (TextUtils.isEmpty(MainApp.getUserModel().getIdNo())){
           DialogTip.showTip(this, 2, null, "请先进行实名认证再充值", new DialogTip.TipCallback() {
               @Override
               public void tipCallback(boolean onClick) {
                   if (onClick){
                       WzhAppUtil.startActivity(RechargeActivity.this,AuthenticationActivity.class);
                   }
               }
           });
        }else if (pos == -1) {
            WzhUiUtil.showToast("请选择充值金额");
        } else if (!cbRechargeAgreement.isChecked()) {
            WzhUiUtil.showToast("请同意用户充值协议");
        } else {
            DialogTip.showTip(this, 2, null, getRechargeTip(), new DialogTip.TipCallback() {

                @Override
                public void tipCallback(boolean onClick) {
                    if (onClick) {
                        // Balance payment first asks for the payment password through PayDialog,
                        // and that password is sent with balanceCharge. Bank and app payments need
                        // no password here.
                        if (payWay == TYPE_BALANCE) {
                            PayDialog dialog = new PayDialog(RechargeActivity
                                    .this, new PayDialog.onFinishListener() {
                                @Override
                                public void onFinish(String psw) {
                                    balanceCharge(psw);
                                }
                            });
                            dialog.showDialog();
                        }else if (payWay == TYPE_BANK){
                            bankPay();
                        } else {
                            otherPay();
                        }
                    }
                }
            });
        }
    }

    /**
     * Sets all four checkboxes so that only the one for type is checked, which keeps the boxes in
     * step with payWay.
     */
    private void setPayWay(int type) {
        cbRechargeAliPay.setChecked(type == TYPE_ALIPAY);
        cbRechargeWechatPay.setChecked(type == TYPE_WEPAY);
        cbRechargeBalance.setChecked(type == TYPE_BALANCE);
        cbRechargeBank.setChecked(type==TYPE_BANK);
        payWay = type;
        L.i(type+"");
    }


    /**
     * Requests a bank payment for the selected option. If returnCode is "0000", it opens
     * paymentURL in the in-app WebView. Any other code shows errorMessage as a toast. A body that
     * is not valid JSON is only printed.
     */
    private void bankPay() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("rechargeId", mRechargeModels.get(pos).getId());
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/payApiController/abcBankCharge", map, new WzhRequestCallback<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String returnCode = jsonObject.optString("returnCode");
                    String msg = jsonObject.optString("errorMessage");
                    if (TextUtils.equals(returnCode,"0000")){
                        String url = jsonObject.optString("paymentURL");
                        WebViewActivity.start(RechargeActivity.this, "支付页面", url);
                    }else{
                        WzhUiUtil.showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only logs the extra sent back to this activity when it is reopened by a new intent. It
        // does not refresh state.
        String param = intent.getStringExtra("from_bankabc_param");
        L.i(param);
    }

    /**
     * The URL depends on payWay: WeChat goes to the tenpay endpoint and anything else to the
     * alipay endpoint. The response body becomes the order info passed to the payment SDK.
     */
    private void otherPay() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("rechargeId", mRechargeModels.get(pos).getId());
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(payWay == TYPE_WEPAY ?
                        "https://203.0.113.10:8080/api/payApiController/tenpayCharge" :
                        "https://203.0.113.10:8080/api/payApiController/alipayCharge",
                map, new WzhRequestCallback<String>() {

                    @Override
                    public void onResponse(String response) {
                        PayMoneyModel payMoneyModel = new PayMoneyModel();
                        // Any payWay other than WeChat is treated as Alipay, matching the URL
                        // choice above.
                        payMoneyModel.setOrderPayType(payWay == TYPE_WEPAY ? WzhPayType.WECHAT_TYPE : WzhPayType
                                .ALIPAY_TYPE);
                        payMoneyModel.setPayMoney((float) mRechargeModels.get(pos).getAmount());
                        payMoneyModel.setOrderInfo(response);
                        WzhPayApp wzhPayApp = new WzhPayApp(payMoneyModel);
                        wzhPayApp.pay(RechargeActivity.this, "WECHAT_APP_ID", new WzhPayApp.onAliPayFinishListener() {
                            @Override
                            public void onAliPayFinish() {
                                // The result is read from the library's static pay model, not from
                                // a callback argument.
                                if (WzhStaticVariable.sPayMoneyModel.isSuccess()) {
                                    // Adds the amount locally to both totals instead of reloading
                                    // them from the server. For example, score 50 plus a 200
                                    // recharge gives 250, and that model is then posted on
                                    // EventBus.
                                    MainApp.getUserModel().setTiredTotal(MainApp.getUserModel().getTiredTotal() + mRechargeModels.get(pos).getAmount());
                                    MainApp.getUserModel().setScore(MainApp.getUserModel().getScore() +
                                            mRechargeModels.get(pos).getAmount());
                                    EventBus.getDefault().post(MainApp.getUserModel());
                                    WzhUiUtil.showToast("充值成功");
                                } else {
                                    WzhUiUtil.showToast("充值失败");
                                }
                            }
                        });
                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    /**
     * Pays from the account balance and sends the password from PayDialog. On response the local
     * model moves the amount from balance into the totals. For example, balance 1000 and a
     * recharge of 200 leave a balance of 800 and add 200 to the total and to the score.
     */
    private void balanceCharge(String psw) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("rechargeId", mRechargeModels.get(pos).getId());
        map.put("passwordPay", psw);
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/payApiController/balanceCharge", map,
                new WzhRequestCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        MainApp.getUserModel().setBalance(MainApp.getUserModel().getBalance() - mRechargeModels.get(pos).getAmount());
                        MainApp.getUserModel().setTiredTotal(MainApp.getUserModel().getTiredTotal() +
                                mRechargeModels.get(pos).getAmount());
                        MainApp.getUserModel().setScore(MainApp.getUserModel().getScore() + mRechargeModels.get(pos).getAmount());
                        EventBus.getDefault().post(MainApp.getUserModel());
                        WzhUiUtil.showToast("充值成功");
                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    /**
     * A payment row only calls setPayWay when its box is not already checked, so tapping the
     * current method does nothing.
     */
    @OnClick({R.id.rl_recharge_zfb, R.id.rl_recharge_wx, R.id.rl_recharge_balance, R.id.rl_recharge_bank, R.id.tv_agreement, R.id.btn_recharge})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_recharge_zfb:
                if (!cbRechargeAliPay.isChecked()) {
                    setPayWay(TYPE_ALIPAY);
                }
                break;
            case R.id.rl_recharge_wx:
                if (!cbRechargeWechatPay.isChecked()) {
                    setPayWay(TYPE_WEPAY);
                }
                break;
            case R.id.rl_recharge_balance:
                if (!cbRechargeBalance.isChecked()) {
                    setPayWay(TYPE_BALANCE);
                }
                break;
            case R.id.rl_recharge_bank:
                // Bank payment is allowed when no amount is chosen yet, or when the chosen amount
                // is at least 10000. With 5000 selected, tapping the bank row shows a toast and
                // keeps the current method. checkPayWay enforces the same limit when the amount
                // changes later.
                if (pos == -1) {
                    if (!cbRechargeBank.isChecked()) {
                        setPayWay(TYPE_BANK);
                    }
                }else {
                    if (mRechargeModels.get(pos).getAmount()>=10000){
                        if (!cbRechargeBank.isChecked()) {
                            setPayWay(TYPE_BANK);
                        }
                    }else{
                        Toast.makeText(this, "农行支付仅限于10000元或以上的充值", Toast.LENGTH_LONG).show();
                    }
                }

                break;
            case R.id.tv_agreement:
                // Opens the agreement text through CommonUtil.
                CommonUtil.getIntroInfo(this, "3");
                break;
            case R.id.btn_recharge:
                checkData();
                break;
        }
    }

    /**
     * Grid adapter over the recharge options. Each cell shows its amount, and the cell whose model
     * is marked selected is highlighted.
     */
    private class MoneyAdapter extends WzhBaseAdapter<RechargeModel> {
        public MoneyAdapter(List<RechargeModel> listData) {
            super(listData, R.layout.item_store_course_time_tv, false);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, RechargeModel rechargeModel, int position) {
            TextView tv_time = holder.getView(R.id.tv_time);
            // The default style is applied before the selected style, so a recycled cell that was
            // selected earlier does not keep the highlight.
            tv_time.setText("¥" + rechargeModel.getAmount());
            tv_time.setBackgroundResource(R.drawable.round_white_5_gary_stor_1);
            tv_time.setTextColor(getResources().getColor(R.color.colorTextNormal));
            if (rechargeModel.isSelect()) {
                tv_time.setBackgroundResource(R.drawable.blue_round_5_normal);
                tv_time.setTextColor(Color.WHITE);
            }
        }

        @Override
        protected void onItemClick(View view, RechargeModel rechargeModel, int position) {
            // Clears the previous selection and redraws only the two changed cells, so at most one
            // model is flagged selected.
            if (pos != -1) {
                mRechargeModels.get(pos).setSelect(false);
                notifyItemChanged(pos);
            }
            mRechargeModels.get(position).setSelect(true);
            notifyItemChanged(position);
            pos = position;
            // Rechecks the bank limit for the new amount.
            checkPayWay(mRechargeModels.get(position).getAmount());
        }

        @Override
        protected void loadMoreData() {

        }
    }

    /**
     * If bank is checked and the new amount is below 10000, payment falls back to Alipay. For
     * example, choosing 500 while bank is checked switches to Alipay. At 10000 or more nothing
     * changes.
     */
    private void checkPayWay(double money) {
        if (money < 10000) {
            if (cbRechargeBank.isChecked()) {
                setPayWay(TYPE_ALIPAY);
            }
        }
    }

    /**
     * Fetches the user from the server, saves it in MainApp and posts it on EventBus, so other
     * screens update too.
     */
    private void loadUserModel() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/userApiController/getUserInfo", map,
                new WzhRequestCallback<UserModel>() {
                    @Override
                    public void onResponse(UserModel userModel) {
                        MainApp.saveUserModel(userModel);
                        EventBus.getDefault().post(userModel);
                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including after authentication or a payment page,
        // so checkData and the balance changes work on fresh data.
        loadUserModel();
    }
}
