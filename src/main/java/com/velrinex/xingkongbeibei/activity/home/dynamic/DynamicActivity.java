/*
 * Shows a paged list of circle posts fetched by POST from the loop-list API, wrapped in a
 * load-state view attached to flList. The load view's listener callbacks drive it: loadData starts
 * a request, loadResult sorts the stored list into error, empty or success, and initSuccess builds
 * the adapter, scroll listener and pull-to-refresh. All requests share mWzhLoadNetData, which
 * holds the current page and the fetched rows. Pull-to-refresh reloads from page 0, and the
 * adapter's load-more fetches the next page and appends it. CircleModel events from EventBus
 * replace a matching row in place, and Glide image loading is paused during flings and its cache
 * is trimmed on memory pressure.
 */
package com.velrinex.xingkongbeibei.activity.home.dynamic;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.adapter.DynamicAdapter;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.CircleModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhLoadNetData;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DynamicActivity extends BaseActivity implements WzhLoadUi.ILoadUiListener {

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;
    @BindView(R.id.fl_list)
    FrameLayout flList;


    /**
     * Shared paging state: the page number the next request sends and the list the adapter and
     * loadResult read.
     */
    private WzhLoadNetData<CircleModel> mWzhLoadNetData;
    private WzhLoadUi mWzhLoadUi;
    /**
     * Stays null until initSuccess runs, so the refresh, response and event paths all null-check
     * it.
     */
    private CircleAdapter mCircleAdapter;


    @Override
    protected void initData() {
        mWzhLoadNetData = new WzhLoadNetData<>();
        mWzhLoadUi = new WzhLoadUi(this);
        mWzhLoadUi.addLoadView(flList, this);

        // Registered here and unregistered in onDestroy; while registered, refreshCircleModel
        // receives posted CircleModel events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("早教动态");
    }

    @Override
    protected int viewId() {
        return R.layout.recycler_list2;
    }

    @Override
    public void loadData() {
        loadCircleList(false);
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        // A null list means the request failed (ERROR), a list of size 0 gives EMPTY, and anything
        // else gives SUCCESS.
        return mWzhLoadNetData.getRefreshList() == null ? WzhLoadPagerView.LoadTaskResult.ERROR :
                mWzhLoadNetData.getRefreshList().size() <= 0 ? WzhLoadPagerView.LoadTaskResult.EMPTY : WzhLoadPagerView.LoadTaskResult.SUCCESS;
    }

    @Override
    public void initSuccess() {
        mCircleAdapter = new CircleAdapter(mWzhLoadNetData.getRefreshList());
        rvList.setLayoutManager(new LinearLayoutManager(this));
        ((SimpleItemAnimator) rvList.getItemAnimator()).setSupportsChangeAnimations(false);
        rvList.setAdapter(mCircleAdapter);
        rvList.addOnScrollListener(rvListener);
        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mCircleAdapter != null) {
                    // Resets the adapter's per-row text state before the list is replaced, since
                    // rows will hold new data.
                    mCircleAdapter.clearTextStates();
                }
                // Page 0 is the first page; passing false makes the response replace the list
                // instead of appending to it.
                mWzhLoadNetData.setCurrentNetPage(0);
                loadCircleList(false);
            }
        });
    }

    /**
     * Finds the first row whose id equals the event model's id, swaps in the new model and passes
     * it as the change payload. If no id matches, or the adapter is not built yet, the event is
     * ignored.
     */
    @Subscribe
    public void refreshCircleModel(CircleModel circleModel) {
        if (mCircleAdapter != null) {
            List<CircleModel> circleModels = mCircleAdapter.getListData();
            for (int i = 0; i < circleModels.size(); i++) {
                CircleModel c = circleModels.get(i);
                if (c.getId().equals(circleModel.getId())) {
                    mCircleAdapter.getListData().set(i, circleModel);
                    mCircleAdapter.notifyItemChanged(i, circleModel);
                    break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rvList != null) {
            rvList.removeOnScrollListener(rvListener);
        }
        if (mCircleAdapter != null) {
            mCircleAdapter = null;
        }
        // Frees Glide's in-memory image cache when the screen is destroyed.
        Glide.get(this).clearMemory();
        System.gc();
        EventBus.getDefault().unregister(this);
    }

    private void loadCircleList(final boolean isLoadMore) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("type", "1");
        map.put("loopType", "1");
        // Sends the shared page counter with a fixed page size of 10, so page n covers rows 10n to
        // 10n+9.
        map.put("page", String.valueOf(mWzhLoadNetData.getCurrentNetPage()));
        map.put("pageSize", String.valueOf(10));
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/loopApiController/getLoopList", map, new WzhRequestCallback<List<CircleModel>>() {
            @Override
            public void onResponse(List<CircleModel> circleModels) {
                if (mCircleAdapter != null) {
                    mCircleAdapter.clearTextStates();
                }
                // isLoadMore tells setRefreshList to treat the result as an appended page (true)
                // or as a fresh first page (false).
                mWzhLoadNetData.setRefreshList(circleModels, srlList, mCircleAdapter, isLoadMore);
                // Called on success and on error alike, so the load view always leaves its loading
                // state.
                mWzhLoadUi.loadDataFinish();
            }

            @Override
            public void onError() {
                mWzhLoadNetData.setRefreshError(srlList, mCircleAdapter);
                mWzhLoadUi.loadDataFinish();
            }
        });
    }

    /**
     * 动态部分
     */
    private class CircleAdapter extends DynamicAdapter {

        public CircleAdapter(List<CircleModel> listData) {
            super(DynamicActivity.this, listData);
        }

        /**
         * A tapped post opens its detail screen with that post's model.
         */
        @Override
        protected void onItemClick(View v, CircleModel circleModel, int position) {
            DynamicDescActivity.start(DynamicActivity.this, circleModel);
        }

        @Override
        protected void loadMoreData() {
            // The page number goes up before the request. For example, after page 0 loads,
            // reaching the end requests page 1 and appends it.
            mWzhLoadNetData.mCurrentNetPage++;
            loadCircleList(true);
        }
    }

    /**
     * Image requests run while the list is idle or being dragged. In the settling (fling) state
     * they are paused, so rows that only fly past don't start loads.
     */
    RecyclerView.OnScrollListener rvListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    Glide.with(DynamicActivity.this).resumeRequests();
                    break;
                default:
                    Glide.with(DynamicActivity.this).pauseRequests();
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

        }
    };

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // UI_HIDDEN means the screen is no longer visible, so the whole memory cache is dropped.
        // Every level is still passed on to Glide's own trimming.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory();
        }
        Glide.get(this).trimMemory(level);
    }
}
