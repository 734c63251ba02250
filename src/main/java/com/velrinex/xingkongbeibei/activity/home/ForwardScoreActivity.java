/*
 * Lets the user send points to another user described by a QrCodelModel that arrives in the
 * launching Intent. initData reads the model, registers the submit button and calls setData, which
 * decides between a preset amount (model score above zero, shown as fixed text) and a typed amount
 * (edit field plus tip). On submit, onClick either validates and parses the typed number into the
 * shared score field or keeps the preset, then setScorePay asks for confirmation and posts the
 * request. A response toasts success and closes the screen.
 */
package com.velrinex.xingkongbeibei.activity.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.QrCodelModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.SignUtils;
import com.velrinex.xingkongbeibei.utils.glide.GlideImgManager;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.interfaces.INormalDialogListener;
import com.galdedex.wzh_lib.util.WzhDialogUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhCircleImageView;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 赠送积分
 */

public class ForwardScoreActivity extends BaseActivity {

    @BindView(R.id.img_forward_integral_head)
    WzhCircleImageView img_forward_integral_head;
    @BindView(R.id.tv_forward_integral_name)
    TextView tv_forward_integral_name;
    @BindView(R.id.tv_forward_integral_integral)
    TextView tv_forward_integral_integral;
    @BindView(R.id.et_forward_integral_integral)
    EditText et_forward_integral_integral;
    @BindView(R.id.bt_forward_integral_submit)
    Button bt_forward_integral_submit;
    @BindView(R.id.tv_forward_integral_tip)
    TextView tv_forward_integral_tip;
    /**
     * Recipient id, nickname, avatar and optional preset score; setData, onClick and setScorePay
     * all dereference it, so it must be read in initData before any of them run.
     */
    private QrCodelModel mQrCodelModel;
    /**
     * Amount to send; it stays 0 until setData copies a preset or onClick parses the typed value,
     * and it is sent as double text, e.g. a typed 25 goes out as "25.0".
     */
    private double score = 0;


    /**
     * Stores the model as an extra under "model", the same key initData reads back with
     * getSerializableExtra.
     */
    public static void start(Context context,QrCodelModel mQrCodelModel){
        Intent intent = new Intent(context,ForwardScoreActivity.class);
        intent.putExtra("model",mQrCodelModel);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        mQrCodelModel = (QrCodelModel) getIntent().getSerializableExtra("model");
        bt_forward_integral_submit.setOnClickListener(this);
        setData();
    }

    /**
     * 设置显示界面
     */
    private void setData(){
        // Zero or less means no preset amount, so the user must type one; otherwise the amount is
        // locked to the preset, e.g. 50.0 is shown as ￥50.0 with the edit field and tip hidden.
        if (mQrCodelModel.getScore() <= 0){
            tv_forward_integral_integral.setVisibility(View.GONE);
            et_forward_integral_integral.setVisibility(View.VISIBLE);
            tv_forward_integral_tip.setVisibility(View.VISIBLE);
        }else {
            score = mQrCodelModel.getScore();
            tv_forward_integral_integral.setText("￥"+score);
            tv_forward_integral_integral.setVisibility(View.VISIBLE);
            et_forward_integral_integral.setVisibility(View.GONE);
            tv_forward_integral_tip.setVisibility(View.GONE);
        }
        tv_forward_integral_name.setText(mQrCodelModel.getNickName());
        GlideImgManager.glideLoader(MainApp.getContext(),mQrCodelModel.getAvatar(),img_forward_integral_head);
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("转积分");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_forward_integral;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_forward_integral_submit:
                // Same test as setData, so the branch taken matches the input the user is actually
                // shown.
                if (mQrCodelModel.getScore() <= 0){
                    //输入积分
                    if (check()){
                       // check has already rejected empty and non-positive text, so the value
                       // stored here is a positive int.
                       score = Integer.parseInt(et_forward_integral_integral.getText().toString());
                       setScorePay();
                    }
                }else {
                    //固定积分转发
                    setScorePay();
                }
                break;
        }
    }

    /**
     * 判断输入
     */
    private boolean check(){
        // Empty text is tested first so parseInt is not given an empty string; any value of 0 or
        // less, e.g. "0" or "-3", shows a toast and returns false.
        boolean isOk = false;
        if (TextUtils.isEmpty(et_forward_integral_integral.getText().toString())){
            WzhUiUtil.showToast("请输入要转的积分");
        } else if (Integer.parseInt(et_forward_integral_integral.getText().toString()) <= 0){
            WzhUiUtil.showToast("请输入大于0的数字");
        }else {
            isOk = true;
        }
        return isOk;
    }

    /**
     * 转积分
     */
    public void setScorePay(){
        // Nothing is sent until the user confirms; cancelling leaves the screen and score as they
        // were.
        WzhDialogUtil.showNormalDialog(this, null, "确定要提交积分吗？", new INormalDialogListener() {
            @Override
            public void onOk() {
                Map<String, String> map = new HashMap<>();
                map.put("toId",mQrCodelModel.getUserId());
                map.put("forId", MainApp.getId());
                map.put("score",score+"");
                // getSign returns the map used from here on, and the user id and token are added
                // only after it has run.
                map = SignUtils.getSign(map);
                CommonUtil.putUserIdWithToken(map);
                // The wait dialog opens before the post; on a response the toast is shown and
                // finish closes this screen.
                WzhWaitDialog.showDialog(ForwardScoreActivity.this);
                WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/indexApiController/payScore", map, new WzhRequestCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        WzhUiUtil.showToast("转积分成功");
                        finish();
                    }

                    @Override
                    public void onError() {

                    }
                });
            }

            @Override
            public void onCancel() {

            }
        });
    }

}
