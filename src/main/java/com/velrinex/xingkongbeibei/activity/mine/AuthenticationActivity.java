/*
 * Real-name verification screen. It pre-fills the name and ID-number fields from the stored user
 * model and checks them when the commit button is tapped. If both pass, it posts them with the
 * user id and token. On success it stores the returned user, posts that user on the default
 * EventBus and closes the screen.
 */
package com.velrinex.xingkongbeibei.activity.mine;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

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
import com.galdedex.wzh_lib.util.WzhCheckUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 实名认证
 */
public class AuthenticationActivity extends BaseActivity {

    @BindView(R.id.et_authentication_name)
    EditText etAuthenticationName;
    @BindView(R.id.et_authentication_id_card_num)
    EditText etAuthenticationIdCardNum;
    @BindView(R.id.btn_commit)
    Button btnCommit;
    /**
     * Snapshot of the stored user taken in initData; it is only read to pre-fill the two fields.
     */
    private UserModel mUserModel;

    @Override
    protected void initData() {
        // Reads the bound EditTexts, so it needs the views already bound when it runs.
        mUserModel = MainApp.getUserModel();
        etAuthenticationName.setText(mUserModel.getTrueName());
        etAuthenticationIdCardNum.setText(mUserModel.getIdNo());
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("实名认证");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_authentiction;
    }

    /**
     * Builds the form map with the user id and token first, then the trimmed field values, and
     * expects the server to answer with the updated UserModel.
     */
    private void userAuth(){
        Map<String,String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("idNo",WzhAppUtil.getTextTrimContent(etAuthenticationIdCardNum));
        map.put("trueName",WzhAppUtil.getTextTrimContent(etAuthenticationName));
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/userApiController/editUserInfo", map, new WzhRequestCallback<UserModel>() {
            @Override
            public void onResponse(UserModel response) {
                WzhUiUtil.showToast("保存成功");
                // Saving before posting the event means the stored model already matches the
                // object subscribers receive.
                MainApp.saveUserModel(response);
                EventBus.getDefault().post(response);
                finish();
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * The name is checked before the ID number, so with both invalid only the name toast appears;
     * the request is sent only when both checks pass.
     */
    private void checkData() {
        if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(etAuthenticationName))) {
            WzhUiUtil.showToast("请输入真实姓名");
        } else {
            if (!WzhCheckUtil.isIdentity(WzhAppUtil.getTextTrimContent(etAuthenticationIdCardNum))) {
                WzhUiUtil.showToast("请输入正确的身份号");
            } else {
                userAuth();
            }
        }
    }

    @OnClick(R.id.btn_commit)
    public void onViewClicked() {
        checkData();
    }
}
