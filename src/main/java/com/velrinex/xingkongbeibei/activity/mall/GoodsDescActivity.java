/*
 * Shows one mall item's detail page: a header with an image carousel, name, score price and
 * description, then a paged list of user comments, plus a buy button and a customer-service chat
 * entry. Loading runs as a chain. loadData calls loadGoodsDesc, and its response stores
 * mGoodsListBean, resets the comment page to 0 and calls loadComment(false). loadComment fills the
 * shared WzhLoadNetData list, flags the last comment, finishes the loader and refreshes the
 * header. loadResult judges success by mGoodsListBean alone, and initSuccess then builds the
 * adapter, header and pull-to-refresh hook. Scrolling fades the custom title bar in over the
 * header.
 */
package com.velrinex.xingkongbeibei.activity.mall;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.StoreCourseCommentModel;
import com.velrinex.xingkongbeibei.model.StoreIndexModel;
import com.velrinex.xingkongbeibei.rong.RongConnect;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.L;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhLoadNetData;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhSpUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhAutoScrollViewPager;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;
import com.galdedex.wzh_lib.view.WzhWaitDialog;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品介绍
 */
public class GoodsDescActivity extends BaseActivity implements WzhLoadUi.ILoadUiListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_center_title)
    TextView tvTitle;
    @BindView(R.id.view_state_bar)
    View viewStateBar;
    @BindView(R.id.view_bar)
    View viewBar;
    @BindView(R.id.tv_service)
    TextView tvService;
    @BindView(R.id.fl_list)
    FrameLayout flList;
    @BindView(R.id.rv_list)
    SwipeMenuRecyclerView rvList;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;
    @BindView(R.id.btn_buy_goods)
    Button btnBuyGoods;
    /**
     * Holds the comment list and current page number shared by loadComment, the adapter and
     * loadMoreData.
     */
    private WzhLoadNetData<StoreCourseCommentModel> mWzhLoadNetData;
    private WzhLoadUi mWzhLoadUi;
    private String id;
    private String name;
    /**
     * Item detail from the last successful detail request; it stays null until then, which
     * loadResult treats as not loaded.
     */
    private StoreIndexModel.GoodsListBean mGoodsListBean;
    private TextView tv_goods_name;
    private TextView tv_goods_score;
    private TextView tv_info;
    private TextView tv_comment;
    private WzhAutoScrollViewPager mAvp_ha_content;
    private LinearLayout mLl_ha_dot;
    //头部轮播图数据集合
    private List<String> mallIndexList = new ArrayList<>();
    private RongConnect rongConnect;
    private GoodsCommentAdapter commentAdapter;
    /**
     * Does two jobs: it pauses Glide while a fling settles, and it fades the title bar in as the
     * header scrolls away.
     */
    RecyclerView.OnScrollListener rvListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            switch (newState) {
                // Idle and dragging both resume image requests; only the settling phase after a
                // fling pauses them, so images load as soon as the user stops or holds the list.
                case RecyclerView.SCROLL_STATE_IDLE:
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    Glide.with(GoodsDescActivity.this).resumeRequests();
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                default:
                    Glide.with(GoodsDescActivity.this).pauseRequests();
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager layoutManager = (LinearLayoutManager) rvList.getLayoutManager();
            int position = layoutManager.findFirstVisibleItemPosition();
            // The fade changes only while the header at position 0 is still the first visible
            // item; once it has scrolled fully past, the alpha keeps the last value set.
            if (position <= 0) {
                View firstChildView = layoutManager.findViewByPosition(position);
                int itemHeight = firstChildView.getHeight();
                int scrollY = (itemHeight - firstChildView.getTop());
                //当Y大于item的高度的1/2倍时，透明度为1，否则渐变。
                scrollY -= itemHeight;
                float mag = 2.1f;
                float value = scrollY * mag / itemHeight * 1.0f;
                // The same value drives the bar background, the status-bar spacer and the title
                // text, so they fade together.
                ViewHelper.setAlpha(viewBar, WzhUiUtil.evaluate(value, 0f, 1.0f));
                ViewHelper.setAlpha(viewStateBar, WzhUiUtil.evaluate(value, 0f, 1.0f));
                ViewHelper.setAlpha(tvTitle, WzhUiUtil.evaluate(value, 0f, 1.0f));
            }

        }
    };

    /**
     * 启动 商品详情页面
     *
     * @param context
     * @param id
     * @param name
     */
    public static void start(Context context, String id, String name) {
        // Extras are stored under "id" and "name", the keys initData reads back.
        WzhAppUtil.startActivity(context, GoodsDescActivity.class, new String[]{"id",
                        "name"}, new Object[]{id,
                name}, null,
                null);
    }

    @Override
    protected void initData() {
        // id is sent as goodsId in both the detail and the comment requests; name is only used as
        // the page title.
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        tvTitle.setText(name);
        viewBar.setVisibility(View.VISIBLE);
        //客服入口
        tvService.setVisibility(View.VISIBLE);
        mWzhLoadNetData = new WzhLoadNetData<>();
        mWzhLoadUi = new WzhLoadUi(this);
        // Registers this activity as the loader listener over flList; loadData, loadResult and
        // initSuccess below are its callbacks.
        mWzhLoadUi.addLoadView(flList, this);
        // The scroll listener is attached once here and detached in onDestroy.
        rvList.addOnScrollListener(rvListener);
        //购买按钮显示
        btnBuyGoods.setVisibility(View.VISIBLE);
        //设置状态栏颜色
        try {
            //设置状态栏颜色
            CommonUtil.setStatusBar(this, false);
            // On KITKAT and above the spacer view is given the status bar height so the custom bar
            // sits below the status bar.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewStateBar.getLayoutParams();
                lp.height = WzhUiUtil.getStatusBarHeight();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initTitleBar() {
        // Hides the base title bar because this page draws its own fading bar from viewBar and
        // tvTitle.
        rlBaseTitle.setVisibility(View.GONE);
    }

    @Override
    protected int viewId() {
        return R.layout.activity_title_list;
    }

    @Override
    public void loadData() {
        loadGoodsDesc();
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        L.i("loadResult");
        // Success depends only on the detail bean; an empty comment list does not make the page
        // fail.
        return mWzhLoadUi.checkLoadData(mGoodsListBean);
    }

    @Override
    public void initSuccess() {
        L.i("initSuccess");
        // The adapter wraps the same list object that WzhLoadNetData fills, so later
        // setRefreshList calls show up in it.
        commentAdapter = new GoodsCommentAdapter(mWzhLoadNetData.getRefreshList());
        rvList.setLayoutManager(new LinearLayoutManager(this));
        ((SimpleItemAnimator) rvList.getItemAnimator()).setSupportsChangeAnimations(false);
        // The header is added before the adapter is set; building it also fills the carousel and
        // item info through setHeadPager.
        rvList.addHeaderView(getHeadView());
        rvList.setAdapter(commentAdapter);
        // Pull to refresh reloads the detail first, and the detail response then reloads comments
        // from page 0.
        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadGoodsDesc();
            }
        });
    }

    /**
     * Fills the header text and the buy button; it is reached only from setHeadPager, after the
     * header views exist.
     */
    private void setGoodsDesc() {
        L.i("setGoodsDesc");
        tv_goods_name.setText(mGoodsListBean.getName());
        tv_goods_score.setText(mGoodsListBean.getScore() + "积分");
        tv_info.setText(mGoodsListBean.getDetail());
        //是否售馨
        btnBuyGoods.setEnabled(mGoodsListBean.hasStock() && mGoodsListBean.isSale());
        btnBuyGoods.setText(!mGoodsListBean.isSale() ? "商品已下架" : mGoodsListBean.hasStock() ? "购买" : "商品已售罄");
        btnBuyGoods.setBackgroundColor(mGoodsListBean.hasStock() && mGoodsListBean.isSale() ?
                getResources().getColor(R.color.colorBaseTitleBar) : getResources().getColor(R.color.gray_text));
        // The comment heading is only ever switched to visible here, when at least one comment is
        // loaded.
        if (mWzhLoadNetData.getRefreshList() != null && mWzhLoadNetData.getRefreshList().size() > 0) {
            tv_comment.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取商品详情
     */
    private void loadGoodsDesc() {
        L.i("loadGoodsDesc");
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("goodsId", id);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/mallApiController/getGoodsInfo", map,
                new WzhRequestCallback<StoreIndexModel.GoodsListBean>() {
                    @Override
                    public void onResponse(StoreIndexModel.GoodsListBean goodsListBean) {
                        // The page is reset before loadComment so a refresh starts comments from
                        // the first page; loadDataFinish is left to loadComment.
                        mGoodsListBean = goodsListBean;
                        mWzhLoadNetData.setCurrentNetPage(0);
                        loadComment(false);
                    }

                    @Override
                    public void onError() {

                        // On failure the loader is finished with mGoodsListBean unchanged, so on a
                        // first load loadResult still sees null; the refresh spinner is stopped as
                        // well.
                        mWzhLoadUi.loadDataFinish();
                        srlList.setRefreshing(false);
                    }
                });
    }

    //头部view
    private View getHeadView() {
        L.i("getHeadView");
        // Looks up every header view into the fields that setHeadPager and setGoodsDesc write to,
        // then fills them through setHeadPager.
        View view = WzhUiUtil.getContentView(this, R.layout.head_store_desc_rv, flList);
        mAvp_ha_content = view.findViewById(R.id.avp_ha_content);
        view.findViewById(R.id.rl_goods_info).setVisibility(View.VISIBLE);
        mLl_ha_dot = view.findViewById(R.id.ll_ha_dot);
        tv_info = view.findViewById(R.id.tv_store_info);
        tv_goods_name = view.findViewById(R.id.tv_goods_name);
        tv_goods_score = view.findViewById(R.id.tv_goods_score);
        tv_comment = view.findViewById(R.id.tv_course_comment);
        tv_comment.setText("商品评价");
        setHeadPager();
        return view;
    }

    //设置广告图片轮播
    private void setHeadPager() {
        L.i("setHeadPager");
        // Does nothing until getHeadView has set mAvp_ha_content. On the first load the header is
        // therefore filled when it is built, and on later refreshes when loadComment(false)
        // returns.
        if (mAvp_ha_content != null) {

            mAvp_ha_content.setDePgId(R.mipmap.shop_bg2);
            mallIndexList.clear();
            // Needs mGoodsListBean and its image list; each entry adds its img URL in order.
            for (int i = 0; i < mGoodsListBean.getImgList().size(); i++) {
                mallIndexList.add(mGoodsListBean.getImgList().get(i).getImg());
            }
            //设置数据
            mAvp_ha_content.setImageIds(mallIndexList);
            //给轮播图设置底边的小圆点素材
            mAvp_ha_content.setChangeDotImgIds(R.drawable.circle_10_wg);
            //设置下角要变化的点的容器
            mAvp_ha_content.setLinearLayout(mLl_ha_dot);
            //启动自动轮播
            mAvp_ha_content.startAutoScrollPager();

            // The item text and the button are refreshed together with the images so all of them
            // reflect the same bean.
            setGoodsDesc();
        }
    }


    /**
     * 加载评价
     */
    private void loadComment(boolean isLoadMore) {
        L.i("loadComment");
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("goodsId", id);
        // The page number comes from shared state: it is set to 0 by loadGoodsDesc and incremented
        // by loadMoreData before each load-more call; each page holds 10 items.
        map.put("page", "" + mWzhLoadNetData.getCurrentNetPage());
        map.put("pageSize", "10");
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/mallApiController/getCommentList", map,
                new WzhRequestCallback<List<StoreCourseCommentModel>>() {
                    @Override
                    public void onResponse(List<StoreCourseCommentModel> commentModels) {
                        // setRefreshList appends or replaces according to isLoadMore and updates
                        // the refresh layout and the adapter.
                        mWzhLoadNetData.setRefreshList(commentModels, srlList, commentAdapter, isLoadMore);
                        // The last comment is flagged so the adapter gives that row the
                        // rounded-bottom background.
                        if (mWzhLoadNetData.getRefreshList() != null && mWzhLoadNetData.getRefreshList().size() > 0) {
                            mWzhLoadNetData.getRefreshList().get(mWzhLoadNetData.getRefreshList().size() - 1)
                                    .setLastOne(true);
                        }
                        mWzhLoadUi.loadDataFinish();
                        // Only a full reload refreshes the header; appending a page leaves the
                        // images and item info as they are.
                        if (!isLoadMore) {
                            //设置广告图片轮播
                            setHeadPager();
                        }
                    }

                    @Override
                    public void onError() {
                        // A failed comment page goes to setRefreshError, and the loader is still
                        // finished.
                        mWzhLoadNetData.setRefreshError(srlList, commentAdapter);
                        mWzhLoadUi.loadDataFinish();
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The pager exists only after initSuccess has built the header, hence the null checks here
        // and in onStop; auto scroll runs only while the page is visible.
        if (mAvp_ha_content != null) {
            mAvp_ha_content.startAutoScrollPager();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAvp_ha_content != null) {
            mAvp_ha_content.stopAutoScrollPager();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener added in initData, then clears Glide's in-memory cache, which is
        // shared by the whole app.
        if (rvList != null) {
            rvList.removeOnScrollListener(rvListener);
        }
        //清理 Glide 内存缓存
        Glide.get(this).clearMemory();
    }

    @Override
    @OnClick({R.id.iv_back, R.id.tv_service, R.id.btn_buy_goods})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_service:
                // Each tap creates a new RongConnect and passes it the stored rong_token (empty
                // when absent), whether that token is empty, and the user id from MainApp.
                rongConnect = new RongConnect();
                String rongToken = WzhSpUtil.getSp().getString("rong_token", "");
                // The wait dialog shown before connecting is hidden in both the success and the
                // failure callback.
                WzhWaitDialog.showDialog(this);
                rongConnect.connect(TextUtils.isEmpty(rongToken), rongToken, MainApp.getId(), new
                        RongConnect.IRongConnectListener() {
                            @Override
                            public void onConnectSuccess(String userId) {
                                // The custom chat opens only after the connection succeeds; a
                                // failure shows a toast instead.
                                rongConnect.startCustomChat(GoodsDescActivity.this);
                                WzhWaitDialog.hideDialog();
                            }

                            @Override
                            public void onConnectFail() {
                                WzhUiUtil.showToast("请求失败");
                                WzhWaitDialog.hideDialog();
                            }
                        });
                break;
            case R.id.btn_buy_goods:
                // Passes the loaded bean on; setGoodsDesc keeps this button disabled unless the
                // item is on sale and in stock.
                SubmitOrderActivity.start(this, mGoodsListBean);
                break;
        }
    }

    /**
     * 商品评价 列表 适配器
     */
    private class GoodsCommentAdapter extends WzhBaseAdapter<StoreCourseCommentModel> {

        public GoodsCommentAdapter(List listData) {
            super(listData, R.layout.item_coure_comment, true);
        }

        /**
         * Binds one comment row. Only the row flagged last by loadComment gets the rounded-bottom
         * background, the avatar falls back to a default icon, and the comment text, image grid
         * and reply views are each hidden when their data is empty.
         */
        @Override
        protected void updateItemView(WzhBaseViewHolder holder, StoreCourseCommentModel mRefreshBean, int
                position) {
            //根布局背景
            if (mRefreshBean.isLastOne()) {
                holder.getView(R.id.ll_item_root).setBackgroundResource(R.drawable.white_bottom_left_right_round_5_bg);
            } else {
                holder.getView(R.id.ll_item_root).setBackgroundColor(Color.WHITE);
            }
            WzhUiUtil.loadImage(GoodsDescActivity.this, mRefreshBean.getAvatar(), holder.getView(R.id
                    .wciv_cc_avatar), R.mipmap.recommend_icon_tx);
            //名字
            holder.setText(R.id.tv_cc_name, mRefreshBean.getNickname());
            holder.getView(R.id.tv_cc_content).setVisibility(TextUtils.isEmpty(mRefreshBean.getComment()) ? View
                    .GONE : View.VISIBLE);
            //评价
            holder.setText(R.id.tv_cc_content, mRefreshBean.getComment());
            //是否有图片
            boolean hasImg = mRefreshBean.hasImgs();
            // The nine-image grid gets a fresh click adapter built from CommonUtil.getData only
            // when the comment has images; otherwise the grid is just hidden.
            NineGridView nvgImgs = holder.getView(R.id.ngv_cc_imgs);
            nvgImgs.setVisibility(hasImg ? View.VISIBLE : View.GONE);
            if (hasImg) {
                nvgImgs.setAdapter(new NineGridViewClickAdapter(GoodsDescActivity.this, CommonUtil.getData
                        (mRefreshBean)) {

                });
            }
            //评价日期
            holder.setText(R.id.tv_cc_date, mRefreshBean.getCreateDate());
            //回复
            holder.getView(R.id.tv_cc_reply).setVisibility(!TextUtils.isEmpty(mRefreshBean.getReply()) ? View
                    .VISIBLE : View.GONE);
            holder.setText(R.id.tv_cc_reply, mRefreshBean.getReply());
        }

        @Override
        protected void onItemClick(View view, StoreCourseCommentModel mRefreshBean, int position) {

        }

        /**
         * Called by the base adapter for the next page: it advances the shared page counter and
         * then appends with loadComment(true).
         */
        @Override
        protected void loadMoreData() {
            mWzhLoadNetData.mCurrentNetPage++;
            loadComment(true);
        }
    }
}
