/*
 * Logs in with phone and password. The password is sent as a SHA hash. On success the token from
 * the response goes into shared preferences, the user model is saved through MainApp, and
 * MainActivity opens while this screen closes. If started with the offLine flag, the screen first
 * shows a tip that the account signed in elsewhere. The links open registration, or the password
 * reset flow (type 2) with no user model.
 */
package com.velrinex.xingkongbeibei.activity.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.UserModel;
import com.velrinex.xingkongbeibei.utils.L;
import com.velrinex.xingkongbeibei.utils.dialog.DialogTip;
import com.galdedex.wzh_lib.http.WzhGson;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhSpUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

    @BindView(R.id.et_login_phone)
    EditText etLoginPhone;
    @BindView(R.id.et_login_password)
    EditText etLoginPassword;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.tv_login_register)
    TextView tvLoginRegister;
    @BindView(R.id.tv_login_forget)
    TextView tvLoginForget;

    @Override
    protected int viewId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("登录");
        // The back arrow is hidden on this entry screen.
        ivBaseBack.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        //账号在其他设备登录被挤下线
        if (getIntent().getBooleanExtra("offLine", false)) {
            DialogTip.showTip(this, 0, null, "您的账号已在其他设备登录，请重新登录", null);
        }
    }

    private void login() {
        String phone = WzhAppUtil.getTextTrimContent(etLoginPhone);
        final String password = WzhAppUtil.getTextTrimContent(etLoginPassword);
        // Only emptiness is checked; the format is left to the server.
        if (TextUtils.isEmpty(phone)) {
            WzhUiUtil.showToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            WzhUiUtil.showToast("请输入密码");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", WzhAppUtil.getShaPwd(password));
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/userApiController/login", map, new WzhRequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                String token;
                try {
                    // optString gives an empty string when "token" is absent, so only a response
                    // that is not valid JSON aborts here.
                    token = new JSONObject(response).optString("token");
                } catch (JSONException e) {
                    L.e("登录返回数据有误：" + response);
                    WzhUiUtil.showToast("登录失败");
                    return;
                }
                // The same response body is also parsed as the user model.
                UserModel userModel = WzhGson.fromJson(response, UserModel.class);
                // The token is stored before MainActivity is started.
                WzhSpUtil.putSp("token", token);
                MainApp.saveUserModel(userModel);

                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            }

            @Override
            public void onError() {
            }
        });
    }

    @OnClick({R.id.btn_login, R.id.tv_login_register, R.id.tv_login_forget})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_login_register:
                WzhAppUtil.startActivity(this, RegisterActivity.class);
                break;
            case R.id.tv_login_forget:
                // Type 2 is the password reset flow, which needs no user model.
                ForgetPswActivity.start(this, 2, null);
                break;
        }
    }
}
