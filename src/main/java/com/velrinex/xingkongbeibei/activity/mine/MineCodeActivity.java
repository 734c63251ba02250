/*
 * Runs one screen in three modes chosen by the "type" extra. In the referral-code mode it copies
 * the code. In the QR mode it fetches a string from the server, renders it as a QR image and
 * shares a snapshot of it. In the open-store mode it offers join and VIP self-support
 * registration. initData sets every view's visibility from the type, then the user's tiredTotal,
 * then the optional storeStatusType extra, and each later rule overrides the earlier ones. Sharing
 * needs storage permission first, and the share button stays disabled until the QR response
 * arrives.
 */
package com.velrinex.xingkongbeibei.activity.mine;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.activity.centre.CentreRegisterActivity;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.L;
import com.velrinex.xingkongbeibei.utils.QRCodeUtil;
import com.velrinex.xingkongbeibei.utils.dialog.ShareDialog;
import com.velrinex.xingkongbeibei.utils.dialog.VipRegisterDialog;
import com.google.zxing.WriterException;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.share.ShareModel;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhFileUtil;
import com.galdedex.wzh_lib.util.WzhImgUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.HashMap;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 推荐码、二维码与申请开店页面
 */

public class MineCodeActivity extends BaseActivity {

    /**
     * Values of the "type" extra; a missing extra falls back to TYPE_REC_CODE in initData.
     */
    public static final int TYPE_REC_CODE = 1;
    public static final int TYPE_QR_CODE = 2;
    public static final int TYPE_CENTRE = 3;

    @BindView(R.id.iv_qr_code)
    ImageView ivQrCode;
    @BindView(R.id.tv_rec_code)
    TextView tvRecCode;
    @BindView(R.id.tv_qr_code_tip)
    TextView tvQrCodeTip;
    @BindView(R.id.ll_tip1)
    LinearLayout llTip1;
    @BindView(R.id.ll_tip2)
    LinearLayout llTip2;
    @BindView(R.id.ll_tip3)
    LinearLayout llTip3;
    @BindView(R.id.btn_start)
    Button btnStart;
    @BindView(R.id.btn_join)
    Button btnJoin;
    @BindView(R.id.btn_vip_self_support)
    Button btnVipSelfSupport;

    private int type;
    /**
     * Defaults to -1 when not passed; only the values 1 and 2 change the store buttons.
     */
    private int storeStatusType;

    /**
     * Two start variants: the short one omits storeStatusType, which then keeps its -1 default.
     */
    public static void start(Context mContext, int type) {
        WzhAppUtil.startActivity(mContext, MineCodeActivity.class, new String[]{"type"},
                new Object[]{type}, null, null);
    }

    public static void start(Context mContext, int type, int storeStatusType) {
        WzhAppUtil.startActivity(mContext, MineCodeActivity.class, new String[]{"type", "storeStatusType"},
                new Object[]{type, storeStatusType}, null, null);
    }

    @Override
    protected void initData() {
        type = getIntent().getIntExtra("type", TYPE_REC_CODE);
        storeStatusType = getIntent().getIntExtra("storeStatusType", -1);
        tvBaseCenterTitle.setText(type == TYPE_REC_CODE ? "推荐码" :
                (type == TYPE_QR_CODE ? "我的二维码" : "申请开店"));
        tvRecCode.setVisibility(type == TYPE_REC_CODE ? View.VISIBLE : View.GONE);
        tvRecCode.setText("推荐码：" + MainApp.getUserModel().getRecCode());

        // The start button is hidden in the open-store mode. It copies in the referral mode and is
        // enabled at once. It shares in the QR mode and stays disabled until getQrCode succeeds.
        btnStart.setVisibility(type == TYPE_CENTRE ? View.GONE : View.VISIBLE);
        btnStart.setText(type == TYPE_REC_CODE ? "复制推荐码" : "分享");
        btnStart.setEnabled(type == TYPE_REC_CODE);
        ivQrCode.setVisibility(type == TYPE_QR_CODE ? View.VISIBLE : View.GONE);
        tvQrCodeTip.setVisibility(type == TYPE_QR_CODE ? View.VISIBLE : View.GONE);

        if (ivQrCode.getVisibility() == View.VISIBLE) {
            getQrCode();
            tvQrCodeTip.setVisibility(View.GONE);
            tvRecCode.setVisibility(View.VISIBLE);
            tvRecCode.setText(MainApp.getUserModel().getRecCode());
        }

        llTip1.setVisibility(type == TYPE_REC_CODE ? View.VISIBLE : View.GONE);
        llTip2.setVisibility(type == TYPE_REC_CODE ? View.VISIBLE : View.GONE);
        llTip3.setVisibility(type == TYPE_REC_CODE ? View.VISIBLE : View.GONE);

        btnJoin.setVisibility(type == TYPE_CENTRE ? View.VISIBLE : View.GONE);
        btnVipSelfSupport.setVisibility(type == TYPE_CENTRE ? View.VISIBLE : View.GONE);
        // Applied after the type rule, so in the open-store mode the VIP button shows only when
        // tiredTotal is at least 10000; for example, 9999 hides it.
        if (MainApp.getUserModel().getTiredTotal() < 10000) {
            btnVipSelfSupport.setVisibility(View.GONE);
        }

        // Runs last and overrides both earlier rules for any type. For example, type 3 with
        // tiredTotal 5000 and storeStatusType 1 still shows the VIP button, while storeStatusType
        // 2 always hides it.
        if (storeStatusType == 1) {
            btnJoin.setVisibility(View.VISIBLE);
            btnVipSelfSupport.setVisibility(View.VISIBLE);
        } else if (storeStatusType == 2) {
            btnJoin.setVisibility(View.VISIBLE);
            btnVipSelfSupport.setVisibility(View.GONE);
        }
    }

