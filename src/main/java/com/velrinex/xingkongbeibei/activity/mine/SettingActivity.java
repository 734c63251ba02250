/*
 * Shows the settings screen. On open, it sets an update badge from a stored flag, shows the app's
 * version name and fetches the service phone number into a text view. Taps open the agreement
 * page, run a version check, or ask for CALL_PHONE permission before calling. The call dials
 * whatever number the phone text view holds at the moment permission is granted, so it depends on
 * getServicePhone() having filled the view.
 */
package com.velrinex.xingkongbeibei.activity.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.DownloadApkUtil;
import com.galdedex.wzh_lib.util.WzhSystemUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.HashMap;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class SettingActivity extends BaseActivity {
    @BindView(R.id.rl_mine_set_agreement)
    RelativeLayout rlMineSetAgreement;
    @BindView(R.id.rl_mine_set_phone)
    RelativeLayout rlMineSetPhone;
    @BindView(R.id.tv_mine_set_phone)
    TextView tvMineSetPhone;
    @BindView(R.id.tv_mine_set_version)
    TextView tvMineSetVersion;
    @BindView(R.id.view_update)
    View viewUpdate;

    @Override
    protected void initData() {
        // The badge reflects CommonUtil's flag only when initData() runs; setting the flag later
        // in getVersion() does not redraw it here.
        this.viewUpdate.setVisibility(CommonUtil.isHasUpdate() ? View.VISIBLE : View.GONE);
        this.tvMineSetVersion.setText(WzhSystemUtil.getVersionName(this));
        getServicePhone();
    }

    @Override
    protected void initTitleBar() {
        this.tvBaseCenterTitle.setText("设置");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_mine_setting;
    }

    private void getServicePhone() {
        Map<String, String> map = new HashMap<>();
        WzhWaitDialog.showDialog(this);
        // The request is sent with no parameters; on success the response text itself becomes the
        // displayed number, and errors leave the view unchanged.
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/publicApiController/getServicePhone", map, new WzhRequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                tvMineSetPhone.setText(response);
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * ACTION_CALL places the call directly rather than opening the dialer, which is why
     * requestPhone() asks for CALL_PHONE first; the lint suppression covers the permission check
     * that PermissionGen does.
     */
    @SuppressLint({"MissingPermission"})
    private void call(String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    private void getVersion() {
        DownloadApkUtil downloadApkUtil = new DownloadApkUtil(this);
        Map<String, String> map = new HashMap<>();
        map.put("type", "2");
        WzhWaitDialog.showDialog(this);
        downloadApkUtil.loadUpdate(map, "https://203.0.113.10:8080/api/publicApiController/getVersion", new DownloadApkUtil.OnUpdateVersionListener() {
            @Override
            public void onNoUpdate() {
                WzhUiUtil.showToast("当前为最新版本");
            }

            // Sets the shared flag that initData() reads to show the update badge.
            @Override
            public void onUpdate() {
                CommonUtil.setHasUpdate(true);
            }
        });
    }

    @OnClick({R.id.rl_mine_set_agreement, R.id.rl_mine_set_phone, R.id.rl_mine_set_check_update})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.rl_mine_set_agreement) {
            CommonUtil.getIntroInfo(this, "1");
        } else if (id == R.id.rl_mine_set_check_update) {
            getVersion();
        } else if (id == R.id.rl_mine_set_phone) {
            requestPhone();
        }
    }

    private void requestPhone() {
        // Request code 100 must match the @PermissionSuccess and @PermissionFail handlers below,
        // or neither is called.
        PermissionGen.needPermission(this, 100, new String[]{Manifest.permission.CALL_PHONE});
    }

    @PermissionSuccess(requestCode = 100)
    public void phoneSuccess() {
        // The number is taken from the text view, trimmed, not from a separate field.
        call(this.tvMineSetPhone.getText().toString().trim());
    }

    @PermissionFail(requestCode = 100)
    public void phoneFail() {
        WzhUiUtil.showToast("电话权限已被禁止");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ButterKnife.bind(this);
    }
}
