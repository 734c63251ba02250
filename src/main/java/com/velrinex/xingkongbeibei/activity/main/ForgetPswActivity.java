/*
 * One phone, code and password-twice form serves two flows: type 1 finishes a registration, type 2
 * resets a forgotten password. For registration it also sends the real name, ID number and two
 * ID-card images from the UserModel passed in, as a multipart request that can carry files. The
 * reset flow posts a plain form. The send-code button passes "1" or "2" to match the type. After
 * registering, the screen goes back to LoginActivity; after a reset, it simply closes.
 */
package com.velrinex.xingkongbeibei.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.UserModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 手机号 + 短信验证码 + 密码：type 1 完成注册（RegisterActivity 的实名信息），type 2 找回密码
 */
public class ForgetPswActivity extends BaseActivity {

    @BindView(R.id.et_forget_phone)
    EditText etForgetPhone;
    @BindView(R.id.et_forget_code)
    EditText etForgetCode;
    @BindView(R.id.tv_forget_send_code)
    TextView tvForgetSendCode;
    @BindView(R.id.et_forget_password)
    EditText etForgetPassword;
    @BindView(R.id.et_forget_password_again)
    EditText etForgetPasswordAgain;
    @BindView(R.id.btn_forget_commit)
    Button btnForgetCommit;

    /**
     * 1 注册 2 找回密码
     */
    private int type;
    /**
     * May be null, for example when opened from the login screen; registration then sends only
     * phone, code and password.
     */
    private UserModel mUserModel;

    public static void start(Context context, int type, UserModel userModel) {
        Intent intent = new Intent(context, ForgetPswActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("type", type);
        // The user model travels as a Serializable extra and is read back with
        // getSerializableExtra.
        intent.putExtra("userModel", userModel);
        context.startActivity(intent);
    }

    @Override
    protected int viewId() {
        return R.layout.activity_forget_psw;
    }

    @Override
    protected void initTitleBar() {
    }

    @Override
    protected void initData() {
        type = getIntent().getIntExtra("type", 2);
        mUserModel = (UserModel) getIntent().getSerializableExtra("userModel");
        tvBaseCenterTitle.setText(type == 1 ? "注册" : "找回密码");
        btnForgetCommit.setText(type == 1 ? "注册" : "确定");
    }

    private void commit() {
        String phone = WzhAppUtil.getTextTrimContent(etForgetPhone);
        String code = WzhAppUtil.getTextTrimContent(etForgetCode);
        String password = WzhAppUtil.getTextTrimContent(etForgetPassword);
        String passwordAgain = WzhAppUtil.getTextTrimContent(etForgetPasswordAgain);
        // The checks run in order and only the first failing one shows a toast. Only emptiness and
        // the repeat match are checked here.
        if (TextUtils.isEmpty(phone)) {
            WzhUiUtil.showToast("请输入手机号");
        } else if (TextUtils.isEmpty(code)) {
            WzhUiUtil.showToast("请输入验证码");
        } else if (TextUtils.isEmpty(password)) {
            WzhUiUtil.showToast("请输入密码");
        } else if (!TextUtils.equals(password, passwordAgain)) {
            WzhUiUtil.showToast("两次输入的密码不相同");
        } else if (type == 1) {
            register(phone, code, password);
        } else {
            forgetPassword(phone, code, password);
        }
    }

    /**
     * 注册：身份证照片为本地文件时以文件上传
     */
    private void register(String phone, String code, String password) {
        // Values are Objects because an ID-card image can be a File as well as a String.
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        map.put("password", WzhAppUtil.getShaPwd(password));
        if (mUserModel != null) {
            map.put("trueName", mUserModel.getTrueName());
            map.put("idNo", mUserModel.getIdNo());
            putImage(map, "idCardA", mUserModel.getIdCardA());
            putImage(map, "idCardB", mUserModel.getIdCardB());
        }
        WzhWaitDialog.showDialog(this);
        // Posted as a file request so any File values in the map are uploaded.
        WzhOkHttpManager.getInstance().wzhPostFile("https://203.0.113.1:8080/api/userApiController/register", map, new WzhRequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                WzhUiUtil.showToast("注册成功");
                Intent intent = new Intent(ForgetPswActivity.this, LoginActivity.class);
                // CLEAR_TOP removes every activity above an existing LoginActivity, so back from
                // login does not return to this form.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Null or empty images are left out. A path to an existing regular file is sent as a File;
     * anything else, such as an address, is sent as the string itself.
     */
    private void putImage(Map<String, Object> map, String key, String image) {
        if (TextUtils.isEmpty(image)) {
            return;
        }
        File file = new File(image);
        if (file.isFile()) {
            map.put(key, file);
        } else {
            map.put(key, image);
        }
    }

    /**
     * Reset posts a plain form, with the password hashed the same way as at registration.
     */
    private void forgetPassword(String phone, String code, String password) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        map.put("password", WzhAppUtil.getShaPwd(password));
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/userApiController/forgetPassword", map, new WzhRequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                WzhUiUtil.showToast("密码重置成功");
                finish();
            }

            @Override
            public void onError() {
            }
        });
    }

    @OnClick({R.id.tv_forget_send_code, R.id.btn_forget_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_forget_send_code:
                // The code purpose ("1" register, "2" reset) follows type, and the trimmed phone
                // is passed as typed.
                CommonUtil.sendCode(this, tvForgetSendCode, WzhAppUtil.getTextTrimContent(etForgetPhone), type == 1 ? "1" : "2");
                break;
            case R.id.btn_forget_commit:
                commit();
                break;
        }
    }
}
