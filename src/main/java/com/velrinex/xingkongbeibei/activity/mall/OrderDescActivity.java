/*
 * Shows one order's details and lets the user comment on it, confirm receipt, delete it or view
 * shipping. initData reads the order passed in the intent; only if it is present does it attach a
 * loading pager to the root layout and register with the event bus. The pager then calls loadData,
 * which fetches a fresh copy of the order from the server, then loadResult, which judges that
 * copy, and then initSuccess, which renders it. The mOrderModel field is shared by rendering,
 * click handling and the network callbacks, and is replaced whenever the server returns a new
 * copy. A comment published on another screen arrives as an event and is appended to the model
 * before the view is rendered again.
 */
package com.velrinex.xingkongbeibei.activity.mall;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.activity.WebViewActivity;
import com.velrinex.xingkongbeibei.activity.home.store.PublishCourseCommentActivity;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.MyOrderModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.L;
import com.velrinex.xingkongbeibei.utils.dialog.DialogTip;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Description :订单详情activity
 */
public class OrderDescActivity extends BaseActivity implements WzhLoadUi.ILoadUiListener {

    @BindView(R.id.tv_order_state)
    TextView tvOrderState;
    @BindView(R.id.iv_order_pic)
    ImageView ivOrderPic;
    @BindView(R.id.tv_order_name)
    TextView tvOrderName;
    @BindView(R.id.tv_order_score)
    TextView tvOrderScore;
    @BindView(R.id.tv_order_num)
    TextView tvOrderNum;
    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.edt_address)
    EditText edtAddress;
    @BindView(R.id.edt_phone)
    EditText edtPhone;
    @BindView(R.id.tv_order_comment)
    TextView tvOrderComment;
    @BindView(R.id.tv_cc_content)
    TextView tvCcContent;
    @BindView(R.id.ngv_cc_imgs)
    NineGridView ngvCcImgs;
    @BindView(R.id.tv_cc_reply)
    TextView tvCcReply;
    @BindView(R.id.btn_order_state)
    Button btnOrderState;
    @BindView(R.id.fl_root)
    FrameLayout flRoot;
    @BindView(R.id.tv_order_logistics)
    TextView tvOrderLogistics;
    @BindView(R.id.tv_cc_date)
    TextView tvCcDate;
    @BindView(R.id.ll_cc_avatar)
    LinearLayout llCcAvatar;
    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.ll_item_root)
    LinearLayout llItemRoot;
    /**
     * Current order. It is replaced by server responses, so code that reads it after a request
     * sees the latest copy.
     */
    private MyOrderModel mOrderModel;
    private WzhLoadUi mWzhLoadUi;
    /**
     * Set by setGoodsDesc from the status pair. It chooses both the confirmation dialog text and
     * the endpoint used by confirmOrDelete.
     */
    private boolean isDel;

    public static void start(Context context, MyOrderModel orderModel) {
        // Passes the order as a Serializable extra under "orderModel", the key initData reads
        // back.
        WzhAppUtil.startActivity(context, OrderDescActivity.class, null, null, new String[]{"orderModel"}, new Serializable[]{orderModel});
    }

    @Override
    protected void initData() {
        mOrderModel = (MyOrderModel) getIntent().getSerializableExtra("orderModel");
        // Without an order, no loading UI is attached and nothing is fetched or rendered.
        if (mOrderModel != null) {
            mWzhLoadUi = new WzhLoadUi(this);
            mWzhLoadUi.addLoadView(flRoot, this);
            EventBus.getDefault().register(this);
        }
    }


    /**
     * Builds one ImageInfo per comment image, using the same URL for the thumbnail and the
     * full-size view. The image list must be non-null, which the caller ensures by checking
     * hasImgs first.
     */
    public List<ImageInfo> getData(MyOrderModel.CommentListBean commentModel) {
        List<ImageInfo> list = new ArrayList<>();
        for (int i = 0; i < commentModel.getImgList().size(); i++) {
            ImageInfo info = new ImageInfo();
            //大图
            info.setBigImageUrl(commentModel.getImgList().get(i).getImg());
            //缩略图
            info.setThumbnailUrl(commentModel.getImgList().get(i).getImg());
            list.add(info);
        }
        return list;


    }

    /**
     * Renders the whole order and can be called again at any time. It runs after the initial load,
     * after a confirm response and after a comment event, so every view state it sets is set in
     * both directions.
     */
    private void setGoodsDesc() {
        edtName.setText(mOrderModel.getName());
        // The shipping fields reuse editable inputs but are disabled here, so they are read-only.
        edtName.setEnabled(false);
        edtAddress.setText(mOrderModel.getAddress());
        edtAddress.setEnabled(false);
        edtPhone.setText(mOrderModel.getPhone());
        edtPhone.setEnabled(false);
        // userStatus "2" means completed. Otherwise flagStatus "1" means awaiting shipment, and
        // any other flagStatus means awaiting receipt. For example, userStatus "1" with flagStatus
        // "2" shows awaiting receipt.
        tvOrderState.setText(TextUtils.equals(mOrderModel.getUserStatus(), "2") ? "已完成" : TextUtils.equals(mOrderModel.getFlagStatus(), "1") ? "待发货" : "待收货");
        WzhUiUtil.loadImage(this, mOrderModel.getGoodsCover(), ivOrderPic, R.drawable.default_bg);
        tvOrderName.setText(mOrderModel.getGoodsName());
        // The total paid is unit score times quantity. For example, 50 points times 3 items shows
        // 150.
        tvOrderScore.setText("实付" + mOrderModel.getScore() * mOrderModel.getNum() + "积分");
        tvOrderNum.setText("x" + mOrderModel.getNum());
        // The comment entry appears only for a completed order (userStatus "2") that has not been
        // commented on yet.
        tvOrderComment.setVisibility(mOrderModel.isComment() || !TextUtils.equals(mOrderModel.getUserStatus(), "2") ? View.GONE : View.VISIBLE);

        //此处是否已经评论过 要区分开来 如果已经评论过则显示评论信息
        if (mOrderModel.isComment()) {
            L.i("show  comment");
            llItemRoot.setVisibility(View.VISIBLE);
            tvCcDate.setVisibility(View.GONE);
            llCcAvatar.setVisibility(View.GONE);
            viewLine.setVisibility(View.VISIBLE);
            // Only the first comment in the list is displayed.
            if (mOrderModel.getCommentList() != null && mOrderModel.getCommentList().size() > 0) {
                MyOrderModel.CommentListBean commentModel = mOrderModel.getCommentList().get(0);
                tvCcContent.setVisibility(TextUtils.isEmpty(commentModel.getComment()) ? View.GONE : View.VISIBLE);
                // The prefixed text is set even when the comment is empty; the view is simply
                // hidden in that case.
                tvCcContent.setText("已评价：" + commentModel.getComment());
                boolean hasImg = commentModel.hasImgs();
                ngvCcImgs.setVisibility(hasImg ? View.VISIBLE : View.GONE);

                if (hasImg) {
                    ngvCcImgs.setAdapter(new NineGridViewClickAdapter(this, getData(commentModel)) {

                    });
                }
                // The reply line is hidden when there is no reply.
                tvCcReply.setVisibility(TextUtils.isEmpty(commentModel.getReply()) ? View.GONE : View.VISIBLE);
                tvCcReply.setText("星空布洛回复：" + commentModel.getReply());
            }

        } else {
            llItemRoot.setVisibility(View.GONE);
        }

        // userStatus "1" with flagStatus "2" offers confirm receipt, and "2" with "2" offers
        // delete. Every other combination hides the button.
        if (TextUtils.equals(mOrderModel.getUserStatus(), "1") && TextUtils.equals(mOrderModel.getFlagStatus(), "2")) {
            btnOrderState.setText("确认收货");
            isDel = false;
        } else if (TextUtils.equals(mOrderModel.getUserStatus(), "2") && TextUtils.equals(mOrderModel.getFlagStatus(), "2")) {
            btnOrderState.setText("删除");
            isDel = true;
        } else {
            btnOrderState.setVisibility(View.GONE);
        }

        // The logistics entry appears only for orders marked as delivered.
        if (mOrderModel.isDeliver()) {
            tvOrderLogistics.setVisibility(View.VISIBLE);
        } else {
            tvOrderLogistics.setVisibility(View.GONE);
        }


    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("订单详情");
    }

    @OnClick({R.id.tv_order_comment, R.id.btn_order_state, R.id.tv_order_logistics})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_order_comment:
                // Opens the comment screen with an empty first argument, this order's id and the
                // type value 2.
                PublishCourseCommentActivity.start(this, "", mOrderModel.getId(), 2);
                break;
            case R.id.btn_order_state:
                //确认收货或者删除
                DialogTip.showTip(this, 2, null, isDel ? "是否删除此订单？" : "是否确认收货？", new DialogTip.TipCallback() {
                    @Override
                    public void tipCallback(boolean onClick) {
                        if (onClick) {
                            confirmOrDelete();
                        }
                    }
                });
                break;
            case R.id.tv_order_logistics:
                //物流订单
                if (TextUtils.isEmpty(mOrderModel.getExpCode())) {
                    DialogTip.showTip(getAppContext(), 0, null, "暂无物流信息", null);
                } else {
                    WebViewActivity.start(this, "物流详情", CommonUtil.getUrl(mOrderModel.getExpCode(), mOrderModel.getExpNo()));
                }

                break;
        }
    }

    /**
     * Posts the user id, the token and the order id to the delete or confirm endpoint, chosen by
     * isDel. A confirm replaces the model with the returned order and re-renders, so status and
     * button come from the server's copy. A delete posts a stub order carrying only the id and a
     * deleted flag, so event bus subscribers can drop that order, then closes this screen.
     */
    public void confirmOrDelete() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("orderId", mOrderModel.getId());
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost(isDel ? "https://203.0.113.10:8080/api/mallApiController/delOrder" : "https://203.0.113.10:8080/api/mallApiController/confirm",
                map, new WzhRequestCallback<MyOrderModel>() {
                    @Override
                    public void onResponse(MyOrderModel response) {
                        if (!isDel && response != null) {
                            mOrderModel = response;
                            setGoodsDesc();
                        } else if (isDel) {
                            MyOrderModel orderModel = new MyOrderModel();
                            orderModel.setId(mOrderModel.getId());
                            orderModel.setDel(true);
                            EventBus.getDefault().post(orderModel);
                            WzhUiUtil.showToast("删除成功");
                            finish();
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    /**
     * Asks the server for express information. The response is treated as a URL and is opened with
     * its newlines stripped, but only when it is non-empty.
     */
    public void getLogistics() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("orderId", mOrderModel.getId());
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/mallApiController/queryExpressInfo",
                map, new WzhRequestCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        L.i(response);
                        if (!TextUtils.isEmpty(response))
                            WebViewActivity.start(OrderDescActivity.this, "物流详情", response.replace("\n", ""));
                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    /**
     * 获取订单详情
     */
    public void getOrderInfo() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("orderId", mOrderModel.getId());
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/mallApiController/getOrderInfo",
                map, new WzhRequestCallback<MyOrderModel>() {
                    @Override
                    public void onResponse(MyOrderModel response) {
                        mOrderModel = response;
                        mWzhLoadUi.loadDataFinish();
                    }

                    @Override
                    public void onError() {
                        mWzhLoadUi.loadDataFinish();
                    }
                });
    }


    @Override
    protected int viewId() {
        return R.layout.activity_order_info;
    }

    /**
     * Receives a newly published comment and marks the order as commented with "1". The comment
     * list must be non-null here, because the new comment is appended to it before re-rendering.
     */
    @Subscribe
    public void refreshOrderInfo(MyOrderModel.CommentListBean commentModel) {
        if (commentModel != null) {
            L.i("refreshOrderInfo");
            mOrderModel.setIsComment("1");
            mOrderModel.getCommentList().add(commentModel);
            setGoodsDesc();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered here to balance the registration made in initData.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // Once the UI is hidden, Glide's whole memory cache is cleared. Every other level is
        // passed on to Glide's own trimMemory.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory();
        }
        Glide.get(this).trimMemory(level);
    }

    @Override
    public void loadData() {
        getOrderInfo();
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        // The loading pager's outcome depends on the order fetched by getOrderInfo.
        return mWzhLoadUi.checkLoadData(mOrderModel);
    }

    @Override
    public void initSuccess() {
        setGoodsDesc();
    }
}