    /**
     * Left empty because initData sets the title from type.
     */
    @Override
    protected void initTitleBar() {

    }

    @Override
    protected int viewId() {
        return R.layout.activity_mine_code;
    }

    /**
     * Encodes the string into a square bitmap 130 dip2px units on each side; if encoding throws,
     * the bitmap stays null and the image view keeps its current content.
     */
    public void setQRCodeBitmap(String url) {
        Bitmap bitmap = null;
        try {
            bitmap = QRCodeUtil.Create2DCode(url, WzhUiUtil.dip2px(this, 130), WzhUiUtil.dip2px(this, 130));
        } catch (WriterException e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            ivQrCode.setImageBitmap(bitmap);
        }
    }

    /**
     * Posts the user id and token; the response string is what gets encoded into the QR image, and
     * success also enables the share button.
     */
    private void getQrCode() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/userApiController/getTwoDimensionCode", map, new WzhRequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                setQRCodeBitmap(response);
                btnStart.setEnabled(true);
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Shares a snapshot of ivQrCode as displayed, saved under the name "shareQRCode". The share
     * path is then built from the root file path, that same name and ".jpg".
     */
    private void shareQRCode() {
        String shareImgPath = "shareQRCode";
        WzhImgUtil.saveBitmapToAlbum(this, shareImgPath, WzhUiUtil.getViewShotBitmap(ivQrCode));
        shareImgPath = WzhFileUtil.getRootFilePath(this) + shareImgPath + ".jpg";
        L.i(shareImgPath);
        ShareModel shareModel = new ShareModel();
        shareModel.setShareImgPath(shareImgPath);
        ShareDialog shareDialog = new ShareDialog(this, shareModel);
        shareDialog.showShareDialog();
    }

    /**
     * Shares request code 100 with requestPhoto; unlike the edit screen, only the two storage
     * permissions are requested.
     */
    @PermissionFail(requestCode = 100)
    public void photoFail() {
        WzhUiUtil.showToast("权限已被禁止");
    }

    @PermissionSuccess(requestCode = 100)
    public void photoSuccess() {
        shareQRCode();
    }

    private void requestPhoto() {
        PermissionGen.needPermission(this, 100, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    @OnClick({R.id.btn_start, R.id.btn_join, R.id.btn_vip_self_support})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_start:
                // btnStart is hidden in the open-store mode, so the else branch serves the QR
                // mode: ask for storage permission, then share.
                if (type == TYPE_REC_CODE) {
                    WzhAppUtil.copyText(this, MainApp.getUserModel().getRecCode());
                } else {
                    requestPhoto();
                }
                break;
            case R.id.btn_join:
                // Join starts the centre registration directly with 1; the VIP path starts it with
                // 2 only after the dialog's confirm callback, using the application context.
                CentreRegisterActivity.start(this, 1, null);
                break;
            case R.id.btn_vip_self_support:
                VipRegisterDialog dialog = new VipRegisterDialog(this, new VipRegisterDialog.VipRegisterTip() {
                    @Override
                    public void vipRegisterTip() {
                        CentreRegisterActivity.start(MainApp.getContext(), 2, null);
                    }
                });
                dialog.showDialog();
                break;
        }
    }
}
