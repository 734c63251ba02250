/*
 * Sets or changes the six-digit payment password. TYPE_OLD shows the old-password row and also
 * sends a hash of the old password; otherwise only the new password is sent. The input is checked
 * for six digits and a matching repeat, then posted as SHA hashes along with the user id and
 * token. On success the returned user is saved, posted on EventBus and the screen closes.
 */
package com.velrinex.xingkongbeibei.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

/**
 * 支付密码：TYPE_NEW 设置（短信验证之后），TYPE_OLD 修改（先输入原密码）
 */
public class EditPasswordPayActivity extends BaseActivity {

    /**
     * A missing type extra is read as TYPE_NEW.
     */
    public static final int TYPE_OLD = 1;
    public static final int TYPE_NEW = 2;

    @BindView(R.id.ll_pay_psw_old)
    LinearLayout llPayPswOld;
    @BindView(R.id.et_pay_psw_old)
    EditText etPayPswOld;
    @BindView(R.id.et_pay_psw_new)
    EditText etPayPswNew;
    @BindView(R.id.et_pay_psw_again)
    EditText etPayPswAgain;
    @BindView(R.id.btn_pay_psw_commit)
    Button btnPayPswCommit;

    private int type;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, EditPasswordPayActivity.class);
        // NEW_TASK is added only when the context is not an Activity, so launches from an Activity
        // stay in its task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int viewId() {
        return R.layout.activity_edit_password_pay;
    }

    @Override
    protected void initTitleBar() {
    }

    @Override
    protected void initData() {
        type = getIntent().getIntExtra("type", TYPE_NEW);
        tvBaseCenterTitle.setText(type == TYPE_OLD ? "修改支付密码" : "设置支付密码");
        // Hides the old-password row for TYPE_NEW, so that field is only read and checked for
        // TYPE_OLD.
        llPayPswOld.setVisibility(type == TYPE_OLD ? View.VISIBLE : View.GONE);
    }

    private static boolean isSixDigits(String password) {
        // Matches exactly six ASCII digits: "123456" passes, while "12345", "1234567" and null
        // fail.
        return password != null && password.matches("\\d{6}");
    }

    private void commit() {
        String oldPassword = WzhAppUtil.getTextTrimContent(etPayPswOld);
        String newPassword = WzhAppUtil.getTextTrimContent(etPayPswNew);
        String againPassword = WzhAppUtil.getTextTrimContent(etPayPswAgain);
        // The old password is checked only for TYPE_OLD; the new password is always checked.
        if ((type == TYPE_OLD && !isSixDigits(oldPassword)) || !isSixDigits(newPassword)) {
            WzhUiUtil.showToast("请输入六位的密码");
            return;
        }
        // Null-safe comparison; the repeat only has to equal the new password, which is already
        // known to be six digits.
        if (!TextUtils.equals(newPassword, againPassword)) {
            WzhUiUtil.showToast("两次输入的密码不相同");
            return;
        }
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        if (type == TYPE_OLD) {
            // The old-password key is only present in TYPE_OLD requests.
            map.put("oldPasswordPay", WzhAppUtil.getShaPwd(oldPassword));
        }
        map.put("passwordPay", WzhAppUtil.getShaPwd(newPassword));
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/userApiController/editPasswordPay", map, new WzhRequestCallback<UserModel>() {
            @Override
            public void onResponse(UserModel response) {
                MainApp.saveUserModel(response);
                // Posts the model held in MainApp after saving, so subscribers get the same user
                // that is now stored.
                EventBus.getDefault().post(MainApp.getUserModel());
                WzhUiUtil.showToast("设置成功");
                finish();
            }

            @Override
            public void onError() {
            }
        });
    }

    @OnClick(R.id.btn_pay_psw_commit)
    public void onViewClicked() {
        commit();
    }
}
