/*
 * Shows a paged list of users who praised one circle post, whose id arrives as the "circleId"
 * intent extra set by start. It uses the same load-view flow as the other list screens: loadData
 * requests a page, loadResult asks the library to classify the stored list, and initSuccess
 * attaches the adapter and pull-to-refresh. Every request sends the post id as loopId together
 * with the shared page counter. Pull-to-refresh resets that counter to 0 and replaces the list,
 * while the adapter's load-more raises it and appends the next page.
 */
package com.velrinex.xingkongbeibei.activity.home.dynamic;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.PraiseModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhLoadNetData;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PraiseListActivity extends BaseActivity implements WzhLoadUi.ILoadUiListener {

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;
    @BindView(R.id.fl_list)
    FrameLayout flList;
    /**
     * Read from the intent in initData and sent with every page request.
     */
    private String circleId;

    private WzhLoadNetData<PraiseModel> mWzhLoadNetData;
    private WzhLoadUi mWzhLoadUi;
    private PraiseAdapter mPraiseAdapter;


    /**
     * Launch helper that stores circleId under the "circleId" key, the same key initData reads
     * back.
     */
    public static void start(Context context, String circleId) {
        WzhAppUtil.startActivity(context, PraiseListActivity.class,
                new String[]{"circleId"}, new Object[]{circleId}, null, null);
    }

    @Override
    protected void initData() {
        // Read before any request is made, because loadCirclePraise sends it as loopId.
        circleId = getIntent().getStringExtra("circleId");

        rvList.setBackgroundColor(Color.WHITE);
        mWzhLoadNetData = new WzhLoadNetData<>();
        mWzhLoadUi = new WzhLoadUi(this);
        mWzhLoadUi.addLoadView(flList, this);

    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("点赞列表");
    }

    @Override
    protected int viewId() {
        return R.layout.recycler_list2;
    }

    @Override
    public void loadData() {
        loadCirclePraise(false);
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        // Leaves it to the load UI to classify the fetched list as error, empty or success.
        return mWzhLoadUi.checkLoadData(mWzhLoadNetData.getRefreshList());
    }

    @Override
    public void initSuccess() {
        mPraiseAdapter = new PraiseAdapter(mWzhLoadNetData.getRefreshList());
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(mPraiseAdapter);

        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts at page 0 so the response replaces the list instead of being appended.
                mWzhLoadNetData.setCurrentNetPage(0);
                loadCirclePraise(false);
            }
        });

    }

    private class PraiseAdapter extends WzhBaseAdapter<PraiseModel> {

        public PraiseAdapter(List<PraiseModel> listData) {
            super(listData, R.layout.item_praise_list, true);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, PraiseModel praiseModel, int position) {
            // Each row shows the user's avatar, with a fixed mipmap resource as its default image,
            // and the user's nickname.
            WzhUiUtil.loadImage(PraiseListActivity.this, praiseModel.getAvatar(), holder.getView(R.id.iv_pl_avatar), R.mipmap.message_icon_tx);
            holder.setText(R.id.tv_pl_name, praiseModel.getNickname());
        }

        /**
         * Tapping a row does nothing.
         */
        @Override
        protected void onItemClick(View v, PraiseModel praiseModel, int position) {
        }

        @Override
        protected void loadMoreData() {
            // The page number goes up before the request, so after page 0 the next call asks for
            // page 1 and its rows are appended.
            mWzhLoadNetData.mCurrentNetPage++;
            loadCirclePraise(true);
        }
    }


    private void loadCirclePraise(final boolean isLoadMore) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        // Ties each request to the one post this screen was opened for.
        map.put("loopId", circleId);
        map.put("page", "" + mWzhLoadNetData.getCurrentNetPage());
        map.put("pageSize", "10");
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/loopApiController/getPraiseList", map, new WzhRequestCallback<List<PraiseModel>>() {
            @Override
            public void onResponse(List<PraiseModel> mPraiseModelList) {
                // isLoadMore lets setRefreshList tell an appended page from a refreshed first
                // page.
                mWzhLoadNetData.setRefreshList(mPraiseModelList, srlList, mPraiseAdapter, isLoadMore);
                mWzhLoadUi.loadDataFinish();
            }

            @Override
            public void onError() {
                // Failed requests also end the loading state, so the load view does not stay in
                // the loading state.
                mWzhLoadNetData.setRefreshError(srlList, mPraiseAdapter);
                mWzhLoadUi.loadDataFinish();
            }
        });
    }


}
