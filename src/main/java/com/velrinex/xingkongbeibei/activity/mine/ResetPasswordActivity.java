/*
 * Lets the user either change their password or pick a nickname, depending on an int "type" extra:
 * 1 means password and any other value means nickname. start() passes that extra, and initData()
 * reads it, defaulting to 1, to set the title and show only the matching input rows. In password
 * mode, saving checks that the new password and its confirmation match, then posts both passwords
 * hashed. On success it stores the returned user, drops the saved "password" preference, posts the
 * user on EventBus and closes. In nickname mode, saving returns the trimmed name to the caller
 * through setResult.
 */
package com.velrinex.xingkongbeibei.activity.mine;

import android.content.Context;
import android.content.Intent;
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
import com.velrinex.xingkongbeibei.utils.L;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhSpUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ResetPasswordActivity extends BaseActivity {
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.et_reset_psw)
    EditText etResetPsw;
    @BindView(R.id.et_reset_psw_confirm)
    EditText etResetPswConfirm;
    @BindView(R.id.et_reset_psw_now)
    EditText etResetPswNow;
    @BindView(R.id.et_set_name)
    EditText etSetName;
    @BindView(R.id.ll_name)
    LinearLayout llName;
    @BindView(R.id.ll_psw1)
    LinearLayout llPsw1;
    @BindView(R.id.ll_psw2)
    LinearLayout llPsw2;
    @BindView(R.id.ll_psw3)
    LinearLayout llPsw3;
    @BindView(R.id.tv_set_name_tip)
    TextView tvSetNameTip;

    private int type;

    @Override
    protected void initTitleBar() {
    }

    /**
     * Puts type into the intent under the key "type", which initData() reads back.
     */
    public static void start(Context mContext, int type) {
        WzhAppUtil.startActivity(mContext, ResetPasswordActivity.class, new String[]{"type"}, new Object[]{type}, null, null);
    }

    @Override
    protected void initData() {
        // A missing extra falls back to 1, so the screen opens in password mode.
        this.type = getIntent().getIntExtra("type", 1);
        this.tvBaseCenterTitle.setText(this.type == 1 ? "修改密码" : "昵称");
        this.llPsw1.setVisibility(this.type == 1 ? View.VISIBLE : View.GONE);
        this.llPsw2.setVisibility(this.type == 1 ? View.VISIBLE : View.GONE);
        this.llPsw3.setVisibility(this.type == 1 ? View.VISIBLE : View.GONE);
        this.llName.setVisibility(this.type == 1 ? View.GONE : View.VISIBLE);
        this.tvSetNameTip.setVisibility(this.type == 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected int viewId() {
        return R.layout.activity_mine_edit_data_all;
    }

    @OnClick({R.id.btn_save})
    public void onViewClicked() {
        // In password mode, execution continues past this block after editPassword(), but both
        // later blocks check for other types and are skipped.
        if (this.type == 1) {
            // Both fields are compared after trimming, so "abc " and "abc" count as equal.
            if (!TextUtils.equals(WzhAppUtil.getTextTrimContent(this.etResetPsw), WzhAppUtil.getTextTrimContent(this.etResetPswConfirm))) {
                WzhUiUtil.showToast("两次输入的密码不相同");
                return;
            }
            editPassword();
        }
        if (type == 2) {
            // The emptiness check uses the untrimmed text, so "   " passes here and is stopped by
            // the next check, because its trimmed length is 0.
            if (TextUtils.isEmpty(etSetName.getText().toString())) {
                WzhUiUtil.showToast("昵称不能为空");
                return;
            } else if (etSetName.getText().toString().trim().length() < 4 || etSetName.getText().toString().trim().length() > 16) {
                WzhUiUtil.showToast("请输入4-16个字母的昵称");
                return;
            }
        }
        // Only type 2 goes through the length checks above; any other value except 1 returns the
        // name without them.
        if (this.type != 1) {
            Intent intent = new Intent();
            intent.putExtra("name", this.etSetName.getText().toString().trim());
            L.i(this.etSetName.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void editPassword() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("oldPassword", WzhAppUtil.getShaPwd(WzhAppUtil.getTextTrimContent(this.etResetPswNow)));
        // The new password is read from the confirmation field, which onViewClicked() has already
        // checked equals the first field.
        map.put("newPassword", WzhAppUtil.getShaPwd(WzhAppUtil.getTextTrimContent(this.etResetPswConfirm)));
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/redApiController/editPassword", map, new WzhRequestCallback<UserModel>() {
            // Runs only when the request succeeds; nothing is done on error.
            @Override
            public void onResponse(UserModel response) {
                WzhUiUtil.showToast("修改成功");
                MainApp.saveUserModel(response);
                WzhSpUtil.removeSp("password");
                EventBus.getDefault().post(response);
                ResetPasswordActivity.this.finish();
            }

            @Override
            public void onError() {
            }
        });
    }
}
