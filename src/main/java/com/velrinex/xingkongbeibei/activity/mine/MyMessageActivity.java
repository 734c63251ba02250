/*
 * Shows the signed-in user's messages in a paged, pull-to-refresh RecyclerView inside a load-state
 * view. WzhLoadUi calls loadData to fetch, loadResult to judge the list held in mWzhLoadNetData,
 * and initSuccess to build or refresh the adapter, which is constructed on that same list.
 * Pull-to-refresh resets the page to 0 and refetches, and reaching the end of the list increments
 * the page and loads with isLoadMore true. Tapping a row fetches the message body, opens it in
 * WebViewActivity and marks the row read, while a separate request asks the server to clear its
 * red point.
 */
package com.velrinex.xingkongbeibei.activity.mine;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.activity.WebViewActivity;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.MyMessageModel;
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
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMessageActivity extends BaseActivity implements WzhLoadUi.ILoadUiListener{

    private WzhLoadUi mWzhLoadUi;
    @BindView(R.id.fl_list)
    FrameLayout flList;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;
    @BindView(R.id.rv_list)
    RecyclerView rvList;

    private MyMessageAdapter adapter;

    /**
     * Holds the current page number and the fetched list that loadResult checks and the adapter is
     * built from.
     */
    private WzhLoadNetData<MyMessageModel> mWzhLoadNetData;

    @Override
    protected void initData() {
        mWzhLoadNetData = new WzhLoadNetData<>();
        mWzhLoadUi = new WzhLoadUi(this);
        // Passes this activity as the ILoadUiListener, so the load UI over flList calls loadData,
        // loadResult and initSuccess.
        mWzhLoadUi.addLoadView(flList, this);
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("消息");
    }

    @Override
    protected int viewId() {
        return R.layout.recycler_list2;
    }

    @Override
    public void loadData() {
        // The initial load passes isLoadMore false through to setRefreshList, so the response is
        // handled as a fresh page rather than a load-more page.
        loadMyMessage(false);
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        // The result depends only on the list in mWzhLoadNetData, so it is meaningful once
        // loadMyMessage's callback has stored a response there.
        return mWzhLoadUi.checkLoadData(mWzhLoadNetData.getRefreshList());
    }

    @Override
    public void initSuccess() {

        // The adapter is created on the first success only; later successes just notify it.
        if (adapter == null) {
            adapter = new MyMessageAdapter(mWzhLoadNetData.getRefreshList());
            rvList.setLayoutManager(new LinearLayoutManager(this));
            rvList.hasFixedSize();
            rvList.setAdapter(adapter);
        } else {
            // notifyDataSetChanged is skipped only when the list is both not idle and in the
            // middle of computing a layout.
            if (rvList.getScrollState() == RecyclerView.SCROLL_STATE_IDLE || !rvList.isComputingLayout()) {
                adapter.notifyDataSetChanged();
            }
        }


        // This runs on every success, and each call replaces the listener set before.
        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 0 makes the refresh request the first page instead of the last
                // page reached by load-more.
                mWzhLoadNetData.setCurrentNetPage(0);
                loadMyMessage(false);
            }
        });
    }

    private void loadMyMessage(final boolean isLoadMore) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        // The page comes from mWzhLoadNetData, so callers set it before calling: 0 on refresh,
        // incremented on load-more; pageSize is fixed at 10.
        map.put("page", mWzhLoadNetData.getCurrentNetPage()+"");
        map.put("pageSize", "10");
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/publicApiController/getMessageList", map, new WzhRequestCallback<List<MyMessageModel>>() {
            @Override
            public void onResponse(List<MyMessageModel> response) {
                // On the very first load the adapter is still null, because initSuccess creates it
                // only after this callback.
                mWzhLoadNetData.setRefreshList(response, srlList, adapter, isLoadMore);
                // Called after both success and error, so the load UI is told the request has
                // ended either way.
                mWzhLoadUi.loadDataFinish();
            }

            @Override
            public void onError() {
                mWzhLoadNetData.setRefreshError(srlList, adapter);
                mWzhLoadUi.loadDataFinish();
            }
        });
    }

    private class MyMessageAdapter extends WzhBaseAdapter<MyMessageModel> {
        public MyMessageAdapter(List<MyMessageModel> listData) {
            super(listData, R.layout.item_message, true);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, MyMessageModel myMessageModel, int position) {
            // The red point is visible only while the message is unread.
            holder.getView(R.id.view_red_point).setVisibility(myMessageModel.isReaded()?View.GONE: View.VISIBLE);
            holder.setText(R.id.tv_content, myMessageModel.getTitle());
            holder.setText(R.id.tv_date, myMessageModel.getPostDate());
        }

        @Override
        protected void onItemClick(View view, MyMessageModel myMessageModel, int position) {
            // Two separate requests use different ids: messageTextId fetches the body, and id
            // clears the server-side red point.
            loadMyMessageInfo(myMessageModel.getMessageTextId(), position);
            dealMsg(myMessageModel.getId());
        }
        //加载更多
        @Override
        protected void loadMoreData() {
            L.i("loadMoreData");
            // The page is incremented before the request, so with a page size of 10, page 1
            // fetches the next ten after page 0.
            mWzhLoadNetData.mCurrentNetPage++;
            loadMyMessage(true);
        }
    }

    private void loadMyMessageInfo(String id, final int pos) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("messageId", id);
        WzhWaitDialog.showDialog(this);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/publicApiController/getMessageInfo", map, new WzhRequestCallback<MyMessageModel>() {
            @Override
            public void onResponse(MyMessageModel response) {
                WebViewActivity.start(MyMessageActivity.this, response.getTitle(), response.getMessage());
                // Marks the row read locally by its clicked position and redraws only that row, so
                // updateItemView hides its red point.
                adapter.getListData().get(pos).setIsRead("1");
                adapter.notifyItemChanged(pos);
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Both callbacks are empty, so the local read state changes only through loadMyMessageInfo's
     * success path.
     */
    private void dealMsg(String id) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("messageId", id);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/publicApiController/dealRedPoint", map, new WzhRequestCallback<String>() {
            @Override
            public void onResponse(String response) {

            }

            @Override
            public void onError() {

            }
        });
    }

}
