/*
 * Lists the user's consume records for one record type, read from the fragment arguments, ten per
 * page. The type is posted along with the user id, token and page. Each reply goes to
 * WzhLoadNetData together with the refresh view and RecordAdapter. The same type then chooses how
 * every row writes its amount and score labels. Pull-to-refresh restarts from page 0, and
 * load-more raises the page and posts again. Row taps do nothing.
 */
package com.velrinex.xingkongbeibei.fragment.mine;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseFragment;
import com.velrinex.xingkongbeibei.model.ConsumeRecordModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.L;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhLoadNetData;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyScoreFragment extends BaseFragment implements WzhLoadUi.ILoadUiListener {
    @BindView(R.id.fl_list)
    FrameLayout flList;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    /**
     * Holds the page counter and the list returned by getRefreshList, which RecordAdapter and
     * loadResult both read.
     */
    private WzhLoadNetData<ConsumeRecordModel> mWzhLoadNetData;
    private WzhLoadUi mWzhLoadUi;
    private RecordAdapter adapter;
    /**
     * The default of "1" is replaced in initData by the value from the arguments.
     */
    private String type = "1";

    @Override
    protected int viewId() {
        return R.layout.recycler_list2;
    }

    @Override
    protected void initData() {
        // getArguments must return a bundle here, so the fragment needs its arguments set before
        // it is shown. The type read here is used both as a request parameter and in
        // updateItemView.
        type = getArguments().getString("type");
        mWzhLoadNetData = new WzhLoadNetData<>();
        mWzhLoadUi = new WzhLoadUi(getContext());
        mWzhLoadUi.addLoadView(flList, this);
        // Here the white background goes on the RecyclerView itself rather than on the outer
        // FrameLayout.
        rvList.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void loadData() {
        loadConsumeRecord(false);
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        return mWzhLoadUi.checkLoadData(mWzhLoadNetData.getRefreshList());
    }

    @Override
    public void initSuccess() {
        // The adapter wraps the same list object the reply handlers update.
        adapter = new RecordAdapter(mWzhLoadNetData.getRefreshList());
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.setAdapter(adapter);
        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh goes back to page 0 and loads with isLoadMore false, like the first
                // load.
                mWzhLoadNetData.setCurrentNetPage(0);
                loadConsumeRecord(false);
            }
        });
    }

    private void loadConsumeRecord(final boolean isLoadMore) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        // The type sent here is the same one updateItemView switches on, so the labels always
        // match the requested records.
        map.put("type", type);
        map.put("page", String.valueOf(mWzhLoadNetData.getCurrentNetPage()));
        map.put("pageSize", String.valueOf(10));
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/userApiController/getConsumeRecord", map, new WzhRequestCallback<List<ConsumeRecordModel>>() {
            @Override
            public void onResponse(List<ConsumeRecordModel> response) {
                // adapter is null until initSuccess builds it, and that null is what gets passed
                // if a reply lands first.
                mWzhLoadNetData.setRefreshList(response, srlList, adapter, isLoadMore);
                mWzhLoadUi.loadDataFinish();
            }

            @Override
            public void onError() {
                // Both outcomes end in loadDataFinish, so the load helper learns the request has
                // ended either way.
                mWzhLoadNetData.setRefreshError(srlList, adapter);
                mWzhLoadUi.loadDataFinish();
            }
        });
    }

    private class RecordAdapter extends WzhBaseAdapter<ConsumeRecordModel> {

        public RecordAdapter(List<ConsumeRecordModel> listData) {
            super(listData, R.layout.item_score, true);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, ConsumeRecordModel mConsumeRecordModel, int position) {
            // The type is fixed for the fragment's life, so every row takes the same branch. For
            // type "1", a record with total 50 and score 5 shows "充值¥50" and "积分+5". Type "6"
            // shows only the balance gain. Type "2" shows the score with a minus sign. Any other
            // type sets only the date.
            switch (type) {
                case "1":
                    holder.setText(R.id.tv_balance, "充值¥" + mConsumeRecordModel.getTotal());
                    holder.setText(R.id.tv_score, "积分+" + mConsumeRecordModel.getScore());
                    break;
                case "6":
                    holder.setText(R.id.tv_balance, "余额+¥" + mConsumeRecordModel.getTotal());
                    // The score label is emptied for this type, so only the balance line carries
                    // text.
                    holder.setText(R.id.tv_score, "");
                    break;
                case "2":
                    holder.setText(R.id.tv_balance, "消费积分" + "-" + mConsumeRecordModel.getScore());
                    holder.setText(R.id.tv_score, "");
                    break;
                default:
                    break;
            }
            // The date is set for every type, including ones the switch does not handle.
            holder.setText(R.id.tv_date, mConsumeRecordModel.getCreateDate());
        }

        @Override
        protected void onItemClick(View view, ConsumeRecordModel mConsumeRecordModel, int position) {

        }

        @Override
        protected void loadMoreData() {
            L.i("loadMoreData");
            // The page is raised before the request: from 1 to 2 makes the next post ask for page
            // 2 with 10 rows.
            mWzhLoadNetData.mCurrentNetPage++;
            loadConsumeRecord(true);
        }
    }
}
