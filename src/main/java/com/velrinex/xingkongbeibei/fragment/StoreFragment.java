/*
 * Shows the store page: a list whose header holds an auto-scrolling image pager, a points label
 * and an orders link, followed by one row per category showing up to two goods. Loading runs as a
 * chain: loadUserModel fetches the user, its success calls getImg for the header images, and that
 * success calls loadStoreIndex for the category list. Any failure stops the refresh spinner and
 * ends the chain. Pull-to-refresh restarts the whole chain. The fetched user is saved and posted
 * on EventBus, and this fragment also subscribes to UserModel events to update the points label.
 * Scrolling the header fades the status-bar view.
 */
package com.velrinex.xingkongbeibei.fragment;

import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.activity.main.LoginActivity;
import com.velrinex.xingkongbeibei.activity.mall.GoodsDescActivity;
import com.velrinex.xingkongbeibei.activity.mall.GoodsListActivity;
import com.velrinex.xingkongbeibei.activity.mall.MyOrderActivity;
import com.velrinex.xingkongbeibei.base.BaseFragment;
import com.velrinex.xingkongbeibei.model.MallIndexModel;
import com.velrinex.xingkongbeibei.model.StoreIndexModel;
import com.velrinex.xingkongbeibei.model.UserModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.L;
import com.nineoldandroids.view.ViewHelper;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhAutoScrollViewPager;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class StoreFragment extends BaseFragment {

    @BindView(R.id.view_state_bar)
    View viewStateBar;
    @BindView(R.id.fl_list)
    FrameLayout flList;
    @BindView(R.id.rv_list)
    SwipeMenuRecyclerView rvList;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;

    /**
     * Set to null in onDestroy; the list callback checks it to drop responses that arrive after
     * the fragment is destroyed.
     */
    private StoreIndexAdapter adapter;
    /**
     * This field and the pager below come from the header view and stay null until getHeadView
     * runs, hence the null checks wherever they are used.
     */
    private LinearLayout mLl_ha_dot;
    private WzhAutoScrollViewPager mAvp_ha_content;
    private UserModel mUserModel;
    /**
     * Header image addresses, cleared and refilled on each getImg response in server order.
     */
    private List<String> mallIndexList = new ArrayList<>();
    /**
     * Shared by reference with the adapter, so loadStoreIndex refills this same list in place and
     * then notifies the adapter.
     */
    private List<StoreIndexModel> dataList = new ArrayList<>();
    private TextView tvScore;

    @Override
    protected int viewId() {
        return R.layout.fragment_store;
    }

    @Override
    protected void initData() {
        // Without a stored user, the login screen opens and the hosting activity finishes; the
        // return skips the UI setup, loading and EventBus registration.
        mUserModel = MainApp.getUserModel();
        if (mUserModel == null) {
            WzhAppUtil.startActivity(getContext(), LoginActivity.class);
            getActivity().finish();
            return;
        }
        // On KitKat and later the placeholder view takes the status bar's height, so the header
        // can show through behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewStateBar.getLayoutParams();
            lp.height = WzhUiUtil.getStatusBarHeight();
        }
        // initUi must come first: it builds the header that creates tvScore, which the user-info
        // response writes to.
        initUi();
        loadData();
        EventBus.getDefault().register(this);
    }

    private void initUi() {
        if (getContext() != null) {
            adapter = new StoreIndexAdapter(dataList);
            rvList.addHeaderView(getHeadView());
            rvList.setLayoutManager(new LinearLayoutManager(getContext()));
            rvList.setAdapter(adapter);
            rvList.addOnScrollListener(onScrollListener);
            // A refresh reloads from the user info onward, so the images and list are fetched
            // again too, not just the list.
            srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadUserModel();
                }
            });
        }
    }

    private void loadData() {
        // Deferred through post so the spinner is switched on after the layout is attached, not
        // during initData.
        srlList.post(new Runnable() {
            @Override
            public void run() {
                srlList.setRefreshing(true);
            }
        });
        loadUserModel();
    }

    private void loadStoreIndex() {
        Map<String, String> map = new HashMap<>();
        // Each request in the chain sends the user id and token as post parameters.
        CommonUtil.putUserIdWithToken(map);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/mallApiController/getGoodsList", map,
                new WzhRequestCallback<List<StoreIndexModel>>() {
                    @Override
                    public void onResponse(List<StoreIndexModel> response) {
                        if (adapter == null) {//界面已销毁
                            return;
                        }
                        // The contents are replaced, not appended. On success the spinner is
                        // stopped only here, so it stays on across all three requests.
                        dataList.clear();
                        dataList.addAll(response);
                        L.i(dataList.size() + "");
                        adapter.notifyDataSetChanged();
                        srlList.setRefreshing(false);
                    }

                    @Override
                    public void onError() {
                        if (srlList != null) {
                            srlList.setRefreshing(false);
                        }
                    }
                });
    }

    private void loadUserModel() {
        // Without a user id, no request is sent and the chain does not start.
        if (mUserModel == null || TextUtils.isEmpty(mUserModel.getId())) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/userApiController/getUserInfo", map,
                new WzhRequestCallback<UserModel>() {
                    @Override
                    public void onResponse(UserModel userModel) {
                        // The label reads "积分" followed by the score; the user is then stored,
                        // broadcast, and the chain continues with the header images.
                        tvScore.setText("积分" + userModel.getScore());
                        mUserModel = userModel;
                        MainApp.saveUserModel(userModel);
                        EventBus.getDefault().post(userModel);
                        getImg();
                    }

                    @Override
                    public void onError() {
                        if (srlList != null) {
                            srlList.setRefreshing(false);
                        }
                    }
                });
    }

    private void getImg() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/mallApiController/getMallIndex", map,
                new WzhRequestCallback<List<MallIndexModel>>() {
                    @Override
                    public void onResponse(List<MallIndexModel> response) {
                        mallIndexList.clear();
                        // Only each entry's image field is kept, in response order.
                        for (MallIndexModel mallIndexModel : response) {
                            mallIndexList.add(mallIndexModel.getImg());
                        }
                        // The pager is refreshed with the new images before the category list is
                        // requested.
                        setHeadPager();
                        loadStoreIndex();
                    }

                    @Override
                    public void onError() {
                        if (srlList != null) {
                            srlList.setRefreshing(false);
                        }
                    }
                });
    }

    private void setHeadPager() {
        // setHeadPager runs once while the header is built, when the list may still be empty, and
        // again after each image response.
        if (mAvp_ha_content != null) {
            // shop_bg1 is passed as the pager's default image; the dot drawable and the dot
            // container come next.
            mAvp_ha_content.setDePgId(R.mipmap.shop_bg1);
            mAvp_ha_content.setImageIds(mallIndexList);
            mAvp_ha_content.setChangeDotImgIds(R.drawable.circle_10_wg);
            mAvp_ha_content.setLinearLayout(mLl_ha_dot);
            mAvp_ha_content.startAutoScrollPager();
        }
    }

    /**
     * 头view
     */
    private View getHeadView() {
        // Inflates the list header and keeps references to its pager, dot row and points label for
        // later updates.
        View view = WzhUiUtil.getContentView(getContext(), R.layout.head_store_rv, flList);
        mAvp_ha_content = view.findViewById(R.id.avp_ha_content);
        mLl_ha_dot = view.findViewById(R.id.ll_ha_dot);
        tvScore = view.findViewById(R.id.tv_store_head_score);
        TextView tvOrder = view.findViewById(R.id.tv_store_head_order);
        // The fragment itself handles the orders click; see onClick.
        tvOrder.setOnClickListener(this);
        setHeadPager();
        return view;

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_store_head_order:
                WzhAppUtil.startActivity(getContext(), MyOrderActivity.class);
                break;
            default:
                break;
        }
    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager layoutManager = (LinearLayoutManager) rvList.getLayoutManager();
            // Because a header was added, position 0 is the header view.
            int position = layoutManager.findFirstVisibleItemPosition();
            // 只在头部View为第一个可见项时处理
            if (position <= 0) {
                View firstChildView = layoutManager.findViewByPosition(position);
                // 根据头部View滑出的距离计算状态栏透明度
                int itemHeight = firstChildView.getHeight();
                // getTop is zero or negative while the header scrolls up, so scrollY - itemHeight
                // equals -top, the distance scrolled.
                int scrollY = itemHeight - firstChildView.getTop();
                // The distance is scaled by 2.1 of the header height: for a 600px header scrolled
                // up 200px, (800 - 600) * 2.1 / 600 = 0.7, and the value reaches 1 once about 48%
                // of the header has scrolled off.
                float changeValue = (scrollY - itemHeight) * 2.1f / itemHeight * 1.0f;
                // The value goes to evaluate with the bounds 0 and 1, and the result sets the
                // status-bar view's alpha.
                ViewHelper.setAlpha(viewStateBar, WzhUiUtil.evaluate(changeValue, 0, 1));
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Auto-scrolling runs only while the fragment is started; onStop pauses it.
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
    public void onDestroy() {
        // Unregistering comes first, so no more UserModel events reach this fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Clearing the adapter tells a pending list callback to ignore its response.
        if (adapter != null) {
            adapter = null;
        }
    }

    @Subscribe
    public void refreshUserModel(UserModel userModel) {
        // Receives every UserModel posted on the default bus while registered, which can include
        // the one this fragment posts after fetching user info.
        mUserModel = userModel;
        tvScore.setText("积分" + userModel.getScore());
    }

    @Override
    public void onDestroyView() {
        if (rvList != null) {
            // The listener is removed before the view is torn down, so it no longer runs against
            // the destroyed list.
            rvList.removeOnScrollListener(onScrollListener);
        }
        super.onDestroyView();
    }

    /**
     * Binds each category row: a "more" link plus up to two goods taken from the item's goods
     * list.
     */
    private class StoreIndexAdapter extends WzhBaseAdapter<StoreIndexModel> {

        public StoreIndexAdapter(List<StoreIndexModel> listData) {
            super(listData, R.layout.item_store_index, false);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, final StoreIndexModel mStoreIndexModel, int position) {
            // "More" opens the goods list for this category's id and name.
            holder.getView(R.id.rl_si_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GoodsListActivity.start(StoreFragment.this.getContext(), mStoreIndexModel.getId(), mStoreIndexModel.getName());
                }
            });
            holder.setText(R.id.tv_si_category, mStoreIndexModel.getName());
            //复用的条目不再显示上一个分类的商品
            holder.getView(R.id.ll_si_first).setVisibility(View.INVISIBLE);
            holder.getView(R.id.ll_si_second).setVisibility(View.INVISIBLE);
            // With no goods both slots stay hidden; with one, only the first is shown; with two or
            // more, both are shown. Goods after the second are never displayed.
            if (mStoreIndexModel.getGoodsList() != null && mStoreIndexModel.getGoodsList().size() > 0) {
                holder.getView(R.id.ll_si_first).setVisibility(View.VISIBLE);
                WzhUiUtil.loadImage(StoreFragment.this.getContext(), mStoreIndexModel.getGoodsList().get(0).getCover(),
                        holder.getView(R.id.iv_item_si_img1), R.drawable.default_bg);
                holder.setText(R.id.tv_score, mStoreIndexModel.getGoodsList().get(0).getScore() + "积分");
                holder.setText(R.id.tv_name, mStoreIndexModel.getGoodsList().get(0).getName() + "");
                // Each click listener captures the item bound at this moment, and a later bind
                // replaces it, so recycled rows open the right goods.
                holder.getView(R.id.ll_si_first).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GoodsDescActivity.start(StoreFragment.this.getContext(), mStoreIndexModel.getGoodsList().get(0).getId(),
                                mStoreIndexModel.getGoodsList().get(0).getName());
                    }
                });
                // The second slot is filled only when a second goods entry exists; otherwise it
                // stays invisible from the reset above.
                if (mStoreIndexModel.getGoodsList().size() > 1) {
                    holder.getView(R.id.ll_si_second).setVisibility(View.VISIBLE);
                    WzhUiUtil.loadImage(StoreFragment.this.getContext(), mStoreIndexModel.getGoodsList().get(1).getCover(),
                            holder.getView(R.id.iv_item_si_img2), R.drawable.default_bg);
                    holder.setText(R.id.tv_score2, mStoreIndexModel.getGoodsList().get(1).getScore() + "积分");
                    holder.setText(R.id.tv_name2, mStoreIndexModel.getGoodsList().get(1).getName() + "");
                    holder.getView(R.id.ll_si_second).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            GoodsDescActivity.start(StoreFragment.this.getContext(), mStoreIndexModel.getGoodsList().get(1).getId(),
                                    mStoreIndexModel.getGoodsList().get(1).getName());
                        }
                    });
                }

            }
        }

        @Override
        protected void onItemClick(View view, StoreIndexModel mStoreIndexModel, int position) {

        }

        @Override
        protected void loadMoreData() {

        }
    }
}
