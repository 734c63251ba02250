/*
 * Lets the user buy a goods item priced in points. They pick a quantity, fill in shipping details
 * and pay with a password. Submitting runs checkData, which requires all three shipping fields. It
 * then calls loadUserModel, which fetches the latest user info and compares the score with price
 * times quantity. If the score is enough, a pay dialog collects the password and buyGoods posts
 * the payment, deducts the points locally, broadcasts the updated user, opens the returned order's
 * detail screen and closes this one. The count field is shared by the display, the balance check
 * and the payment request.
 */
package com.velrinex.xingkongbeibei.activity.mall;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.MyOrderModel;
import com.velrinex.xingkongbeibei.model.StoreIndexModel;
import com.velrinex.xingkongbeibei.model.UserModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.L;
import com.velrinex.xingkongbeibei.utils.dialog.DialogTip;
import com.velrinex.xingkongbeibei.utils.dialog.PayDialog;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Description :提交订单页面
 */
public class SubmitOrderActivity extends BaseActivity {

    @BindView(R.id.iv_order_pic)
    ImageView ivOrderPic;
    @BindView(R.id.tv_order_name)
    TextView tvOrderName;
    @BindView(R.id.tv_order_score)
    TextView tvOrderScore;
    @BindView(R.id.iv_order_reduce)
    ImageView ivOrderReduce;
    @BindView(R.id.tv_order_sum)
    TextView tvOrderSum;
    @BindView(R.id.iv_order_add)
    ImageView ivOrderAdd;
    @BindView(R.id.tv_order_num)
    TextView tvOrderNum;
    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.edt_address)
    EditText edtAddress;
    @BindView(R.id.edt_phone)
    EditText edtPhone;
    @BindView(R.id.tv_score)
    TextView tvScore;
    @BindView(R.id.btn_order_submit)
    Button btnOrderSubmit;
    private StoreIndexModel.GoodsListBean mGoodsListBean;
    /**
     * Quantity being ordered. It starts at 1, and the reduce button never takes it below 1.
     */
    private int count = 1;

    public static void start(Context context, StoreIndexModel.GoodsListBean goodsListBean) {
        WzhAppUtil.startActivity(context, SubmitOrderActivity.class, null, null,
                new String[]{"goodsListBean"}, new Serializable[]{goodsListBean});
    }

    @Override
    protected void initData() {
        mGoodsListBean = (StoreIndexModel.GoodsListBean) getIntent()
                .getSerializableExtra("goodsListBean");
        // Without the goods item, nothing is rendered.
        if (mGoodsListBean != null)
            setGoodsDesc();
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("提交订单");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_submit_order;
    }

    private void setGoodsDesc() {
        WzhUiUtil.loadImage(this, mGoodsListBean.getCover(), ivOrderPic, R.drawable.default_bg);
        tvOrderName.setText(mGoodsListBean.getName());
        tvOrderScore.setText(mGoodsListBean.getScore() + "积分");
        editCount();
    }

    /**
     * Refreshes the quantity, the counter and the total. For example, a unit score of 30 and a
     * count of 4 show "x4", "4" and 120 points.
     */
    private void editCount() {
        tvOrderNum.setText("x" + count);
        tvOrderSum.setText(count + "");
        tvScore.setText(mGoodsListBean.getScore() * count + "积分");
    }

    @OnClick({R.id.iv_order_reduce, R.id.iv_order_add, R.id.btn_order_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_order_reduce:
                // Keeps the quantity at 1 or more.
                if (count > 1) {
                    count--;
                    editCount();
                }
                L.i(count + "");
                break;
            case R.id.iv_order_add:
                count++;
                editCount();
                L.i(count + "");
                break;
            case R.id.btn_order_submit:
                //提交订单 1.检查数据
                checkData();
                break;
        }
    }

    /**
     * Sends the trimmed shipping fields, the quantity and the password from the pay dialog along
     * with the user id and token.
     */
    private void buyGoods(String psw) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("goodsId", mGoodsListBean.getId());
        map.put("name", WzhAppUtil.getTextTrimContent(edtName));
        map.put("phone", WzhAppUtil.getTextTrimContent(edtPhone));
        map.put("address", WzhAppUtil.getTextTrimContent(edtAddress));
        map.put("num", count + "");
        map.put("passwordPay", psw);
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/mallApiController/payment", map,
                new WzhRequestCallback<MyOrderModel>() {
                    @Override
                    public void onResponse(MyOrderModel respond) {
                        //刷新用户积分数据
                        MainApp.getUserModel().setScore(MainApp.getUserModel().getScore() - mGoodsListBean.getScore() * count);
                        EventBus.getDefault().post(MainApp.getUserModel());
                        WzhUiUtil.showToast("购买成功");
                        // Opens the detail screen with the order returned by the payment call.
                        OrderDescActivity.start(SubmitOrderActivity.this, respond);
                        finish();
                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    /**
     * 获取最新用户信息并检查积分是否足够
     */
    private void loadUserModel() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/userApiController/getUserInfo",
                map, new WzhRequestCallback<UserModel>() {
                    @Override
                    public void onResponse(UserModel userModel) {
                        // Saves the fresh user model app-wide and broadcasts it before the balance
                        // check, so other screens update even when the purchase stops here.
                        MainApp.saveUserModel(userModel);
                        //刷新
                        EventBus.getDefault().post(userModel);
                        // The fresh score is compared with the total. For example, a score of 100
                        // against 30 times 4, which is 120, shows an insufficient points tip and
                        // opens no pay dialog.
                        if (userModel.getScore() < mGoodsListBean.getScore() * count) {
                            DialogTip.showTip(SubmitOrderActivity.this, 0, null, "积分不足，请检查后重新提交！", null);
                            return;
                        }
                        PayDialog dialog = new PayDialog(SubmitOrderActivity.this, new PayDialog.onFinishListener() {
                            @Override
                            public void onFinish(String psw) {
                                buyGoods(psw);
                            }
                        });
                        dialog.showDialog();

                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    /**
     * Requires name, address and phone to be non-empty after trimming. The first empty field shows
     * the same toast and stops the submission.
     */
    private void checkData() {
        if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(edtName))) {
            WzhUiUtil.showToast("请完善收货信息");
            return;
        }
        if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(edtAddress))) {
            WzhUiUtil.showToast("请完善收货信息");
            return;
        }
        if (TextUtils.isEmpty(WzhAppUtil.getTextTrimContent(edtPhone))) {
            WzhUiUtil.showToast("请完善收货信息");
            return;
        }
        //提交之前先更新用户积分信息
        loadUserModel();

    }


}
