/*
 * Lists knowledge articles in a paged RecyclerView with pull-to-refresh and load-more, and opens
 * KnowLeadgeDescActivity for a tapped item. WzhLoadNetData holds the current page number and the
 * list the adapter shows. Each request sends that page with a page size of 10 and hands the reply,
 * the refresh layout, the adapter and a load-more flag to setRefreshList. A refresh resets the
 * page to 0, while load-more raises it by one before it requests.
 */
package com.velrinex.xingkongbeibei.activity.home.knowledge;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.KnowLedgeModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.L;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhLoadNetData;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KnowLedgeActivity extends BaseActivity implements WzhLoadUi.ILoadUiListener {
    @BindView(R.id.rv_list)
    SwipeMenuRecyclerView rvList;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;
    @BindView(R.id.fl_list)
    FrameLayout flList;


    private List<KnowLedgeModel> list = new ArrayList<>();
    /**
     * Holds the page counter and the list that is both checked by loadResult and shown by the
     * adapter.
     */
    private WzhLoadNetData<KnowLedgeModel> mWzhLoadNetData;
    /**
     * Null until initSuccess, so the first request passes a null adapter to setRefreshList and
     * setRefreshError.
     */
    private KnowLedgeAdapter adapter;
    private WzhLoadUi mWzhLoadUi;

    @Override
    protected void initData() {
        mWzhLoadNetData = new WzhLoadNetData<>();
        mWzhLoadUi = new WzhLoadUi(this);
        mWzhLoadUi.addLoadView(flList,this);
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("知识谷");
    }

    @Override
    protected int viewId() {
        return R.layout.recycler_list;
    }

    /**************↓↓↓加载数据↓↓↓****************/
    @Override
    public void loadData() {
        loadKnowledgeList(false);
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        return mWzhLoadUi.checkLoadData(mWzhLoadNetData.getRefreshList());
    }

    @Override
    public void initSuccess() {
        // The adapter is built on the list from mWzhLoadNetData, not on the unused list field
        // above.
        adapter = new KnowLedgeAdapter(mWzhLoadNetData.getRefreshList());
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(adapter);

        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets to page 0 before reloading, so a refresh requests page "0" with
                // isLoadMore false.
                mWzhLoadNetData.setCurrentNetPage(0);
                loadKnowledgeList(false);
            }
        });
    }
    /**************↑↑↑加载数据↑↑↑****************/

    /**************↓↓↓Adapter↓↓↓****************/
    private class KnowLedgeAdapter extends WzhBaseAdapter<KnowLedgeModel>{

        public KnowLedgeAdapter(List<KnowLedgeModel> listData) {
            super(listData, R.layout.item_know_ledge_detailed, true);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, KnowLedgeModel mKnowLedgeModel, int position) {
            ImageView iv_item_ha_img = holder.getView(R.id.iv_item_ha_img);
            WzhUiUtil.loadImage(KnowLedgeActivity.this,
                    mKnowLedgeModel.getIcon(),iv_item_ha_img,R.drawable.default_bg);

            TextView tv_item_ha_title = holder.getView(R.id.tv_item_ha_title);
            String title = mKnowLedgeModel.getTitle();
            // TextUtils.isEmpty is true for both null and "", so the title view is hidden in
            // either case.
            tv_item_ha_title.setVisibility(TextUtils.isEmpty(title)?View.GONE:View.VISIBLE);
            holder.setText(R.id.tv_item_ha_title,title);
            holder.setText(R.id.tv_item_ha_date,mKnowLedgeModel.getDate());
        }

        @Override
        protected void onItemClick(View view, KnowLedgeModel mKnowLedgeModel, int position) {
            // The item's title becomes the title-bar text of the detail page.
            KnowLeadgeDescActivity.start(KnowLedgeActivity.this,mKnowLedgeModel.getId(),mKnowLedgeModel.getTitle());
        }

        @Override
        protected void loadMoreData() {
            L.i("loadMoreData");
            // The page counter is raised before the request, so after page 0 this sends page "1"
            // with isLoadMore true.
            mWzhLoadNetData.mCurrentNetPage ++;
            loadKnowledgeList(true);
        }
    }
    /**************↑↑↑Adapter↑↑↑****************/


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(adapter !=null) adapter = null;
    }

    /**************↓↓↓网络请求↓↓↓****************/
    private void loadKnowledgeList(final boolean isLoadMore){
        Map<String,String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("page",String.valueOf(mWzhLoadNetData.getCurrentNetPage()));
        // The page size is fixed at 10 and sent as a string, like the page number.
        map.put("pageSize",String.valueOf(10));

        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/indexApiController/getKnowledgeList", map, new WzhRequestCallback<List<KnowLedgeModel>>() {
            @Override
            public void onResponse(List<KnowLedgeModel> response) {
                // isLoadMore is final so that this callback can pass on whether the reply is a
                // refresh or the next page.
                mWzhLoadNetData.setRefreshList(response,srlList,adapter,isLoadMore);
                mWzhLoadUi.loadDataFinish();
            }

            @Override
            public void onError() {
                // The error path also passes the refresh layout and adapter, and then ends the
                // load UI the same way as success.
                mWzhLoadNetData.setRefreshError(srlList,adapter);
                mWzhLoadUi.loadDataFinish();
            }
        });
    }
    /**************↑↑↑网络请求↑↑↑****************/
}
