/*
 * Shows the user's bound bank card and lets them bind or replace it. initData reads the cached
 * user model, and checkCard either fills and locks the card number, holder name and bank fields or
 * leaves them editable. The commit button toggles: with a card shown, a press only unlocks the
 * fields; the next press runs checkData, which validates the trimmed inputs and the agreement box
 * before bindCard posts them. A successful reply replaces the cached user model, is posted on
 * EventBus, and re-runs checkCard so the form locks again.
 */
package com.velrinex.xingkongbeibei.activity.mine.balance;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：我的银行卡
 */
public class MyBankCardActivity extends BaseActivity {
    @BindView(R.id.et_wallet_card_num)      //卡号
            EditText etWalletCardNum;

    @BindView(R.id.et_wallet_card_name)     //卡姓名
            EditText etWalletCardName;

    @BindView(R.id.et_wallet_card_bank)     //银行名称
            EditText etWalletCardBank;

    @BindView(R.id.cb_wallet_card_agree)    //用户协议
            CheckBox cbWalletCardAgree;

    @BindView(R.id.btn_wallet_card_commit)  //提交/修改按钮
            Button btnWalletCardCommit;

    @BindView(R.id.ll_wallet_card_root)     //总布局
            LinearLayout llWalletCardRoot;

    @BindView(R.id.tv_agreement)            //银行卡协议
            TextView tvAgreement;

    /**
     * Cached user profile, replaced by the server reply after binding, so checkCard reads the
     * latest card data.
     */
    private UserModel mUserModel;
    /**
     * True while the form shows a saved, locked card; it decides whether the commit button unlocks
     * the fields or submits them.
     */
    private boolean hasBankCard;

    @Override
    protected void initData() {
        mUserModel = MainApp.getUserModel();
        // The agreement box starts checked, so checkData's agreement step only blocks if the user
        // unticks it.
        cbWalletCardAgree.setChecked(true);
        // PaySetActivity uses the same layout and shows a different section, so this screen makes
        // its own card section visible.
        llWalletCardRoot.setVisibility(View.VISIBLE);
        // Must run after mUserModel is assigned, because checkCard reads from it.
        checkCard();

    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("我的银行卡");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_wallet_all;
    }

    /**
     * 查看是否有银行卡
     */
    private void checkCard() {
        // A null or empty card number counts as no card, and the fields keep their current text
        // and enabled state.
        if (TextUtils.isEmpty(mUserModel.getCardNo())) {
            hasBankCard = false;
            btnWalletCardCommit.setText("提交");
        } else {
            etWalletCardNum.setText(mUserModel.getCardNo());
            // Locked fields block edits until 修改 is pressed, which re-enables them in
            // onViewClicked.
            etWalletCardNum.setEnabled(false);

            etWalletCardName.setText(mUserModel.getCardTrueName());
            etWalletCardName.setEnabled(false);

            etWalletCardBank.setText(mUserModel.getCardBankName());
            etWalletCardBank.setEnabled(false);

            btnWalletCardCommit.setText("修改");
            hasBankCard = true;
        }
    }

    /**
     * 绑定银行卡
     */
    private void bindCard() {
        Map<String, String> map = new HashMap<>();
        // CommonUtil adds the user id and token entries before the card fields are added.
        CommonUtil.putUserIdWithToken(map);
        // The same trimmed values that checkData validated are sent, so a field holding only
        // spaces never reaches the request.
        map.put("cardNo", WzhAppUtil.getTextTrimContent(etWalletCardNum));
        map.put("cardTrueName", WzhAppUtil.getTextTrimContent(etWalletCardName));
        map.put("cardBankName", WzhAppUtil.getTextTrimContent(etWalletCardBank));

        WzhWaitDialog.showDialog(MyBankCardActivity.this);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/userApiController/bindBankCard", map, new WzhRequestCallback<UserModel>() {
            @Override
            public void onResponse(UserModel response) {
                WzhUiUtil.showToast("修改成功");
                mUserModel = response;
                MainApp.saveUserModel(response);
                EventBus.getDefault().post(response);
                checkCard();

            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * 检查数据
     */
    private void checkData() {
        // Checks run in order and stop at the first failure. For example, an empty card number
        // with the agreement unticked reports only the card number.
        if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etWalletCardNum))) {
            WzhUiUtil.showToast("卡号不能为空");
        } else if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etWalletCardName))) {
            WzhUiUtil.showToast("名称不能为空");
        } else if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etWalletCardBank))) {
            WzhUiUtil.showToast("银行不能为空");
        } else if (!cbWalletCardAgree.isChecked()) {
            WzhUiUtil.showToast("请同意用户协议");
        } else {
            bindCard();
        }
    }

    @OnClick({R.id.btn_wallet_card_commit, R.id.tv_agreement})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_agreement:
                // The agreement link opens content through CommonUtil with the argument "5".
                CommonUtil.getIntroInfo(this, "5");
                break;
            case R.id.btn_wallet_card_commit:
                // In the 修改 state a press sends nothing. It only unlocks the fields and relabels
                // the button 提交, so a second press is needed to validate and submit.
                if (!hasBankCard) {
                    checkData();
                } else {
                    etWalletCardNum.setEnabled(true);
                    etWalletCardName.setEnabled(true);
                    etWalletCardBank.setEnabled(true);
                    btnWalletCardCommit.setText("提交");
                    hasBankCard = false;
                }
                break;
        }
    }
}
