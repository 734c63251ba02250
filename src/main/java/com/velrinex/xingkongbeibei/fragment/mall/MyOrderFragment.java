/*
 * Lists the user's mall orders of one category, chosen by the "type" argument, in a paged
 * pull-to-refresh list, with receipt confirmation, deletion, logistics and comment actions. The
 * WzhLoadUi frame calls loadData, judges the outcome through loadResult, and then calls
 * initSuccess, which builds or refreshes the adapter over the list held by mWzhLoadNetData.
 * loadMyOrder posts the current page with a page size of 10 and hands the result to
 * mWzhLoadNetData, which owns the list the adapter shows. Confirm and delete results are posted on
 * EventBus as MyOrderModel objects and comments arrive as CommentListBean events; each registered
 * fragment, this one included, updates its own list in refreshData and refreshData2. Registration
 * happens in initData and is undone in onDestroy.
 */
package com.velrinex.xingkongbeibei.fragment.mall;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.activity.WebViewActivity;
import com.velrinex.xingkongbeibei.activity.home.store.PublishCourseCommentActivity;
import com.velrinex.xingkongbeibei.activity.mall.OrderDescActivity;
import com.velrinex.xingkongbeibei.base.BaseFragment;
import com.velrinex.xingkongbeibei.model.MyOrderModel;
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
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * description: 我的订单 界面
 */

