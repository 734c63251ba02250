/*
 * Shows the signed-in user's avatar, nickname, phone and user number from MainApp's user model,
 * and lets the user stage a new nickname or avatar on that model and upload both. A new nickname
 * comes back through onActivityResult with request code 2. A new avatar comes back after the
 * permission request with code 100 opens the album/camera chooser. saveUserModel sends the staged
 * values as a multipart post. On success it stores the returned model and broadcasts it on
 * EventBus. The same click handler also opens the baby-info and password screens and asks for
 * confirmation before logging out.
 */
package com.velrinex.xingkongbeibei.activity.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.UserModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.L;
import com.velrinex.xingkongbeibei.utils.dialog.DialogTip;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhImgUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑资料页面
 */

public class EditDataActivity extends BaseActivity {

    @BindView(R.id.iv_ed_avatar)
    ImageView ivEdAvatar;
    @BindView(R.id.rl_ed_avatar)
    RelativeLayout rlEdAvatar;
    @BindView(R.id.tv_ed_name)
    TextView tvEdName;
    @BindView(R.id.rl_ed_name)
    RelativeLayout rlEdName;
    @BindView(R.id.tv_ed_phone)
    TextView tvEdPhone;
    @BindView(R.id.rl_ed_baby_info)
    RelativeLayout rlEdBabyInfo;
    @BindView(R.id.tv_ed_id)
    TextView tvEdId;
    @BindView(R.id.rl_ed_baby_psw)
    RelativeLayout rlEdBabyPsw;
    @BindView(R.id.btn_register_next)
    Button btnRegisterNext;

    /**
     * User model read once in initData; nickname and avatar edits are written into it, and
     * saveUserModel reads them back, so it must be set before any click or result arrives.
     */
    private UserModel mUserModel;

    @Override
    protected void initData() {
        // MainApp.getUserModel() must return a non-null model here, or the next four lines throw.
        mUserModel = MainApp.getUserModel();
        WzhUiUtil.loadImage(this, mUserModel.getAvatar(), ivEdAvatar, R.mipmap.user_icon_tx);
        tvEdName.setText(mUserModel.getNickname());
        tvEdPhone.setText(mUserModel.getPhone());
        tvEdId.setText(mUserModel.getUserNo());
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("编辑资料");
        tvBaseRight.setVisibility(View.VISIBLE);
        tvBaseRight.setText("保存");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_edit_data;
    }

    /**
     * Builds the request from the user id and token added by CommonUtil plus the current nickname,
     * then posts it with file support; nothing is sent until the save action reaches this method.
     */
    private void saveUserModel() {
        Map<String, Object> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("nickname", mUserModel.getNickname());
        // Only a newly picked image sets avatarFile, so with no new picture the request carries
        // just the nickname and the server-side avatar is left out.
        if (mUserModel.getAvatarFile() != null) {
            map.put("avatar", mUserModel.getAvatarFile());
        }
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPostFile("https://203.0.113.1:8080/api/userApiController/editUserInfo", map, new WzhRequestCallback<UserModel>() {
            @Override
            public void onResponse(UserModel response) {
                DialogTip.showTip(getAppContext(), 0, null, "保存成功", null);
                // The returned model is stored first and then posted as the event, so code that
                // handles the event and rereads MainApp's model finds the new values.
                MainApp.saveUserModel(response);
                EventBus.getDefault().post(response);
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * PermissionGen matches these handlers to requestPhoto by request code 100; denying any of the
     * three permissions lands here.
     */
    @PermissionFail(requestCode = 100)
    public void photoFail() {
        WzhUiUtil.showToast("相机权限已被禁止");
    }

    @PermissionSuccess(requestCode = 100)
    public void photoSuccess() {
        // Opens the album/camera chooser; the picked or captured image returns through
        // onActivityResult.
        WzhUiUtil.showAlbumCameraDialog(this, null);
    }

    private void requestPhoto() {
        PermissionGen.needPermission(this, 100, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the staged nickname and avatar stay
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // Request code 2 is the nickname editor started from rl_ed_name; every other
            // successful code is treated as an album or camera result.
            if (requestCode == 2 && data != null) {
                mUserModel.setNickname(data.getStringExtra("name"));
                tvEdName.setText(data.getStringExtra("name"));
                L.i(data.getStringExtra("name"));
            } else {
                File imgFile = WzhImgUtil.getAlbumAndCameraFile(this, requestCode,
                        resultCode, data);
                // The helper may return null or a path with no file; only an existing file
                // replaces the avatar and is previewed.
                if (imgFile != null && imgFile.exists()) {
                    mUserModel.setAvatarFile(imgFile);
                    WzhUiUtil.loadImage(this, imgFile, ivEdAvatar, R.mipmap.data_icon_tx);
                }
            }
        }
    }

    @OnClick({R.id.rl_ed_avatar, R.id.rl_ed_name,
            R.id.rl_ed_baby_info, R.id.rl_ed_baby_psw, R.id.btn_register_next})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_base_right:
                saveUserModel();
                break;
            case R.id.rl_ed_avatar:
                requestPhoto();
                break;
            case R.id.rl_ed_name:
                // Nickname editing reuses ResetPasswordActivity with type 2, and request code 2
                // matches the branch in onActivityResult that reads the "name" extra.
                Intent intent = new Intent(this, ResetPasswordActivity.class);
                intent.putExtra("type", 2);
                startActivityForResult(intent, 2);
                break;
            case R.id.rl_ed_baby_info:
                WzhAppUtil.startActivity(this, BabyMessageActivity.class);
                break;
            case R.id.rl_ed_baby_psw:
                // Started without a result, so nothing from the password screen comes back into
                // this activity.
                ResetPasswordActivity.start(this, 1);
                break;
            case R.id.btn_register_next:
                DialogTip.showTip(this, 2, null,
                        "确定退出账号吗", new DialogTip.TipCallback() {
                            @Override
                            public void tipCallback(boolean onClick) {
                                // Logout happens only when the dialog reports true; any other
                                // choice just closes the tip.
                                if (onClick) {
                                    MainApp.logout();
                                }
                            }
                        });
                break;
        }
    }
}
