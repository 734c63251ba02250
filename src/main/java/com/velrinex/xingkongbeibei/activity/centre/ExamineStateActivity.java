/*
 * Shows the review status of an early-education centre application and turns the single button
 * into the next step for that status. start puts a status code and an OpenStoreModel into the
 * intent. initData reads both into fields once, then sets the message text and the button's
 * background and label. onViewClicked switches on the same status field: a hidden or pending
 * status does nothing, an approved one offers to open the merchant app's page in an app market,
 * and a rejected one reopens the matching registration form.
 */
package com.velrinex.xingkongbeibei.activity.centre;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.OpenStoreModel;
import com.velrinex.xingkongbeibei.utils.LaunchAppDetail;
import com.velrinex.xingkongbeibei.utils.dialog.DialogTip;
import com.velrinex.xingkongbeibei.utils.dialog.VipRegisterDialog;

/**
 * @description: 审核状态页
 */
public class ExamineStateActivity extends BaseActivity {


    @BindView(R.id.tv_rec_code)
    TextView tvRecCode;
    @BindView(R.id.btn_examine)
    Button btnExamine;
    /**
     * Model carried in from the intent. On a rejected status it is passed on to prefill the
     * registration form again, and its own type decides which form reopens.
     */
    private OpenStoreModel mOpenStoreModel;
    /**
     * Status code read from the intent. It can become null if the extra is missing, but both
     * switches check it with TextUtils.isEmpty first, so null or empty leaves the layout defaults
     * and makes clicks do nothing.
     */
    private String type = "";

    /**
     * @param type     0:状态隐藏、1:审核中、2:审核通过、-1:审核不通过
     */
    public static void start(Context mContext, String type, OpenStoreModel mModel) {
        Intent intent = new Intent(mContext, ExamineStateActivity.class);
        // NEW_TASK lets callers start this page from a non-activity context, such as the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        // The model goes in as a Serializable extra and is read back with getSerializableExtra in
        // initData.
        intent.putExtra("model", mModel);
        mContext.startActivity(intent);
    }


    @Override
    protected void initData() {
        type = getIntent().getStringExtra("type");
        mOpenStoreModel = (OpenStoreModel) getIntent().getSerializableExtra("model");
        // Both views are made visible before the switch, so an unknown or missing code keeps them
        // shown with the layout's defaults. Only "0" hides the button.
        btnExamine.setVisibility(View.VISIBLE);
        tvRecCode.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "0":
                    tvRecCode.setText("");
                    btnExamine.setVisibility(View.GONE);
                    break;
                case "1":
                    tvRecCode.setText("将会有负责人联系您进行实地考察请等候，感谢合作！");
                    btnExamine.setBackgroundResource(R.drawable.round_gray_5dp);
                    btnExamine.setText("审核中");
                    break;
                case "2":
                    tvRecCode.setText("您的审核已通过！");
                    btnExamine.setBackgroundResource(R.drawable.blue_round_5_normal);
                    btnExamine.setText("下载商家端APP");
                    break;
                case "-1":
                    tvRecCode.setText("您的审核不通过，请返回修改资料或联系平台");
                    btnExamine.setBackgroundResource(R.drawable.round_pink_5dp);
                    btnExamine.setText("审核失败");
                    break;
            }
        }
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("早教中心");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_mine_code;
    }

    @OnClick(R.id.btn_examine)
    public void onViewClicked() {
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "0":
                    break;
                case "1":
                    break;
                case "2":
                    // The market opens only when the tip is confirmed. The prompt includes the
                    // app's label from getAppName.
                    DialogTip.showTip(ExamineStateActivity.this, 2, null, "是否要跳转到应用宝下载" + getAppName(MainApp.getContext()) + "商家端", new DialogTip.TipCallback() {
                        @Override
                        public void tipCallback(boolean isCheck) {
                            if (isCheck) {
                                openMarketDetail();
                            }
                        }
                    });
                    break;
                case "-1":
                    if (mOpenStoreModel != null) {
                        // A model of type "1" reopens the join form at once. Any other type must
                        // first confirm the VIP dialog. Each path calls finish so that Back does
                        // not return to this status page.
                        if (TextUtils.equals(mOpenStoreModel.getType(), "1")) {
                            CentreRegisterActivity.start(MainApp.getContext(), CentreRegisterActivity.TYPE_JOIN, mOpenStoreModel);
                            finish();
                        } else {
                            VipRegisterDialog dialog=new VipRegisterDialog(ExamineStateActivity.this, new VipRegisterDialog.VipRegisterTip() {
                                @Override
                                public void vipRegisterTip() {
                                    CentreRegisterActivity.start(MainApp.getContext(), CentreRegisterActivity.TYPE_VIP, mOpenStoreModel);
                                    finish();
                                }
                            });
                            dialog.showDialog();
                        }
                    }
                    break;
            }

        }
    }

    private String getAppName(Context context) {
        String appName = null;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            // Flags are 0 because only applicationInfo is needed. The name comes from its label
            // resource id.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            int labelRes = pi.applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * 跳转应用宝获取应用详情
     */
    private void openMarketDetail() {
        String marketPkg = "com.tencent.android.qqdownloader";
        String appPkg = "com.velrinex.xingkongbeibeibusiness";
        // If the market app is installed, the detail page opens inside it. Otherwise the same
        // package's page opens in a browser.
        if (LaunchAppDetail.isAvilible(this, marketPkg)) {
            LaunchAppDetail.launchAppDetail(getApplicationContext(), appPkg, marketPkg);
        } else {
            //浏览器打开
            String url = "http://a.app.qq.com/o/simple.jsp?pkgname=" + "com.velrinex.xingkongbeibeibusiness";
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }
    }
}
