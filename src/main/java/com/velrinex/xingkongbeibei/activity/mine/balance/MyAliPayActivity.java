/*
 * Lets the user view and bind an Alipay account. On start it fills the account and name fields
 * from the user model stored in MainApp. On commit, checkData requires both trimmed fields to be
 * non-empty before bindAlipay posts them. A successful reply is shown in a toast, saved to
 * MainApp, posted on EventBus so other screens such as the wallet update, and then used to refill
 * the fields.
 */
package com.velrinex.xingkongbeibei.activity.mine.balance;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.UserModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MyAliPayActivity extends BaseActivity {
    @BindView(R.id.et_wallet_ali_num)
    EditText etWalletAliNum;
    @BindView(R.id.et_wallet_ali_name)
    EditText etWalletAliName;
    @BindView(R.id.btn_wallet_card_commit)
    Button btnWalletCardCommit;
    @BindView(R.id.ll_wallet_ali_root)
    LinearLayout llWalletAliRoot;

    /**
     * Starts as MainApp's stored model and is replaced by each successful bind reply; checkAliPay
     * reads it.
     */
    private UserModel mUserModel;

    @Override
    protected int viewId() {
        return R.layout.activity_wallet_all;
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("我的支付宝");
    }

    @Override
    protected void initData() {
        mUserModel = MainApp.getUserModel();

        // This screen turns the Alipay section of its layout on explicitly.
        llWalletAliRoot.setVisibility(View.VISIBLE);

        checkAliPay();
    }

    private void checkAliPay() {
        // Fields are filled only when an account exists; the real name is copied along with it
        // even if empty.
        if (!TextUtils.isEmpty(mUserModel.getAlipayAccount())){
            etWalletAliNum.setText(mUserModel.getAlipayAccount());
            etWalletAliName.setText(mUserModel.getAlipayTrueName());
        }
    }

    private void checkData() {
        // Checks the account first, then the name, so only the first empty field gets a toast and
        // no request is sent.
        if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etWalletAliNum))){
            WzhUiUtil.showToast("支付宝账号不能为空");
        }else if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etWalletAliName))){
            WzhUiUtil.showToast("用户名不能为空");
        }else {
            bindAlipay();
        }
    }

    private void bindAlipay() {

        Map<String,String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        // The trimmed values sent are the same ones checkData validated.
        map.put("alipayAccount",WzhAppUtil.getTextTrimContent(etWalletAliNum));
        map.put("alipayTrueName",WzhAppUtil.getTextTrimContent(etWalletAliName));

        WzhWaitDialog.showDialog(this);

        WzhOkHttpManager.getInstance()
                .wzhPost("https://203.0.113.1:8080/api/userApiController/bindAlipay",
                        map,
                        new WzhRequestCallback<UserModel>() {
                            @Override
                            public void onResponse(UserModel response) {

                                WzhUiUtil.showToast("修改成功");

                                mUserModel = response;

                                MainApp.saveUserModel(response);

                                // Posting the new model lets BalanceActivity's refreshBalance pick
                                // up the bound account, which its withdrawal row checks.
                                EventBus.getDefault().post(response);

                                // Refills the fields from the server's reply, so they show what
                                // the server stored.
                                checkAliPay();

                            }

                            @Override
                            public void onError() {

                            }
                        });
    }

    @OnClick(R.id.btn_wallet_card_commit)
    public void onViewClicked() {
        checkData();
    }
}