public class MyOrderFragment extends BaseFragment implements WzhLoadUi.ILoadUiListener {

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.fl_list)
    FrameLayout flList;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;
    /**
     * Replaced from the arguments in initData; refreshData reacts to a confirmed order by type:
     * "0" replaces the row in place, "2" removes it, "3" inserts it at the top.
     */
    private String type = "0";

    //加载框架对象
    private WzhLoadNetData<MyOrderModel> mWzhLoadNetData;
    private WzhLoadUi mWzhLoadUi;
    private MyOrderAdapter adapter;

    @Override
    protected int viewId() {
        return R.layout.recycler_list2;
    }

    @Override
    protected void initData() {
        type = getArguments().getString("type");

        //加载框架初始化
        mWzhLoadNetData = new WzhLoadNetData<>();
        mWzhLoadUi = new WzhLoadUi(getContext());
        mWzhLoadUi.addLoadView(flList, this);

        EventBus.getDefault().register(this);
    }

    @Override
    public void loadData() {
        loadMyOrder(false);
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        // The outcome is judged from the list mWzhLoadNetData holds after the last response.
        return mWzhLoadUi.checkLoadData(mWzhLoadNetData.getRefreshList());
    }

    /**
     * Public reset to the first page, doing the same as a pull-to-refresh.
     */
    public void refreshData() {
        mWzhLoadNetData.setCurrentNetPage(0);
        loadMyOrder(false);
    }

    @Override
    public void initSuccess() {
        // The adapter is created once over the shared list; later successes push the refreshed
        // list into it.
        if (adapter == null) {
            adapter = new MyOrderAdapter(mWzhLoadNetData.getRefreshList());
            rvList.setLayoutManager(new LinearLayoutManager(getContext()));
            rvList.hasFixedSize();
            rvList.setAdapter(adapter);
        } else {
            adapter.refreshListData(mWzhLoadNetData.getRefreshList());
        }

        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mWzhLoadNetData.setCurrentNetPage(0);
                loadMyOrder(false);
            }
        });
    }

    private void loadMyOrder(final boolean isLoadMore) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("type", type);
        // The page counter lives in mWzhLoadNetData; loadMoreData increments it before calling
        // with isLoadMore true, so setRefreshList can tell an extra page from a fresh first page.
        map.put("page", mWzhLoadNetData.getCurrentNetPage() + "");
        map.put("pageSize", "10");
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/mallApiController/getOrderList", map, new WzhRequestCallback<List<MyOrderModel>>() {
            @Override
            public void onResponse(List<MyOrderModel> myOrderModel) {
                if (rvList == null) {//界面已销毁
                    return;
                }
                mWzhLoadNetData.setRefreshList(myOrderModel, srlList, adapter, isLoadMore);
                mWzhLoadUi.loadDataFinish();
            }

            @Override
            public void onError() {
                // Hands the failure to mWzhLoadNetData, then tells the load frame the request has
                // finished, as on success.
                mWzhLoadNetData.setRefreshError(srlList, adapter);
                mWzhLoadUi.loadDataFinish();
            }
        });
    }

    public void getLogistics(String id) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("orderId", id);
        WzhWaitDialog.showDialog(getActivity());
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/mallApiController/queryExpressInfo", map, new WzhRequestCallback<String>() {
            @Override
            public void onResponse(String response) {
                L.i(response);
                // The response is opened as the page to load in the web view; an empty response
                // opens nothing.
                if (!TextUtils.isEmpty(response)) {
                    WebViewActivity.start(getContext(), "物流详情", response);
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    public void confirmOrDelete(final boolean isDel, final String id, final int pos) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("orderId", id);
        WzhWaitDialog.showDialog(getActivity());
        // One request handles both actions; isDel picks the endpoint and the order id is the only
        // extra parameter.
        WzhOkHttpManager.getInstance().wzhPost(isDel ? "https://203.0.113.10:8080/api/mallApiController/delOrder" : "https://203.0.113.10:8080/api/mallApiController/confirm", map, new WzhRequestCallback<MyOrderModel>() {
            @Override
            public void onResponse(MyOrderModel response) {
                // A confirmation marks the server's returned order as confirmed and broadcasts it,
                // so this fragment and the other order lists update through refreshData.
                if (!isDel && response != null) {
                    response.setConfirm(true);
                    EventBus.getDefault().post(response);

                } else if (isDel) {
                    WzhUiUtil.showToast("删除成功");
                    // The row is removed locally at pos first; the broadcast carries only the id
                    // and the delete flag, so other lists drop the same order while this
                    // fragment's own handler finds no row with that id.
                    mWzhLoadNetData.getRefreshList().remove(pos);
                    adapter.notifyItemRemoved(pos);

                    MyOrderModel myOrderModel = new MyOrderModel();
                    myOrderModel.setId(id);
                    myOrderModel.setDel(true);
                    EventBus.getDefault().post(myOrderModel);

                }
            }

            @Override
            public void onError() {

            }
        });
    }

    private class MyOrderAdapter extends WzhBaseAdapter<MyOrderModel> {
        public MyOrderAdapter(List<MyOrderModel> listData) {
            super(listData, R.layout.item_my_order);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, final MyOrderModel myOrderModel, final int position) {
            // userStatus "1" with flagStatus "1" shows 待发货, userStatus "1" with any other
            // flagStatus shows 待收货, and any other userStatus shows 已完成.
            holder.setText(R.id.tv_order_state, TextUtils.equals(myOrderModel.getUserStatus(), "1") ?
                    (TextUtils.equals(myOrderModel.getFlagStatus(), "1") ? "待发货" : "待收货") : "已完成");
            WzhUiUtil.loadImage(getContext(), myOrderModel.getGoodsCover(), holder.getView(R.id.iv_order_pic), R.drawable.default_bg);
            holder.setText(R.id.tv_order_name, myOrderModel.getGoodsName());
            holder.setText(R.id.tv_order_num, "x" + myOrderModel.getNum());
            holder.setText(R.id.tv_order_score, myOrderModel.getScore() + "积分");
            // The total is the unit score times the quantity; for example a score of 50 and num 3
            // display "实付150积分".
            holder.setText(R.id.tv_order_total_score, "实付" + String.valueOf(myOrderModel.getScore() * myOrderModel.getNum()) + "积分");

            // The listener is set or the view hidden on every bind, since recycled rows keep the
            // previous order's state.
            if (myOrderModel.isDeliver()) {//发货
                holder.getView(R.id.tv_logistics).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_logistics).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity.start(getContext(), "物流详情", CommonUtil.getUrl(myOrderModel.getExpCode(), myOrderModel.getExpNo()));
                    }
                });
            } else {
                holder.getView(R.id.tv_logistics).setVisibility(View.GONE);
            }

            // Deletion is offered only when userStatus is not "1", that is for finished orders.
            holder.getView(R.id.tv_delete).setVisibility(TextUtils.equals(myOrderModel.getUserStatus(), "1") ? View.GONE : View.VISIBLE);
            if (holder.getView(R.id.tv_delete).getVisibility() == View.VISIBLE) {
                holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is looked up at click time because earlier removals shift rows
                        // and the bound position may be stale.
                        confirmOrDelete(true, myOrderModel.getId(), getListData().indexOf(myOrderModel));
                    }
                });
            }

            TextView tv = holder.getView(R.id.tv_comment);
            // One view serves two actions: 收货 while userStatus is "1", otherwise 评价; it is hidden
            // once the order is commented, and 收货 is also hidden while the order awaits shipping.
            tv.setText(TextUtils.equals(myOrderModel.getUserStatus(), "1") ? "收货" : "评价");
            tv.setVisibility(myOrderModel.isComment() ? View.GONE : View.VISIBLE);
            if (TextUtils.equals(tv.getText().toString(), "收货") && TextUtils.equals(myOrderModel.getFlagStatus(), "1")) {//待发货也显示不出来
                tv.setVisibility(View.GONE);
            }
            if (tv.getVisibility() == View.VISIBLE) {
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.equals(myOrderModel.getUserStatus(), "1")) {
                            // The confirm branch of confirmOrDelete does not use the position it
                            // receives.
                            confirmOrDelete(false, myOrderModel.getId(), position);
                        } else {
                            PublishCourseCommentActivity.start(getContext(), "", myOrderModel.getId(), 2);
                        }
                    }
                });
            }
        }

        @Override
        protected void onItemClick(View view, MyOrderModel myOrderModel, int position) {
            OrderDescActivity.start(getContext(), myOrderModel);
        }

        @Override
        protected void loadMoreData() {
            // The counter is advanced before the request so loadMyOrder sends the next page
            // number.
            mWzhLoadNetData.mCurrentNetPage++;
            loadMyOrder(true);
        }
    }



    /*
    处理删除和确认收货事件的
     */
    @Subscribe
    public void refreshData(MyOrderModel myOrderModel) {
        if (adapter == null) {//列表还未加载出来
            return;
        }
        // Every row with a matching id is removed by index and the adapter told which index went.
        if (myOrderModel.isDel()) {
            List<MyOrderModel> orderList = adapter.getListData();
            for (int i = 0; i < orderList.size(); i++) {
                if (TextUtils.equals(orderList.get(i).getId(), myOrderModel.getId())) {
                    mWzhLoadNetData.getRefreshList().remove(i);
                    adapter.notifyItemRemoved(i);
                }
            }
        }

        if (myOrderModel.isConfirm()) {
            List<MyOrderModel> orderList = adapter.getListData();

            // On type "3" the confirmed order is placed at the top and scrolled into view; the id
            // loop below then leaves type "3" untouched.
            if (type.equals("3")) {
                mWzhLoadNetData.getRefreshList().add(0, myOrderModel);
                adapter.notifyItemInserted(0);
                rvList.scrollToPosition(0);
            }

            for (int i = 0; i < orderList.size(); i++) {
                if (TextUtils.equals(orderList.get(i).getId(), myOrderModel.getId())) {
                    // Rows are matched by order id. On type "0" the row is replaced with the
                    // server's copy flagged as confirmed, on "2" it is removed, and "1" and "3"
                    // change nothing.
                    switch (type) {
                        case "0":
                            mWzhLoadNetData.getRefreshList().set(i, myOrderModel);
                            adapter.notifyItemChanged(i, myOrderModel);
                            break;
                        case "1":
                            break;
                        case "2"://已确认收货 就要删掉
                            mWzhLoadNetData.getRefreshList().remove(i);
                            adapter.notifyItemRemoved(i);
                            break;
                        case "3":
                            break;
                    }
                }
            }
        }

    }

    /*
    处理评论事件的
     */
    @Subscribe
    public void refreshData2(final MyOrderModel.CommentListBean commentModel) {
        if (adapter == null) {//列表还未加载出来
            return;
        }
        List<MyOrderModel> orderList = adapter.getListData();
        for (int i = 0; i < orderList.size(); i++) {
            // Matches the commented order by id, marks it commented with "1" and redraws only that
            // row, stopping at the first match.
            if (TextUtils.equals(orderList.get(i).getId(), commentModel.getOrderId())) {
                mWzhLoadNetData.getRefreshList().get(i).setIsComment("1");
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initData so no further events reach this fragment after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
