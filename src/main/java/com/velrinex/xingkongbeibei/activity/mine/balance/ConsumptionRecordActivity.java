/*
 * Shows a paged list of account records fetched from the server, in one of two modes chosen by the
 * isWithdrawal extra. The mode decides both the "type" value sent with each request and which
 * fields each row shows. WzhLoadUi is attached to flList with this activity as its listener, and
 * the listener methods loadData, loadResult and initSuccess hand off to loadConsumeRecord, report
 * the list state and build the adapter and pull-to-refresh. The page counter lives in
 * mWzhLoadNetData: refresh resets it to 0, load-more increments it, and every request sends its
 * current value with a page size of 10.
 */
package com.velrinex.xingkongbeibei.activity.mine.balance;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.ConsumeRecordModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.L;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhLoadNetData;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsumptionRecordActivity extends BaseActivity implements WzhLoadUi.ILoadUiListener{
    @BindView(R.id.rv_list)
    SwipeMenuRecyclerView rvList;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;
    @BindView(R.id.fl_list)
    FrameLayout flList;

    private RecordAdapter adapter;
    private WzhLoadNetData<ConsumeRecordModel> mWzhLoadNetData;
    private WzhLoadUi mWzhLoadUi;

    /**
     * Set once in initData from the intent and read by both the request and the adapter, so both
     * always use the same mode.
     */
    private boolean isWithdrawal;
    private String title;

    /**
     * Extras are stored under the same "title" and "isWithdrawal" keys that initData reads back.
     */
    public static void start(Context context,String title,boolean isWithdrawal){
        WzhAppUtil.startActivity(context, ConsumptionRecordActivity.class, new String[]{"title","isWithdrawal"}, new Object[]{title,isWithdrawal}, null, null);
    }

    @Override
    protected int viewId() {
        return R.layout.recycler_list;
    }

    @Override
    protected void initData() {
        // Defaults to false when the extra is missing, so such a launch shows the non-withdrawal
        // list.
        isWithdrawal = getIntent().getBooleanExtra("isWithdrawal",false);

        title = getIntent().getStringExtra("title");

        tvBaseCenterTitle.setText(title);

        mWzhLoadNetData = new WzhLoadNetData<>();

        mWzhLoadUi = new WzhLoadUi(this);
        // Registers this activity as the ILoadUiListener for the load view placed in flList.
        mWzhLoadUi.addLoadView(flList,this);
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    public void loadData() {
        loadConsumeRecord(false);
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        // The load state is judged from the list held by mWzhLoadNetData.
        return mWzhLoadUi.checkLoadData(mWzhLoadNetData.getRefreshList());
    }

    @Override
    public void initSuccess() {

        // The adapter is built over the list that mWzhLoadNetData holds.
        adapter = new RecordAdapter(mWzhLoadNetData.getRefreshList());

        rvList.setLayoutManager(new LinearLayoutManager(this));

        rvList.setAdapter(adapter);

        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 0 before reloading makes a pull-to-refresh fetch the first
                // page again rather than the next one.
                mWzhLoadNetData.setCurrentNetPage(0);

                loadConsumeRecord(false);
            }
        });
    }

    private void loadConsumeRecord(final boolean isLoadMore) {

        Map<String,String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        // Sends "3" in withdrawal mode and "7" otherwise; page is the current counter and pageSize
        // is fixed at 10.
        map.put("type",isWithdrawal ? "3" : "7");
        map.put("page",String.valueOf(mWzhLoadNetData.getCurrentNetPage()));
        map.put("pageSize",String.valueOf(10));

        WzhOkHttpManager.getInstance()
                .wzhPost("https://203.0.113.1:8080/api/userApiController/getConsumeRecord",
                        map,
                        new WzhRequestCallback<List<ConsumeRecordModel>>() {
                            @Override
                            public void onResponse(List<ConsumeRecordModel> response) {

                                // isLoadMore tells setRefreshList whether this page came from
                                // loadMoreData or from a first load or refresh.
                                mWzhLoadNetData.setRefreshList(response,srlList,adapter,isLoadMore);

                                mWzhLoadUi.loadDataFinish();

                            }

                            @Override
                            public void onError() {
                                mWzhLoadNetData.setRefreshError(srlList,adapter);
                                // loadDataFinish is called on both success and error, so the load
                                // UI is told the request ended either way.
                                mWzhLoadUi.loadDataFinish();
                            }
                        });

    }

    /**
     * Binds one record per row; the fields shown depend on the activity's isWithdrawal flag.
     */
    private class RecordAdapter extends WzhBaseAdapter<ConsumeRecordModel> {

        public RecordAdapter(List<ConsumeRecordModel> listData) {
            super(listData, R.layout.item_consume_record, true);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, ConsumeRecordModel mConsumeRecordModel, int position) {

            // In withdrawal mode the title is hidden and left unset; otherwise it shows the record
            // title.
            holder.getView(R.id.tv_cr_title).setVisibility(isWithdrawal ? View.GONE : View.VISIBLE);

            if (!isWithdrawal){
                holder.setText(R.id.tv_cr_title,mConsumeRecordModel.getTitle());
            }

            // The count is hidden when num is empty; otherwise it reads with an "x" prefix, e.g.
            // num "3" shows "x3".
            holder.getView(R.id.tv_cr_sum).setVisibility(TextUtils.isEmpty(mConsumeRecordModel.getNum()) ? View.GONE : View.VISIBLE);
            holder.setText(R.id.tv_cr_sum,"x" + mConsumeRecordModel.getNum());

            // The creation date is shown in the user text view, while the date view itself is
            // always hidden below.
            holder.setText(R.id.tv_cr_user, mConsumeRecordModel.getCreateDate());

            holder.getView(R.id.tv_cr_score).setVisibility(isWithdrawal ? View.GONE : View.VISIBLE);

            if (!isWithdrawal){
                // The score gets a points suffix, e.g. a score of 20 shows as "20积分".
                holder.setText(R.id.tv_cr_score,mConsumeRecordModel.getScore()+"积分");
            }

            holder.getView(R.id.tv_cr_date).setVisibility(View.GONE);

            // The withdrawal message is only visible in withdrawal mode, where it shows the record
            // content.
            holder.getView(R.id.tv_withdrawal_msg).setVisibility(isWithdrawal ? View.VISIBLE : View.GONE);

            if (isWithdrawal){
                holder.setText(R.id.tv_withdrawal_msg, mConsumeRecordModel.getContent());
            }
        }

        @Override
        protected void onItemClick(View view, ConsumeRecordModel mConsumeRecordModel, int position) {

        }

        @Override
        protected void loadMoreData() {
            L.i("loadMoreData");
            mWzhLoadNetData.mCurrentNetPage++;
            loadConsumeRecord(true);
        }

    }
}
