/*
 * Verifies an SMS code before the user may set a new pay password. initData shows the
 * withdrawal-code section of the shared wallet layout, relabels the commit button 下一步 and shows
 * the masked phone number in the tip. Tapping the send text asks CommonUtil to send a code to the
 * full phone number. Tapping 下一步 runs checkCode, which posts the trimmed code with the user id and
 * token; on success it opens EditPasswordPayActivity in TYPE_NEW mode and closes this screen.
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
import com.velrinex.xingkongbeibei.activity.main.EditPasswordPayActivity;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：设置支付密码
 */
public class PaySetActivity extends BaseActivity {

    @BindView(R.id.et_wallet_withdrawal_code)       //验证码
            EditText etWalletWithdrawalCode;

    @BindView(R.id.tv_wallet_send_code)             //发送验证码
            TextView tvWalletSendCode;

    @BindView(R.id.tv_wallet_tip)                   //验证码提示
            TextView tvWalletTip;

    @BindView(R.id.btn_wallet_card_commit)          //下一步按钮
            Button btnWalletCardCommit;

    @BindView(R.id.ll_wallet_withdrawal_root)       //总布局
            LinearLayout llWalletWithdrawalRoot;

    @Override
    protected void initData() {
        // The layout is shared with MyBankCardActivity, so the button text is set here instead of
        // coming from the layout.
        btnWalletCardCommit.setText("下一步");
        // The tip displays the masked phone from getHidePhone, while onViewClicked sends the code
        // to getPhone.
        tvWalletTip.setText("请输入" + MainApp.getUserModel().getHidePhone() + "收到的短信验证码");
        llWalletWithdrawalRoot.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("设置新密码");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_wallet_all;
    }

    /**
     * 校验验证码
     */
    private void checkCode() {
        // Empty or whitespace-only input stops here with a toast and sends no request.
        if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etWalletWithdrawalCode))) {
            WzhUiUtil.showToast("请输入验证码");
        } else {
            Map<String, String> map = new HashMap<>();
            CommonUtil.putUserIdWithToken(map);
            map.put("code", WzhAppUtil.getTextTrimContent(etWalletWithdrawalCode));

            WzhWaitDialog.showDialog(PaySetActivity.this);
            WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/redApiController/checkCode", map, new WzhRequestCallback<String>() {
                @Override
                public void onResponse(String response) {
                    EditPasswordPayActivity.start(PaySetActivity.this, EditPasswordPayActivity.TYPE_NEW);
                    // Finishing after starting the next screen removes this page from the back
                    // stack, so pressing back on the password screen does not return to code
                    // entry.
                    finish();
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    @OnClick({R.id.tv_wallet_send_code, R.id.btn_wallet_card_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_wallet_send_code:
                // The send text view, the full phone number and the argument "3" go to
                // CommonUtil.sendCode. checkCode does not require this step to have run; it only
                // needs a non-empty code field.
                CommonUtil.sendCode(PaySetActivity.this, tvWalletSendCode, MainApp.getUserModel().getPhone(), "3");
                break;
            case R.id.btn_wallet_card_commit:
                checkCode();
                break;
        }
    }
}
