/*
 * Shows a paged list of baby-circle entries fetched from the server, with a load-state view placed
 * inside flList. initData creates the page-data holder and the load UI and registers the fragment
 * as its listener. Through that listener, loadData starts the first request, loadResult judges the
 * fetched list, and initSuccess builds or refreshes the adapter. Pull-to-refresh resets the page
 * to 0, and the adapter's load-more raises it by one. Both then reuse loadBabyCircle, whose flag
 * tells the data holder whether the page is appended or replaces the list.
 */
package com.velrinex.xingkongbeibei.fragment.record;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.activity.home.baby.BabyRecordActivity;
import com.velrinex.xingkongbeibei.base.BaseFragment;
import com.velrinex.xingkongbeibei.model.BabyCircleModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhLoadNetData;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BabyCircleFragment extends BaseFragment implements WzhLoadUi.ILoadUiListener {

    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.fl_list)
    FrameLayout flList;
    /**
     * Shared by the first load, pull-to-refresh and load-more: it keeps the fetched list and the
     * current page number that every request reads.
     */
    private WzhLoadNetData<BabyCircleModel> mWzhLoadNetData;
    private WzhLoadUi mWzhLoadUi;
    private BabyCircleAdapter adapter;//适配器

    @Override
    protected int viewId() {
        return R.layout.recycler_list2;
    }

    @Override
    protected void initData() {
        mWzhLoadNetData = new WzhLoadNetData<>();
        mWzhLoadUi = new WzhLoadUi(getContext());
        // Needs flList, so it must run after the views are bound.
        mWzhLoadUi.addLoadView(flList, this);
    }

    @Override
    public void loadData() {
        // false means the result is a fresh first page, not an appended page.
        loadBabyCircle(false);
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        // The result is decided by WzhLoadUi from the list the holder currently keeps.
        return mWzhLoadUi.checkLoadData(mWzhLoadNetData.getRefreshList());
    }

    @Override
    public void initSuccess() {
        // The first success creates the adapter over the holder's list and sets the layout manager
        // once; later successes only hand the list to refreshListData.
        if (adapter == null) {
            adapter = new BabyCircleAdapter(mWzhLoadNetData.getRefreshList());
            rvList.setLayoutManager(new LinearLayoutManager(getContext()));
            rvList.hasFixedSize();
            rvList.setAdapter(adapter);
        } else {
            adapter.refreshListData(mWzhLoadNetData.getRefreshList());
        }
        // This runs on every success; SwipeRefreshLayout keeps a single refresh listener, so each
        // call replaces the previous one.
        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //页码清0后重新加载
                mWzhLoadNetData.setCurrentNetPage(0);
                loadBabyCircle(false);
            }
        });
    }

    /**
     * 加载宝宝圈数据
     */
    private void loadBabyCircle(final boolean isLoadMore) {
        // The parameters are the user id and token added by CommonUtil, the current page and a
        // fixed page size of 10. For example, after two load-more calls from page 0 the page sent
        // is "2".
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("page", mWzhLoadNetData.getCurrentNetPage() + "");
        map.put("pageSize", "10");
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/indexApiController/getBabyLoopList", map,
                new WzhRequestCallback<List<BabyCircleModel>>() {
                    @Override
                    public void onResponse(List<BabyCircleModel> babyCircleModels) {
                        // isLoadMore is captured as final so the callback can tell the holder
                        // whether this page extends the list. The refresh view and adapter are
                        // handed over with it.
                        mWzhLoadNetData.setRefreshList(babyCircleModels, srlList,
                                adapter, isLoadMore);
                        mWzhLoadUi.loadDataFinish();
                    }

                    @Override
                    public void onError() {
                        // loadDataFinish is called on both the success and error paths, so the
                        // load UI is told the request ended either way.
                        mWzhLoadNetData.setRefreshError(srlList, adapter);
                        mWzhLoadUi.loadDataFinish();
                    }
                });
    }


    /**
     * 宝宝圈适配器
     */
    private class BabyCircleAdapter extends WzhBaseAdapter<BabyCircleModel> {

        public BabyCircleAdapter(List<BabyCircleModel> listData) {
            super(listData, R.layout.item_baby_circle);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, final BabyCircleModel babyCircleModel, int position) {
            // Entries whose record state is false are drawn blank: default avatar, empty texts and
            // no click listener. This also clears whatever a recycled holder showed before.
            if (babyCircleModel.getBabyRecordState()) {
                WzhUiUtil.loadImage(getContext(), babyCircleModel.getAvatar(),
                        holder.getView(R.id.wciv_bc_avatar), R.mipmap.recommend_icon_tx2);
                holder.setText(R.id.tv_bc_name, babyCircleModel.getNickname());
                holder.setText(R.id.tv_bc_baby_count, "有" + babyCircleModel.getBabyCount() + "个宝宝");
                holder.setText(R.id.tv_bc_day_count, "已记录" + babyCircleModel.getDayCount() + "天");
                holder.getView(R.id.tv_bc_see_record).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the record screen for this entry's id.
                        BabyRecordActivity.start(getContext(), babyCircleModel.getId());
                    }
                });
            } else {
                WzhUiUtil.loadImage(getContext(), (String) null,
                        holder.getView(R.id.wciv_bc_avatar), R.mipmap.recommend_icon_tx2);
                holder.setText(R.id.tv_bc_name, "");
                holder.setText(R.id.tv_bc_baby_count, "");
                holder.setText(R.id.tv_bc_day_count, "");
                holder.getView(R.id.tv_bc_see_record).setOnClickListener(null);
            }
        }

        @Override
        protected void onItemClick(View view, BabyCircleModel babyCircleModel, int position) {

        }

        @Override
        protected void loadMoreData() {
            // The page is raised before the request, because loadBabyCircle reads the page number
            // when it builds its parameters.
            mWzhLoadNetData.mCurrentNetPage += 1;
            loadBabyCircle(true);
        }
    }
}
