/*
 * Lists the early-education courses of one store and opens a course's detail page when a row is
 * tapped. The store id arrives as an Intent extra set by start, is read in initData, and is sent
 * with every list request. loadData sends the request, loadResult judges the page by
 * mWzhLoadNetData's refresh list, and initSuccess builds the adapter over that list and hooks
 * pull-to-refresh to the same request. Each response or error is handed to mWzhLoadNetData
 * together with the swipe layout and the adapter, and the load state is ended in both cases.
 */
package com.velrinex.xingkongbeibei.activity.home.store;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.CourseModel;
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

/**
 * 描述 早教课程列表
 **/
public class CourseListActivity extends BaseActivity implements WzhLoadUi.ILoadUiListener {

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.fl_list)
    FrameLayout flList;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;

    private CourseRecyclerAdapter adapter;
    private String id;
    private WzhLoadNetData<CourseModel> mWzhLoadNetData;
    private WzhLoadUi mWzhLoadUi;

    /**
     * The id goes under the key id, the same key initData reads back.
     */
    public static void start(Context context, String id) {
        Intent starter = new Intent(context, CourseListActivity.class);
        starter.putExtra("id", id);
        context.startActivity(starter);
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("早教课程");
    }

    @Override
    protected int viewId() {
        return R.layout.recycler_list2;
    }

    @Override
    protected void initData() {
        // The id is read before any request, because loadStoreCourseList sends it as storeId.
        id = getIntent().getStringExtra("id");
        mWzhLoadNetData = new WzhLoadNetData<>();
        mWzhLoadUi = new WzhLoadUi(this);
        mWzhLoadUi.addLoadView(flList, this);
    }

    @Override
    public void loadData() {
        loadStoreCourseList();
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        // The page state is decided from the refresh list that the last response filled.
        return mWzhLoadUi.checkLoadData(mWzhLoadNetData.getRefreshList());
    }

    @Override
    public void initSuccess() {
        // The adapter is built from the list that the first load stored in mWzhLoadNetData.
        adapter = new CourseRecyclerAdapter(mWzhLoadNetData.getRefreshList());
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setHasFixedSize(true);
        rvList.setAdapter(adapter);
        // Pull-to-refresh sends the same request, whose result then reaches the adapter created
        // just above.
        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadStoreCourseList();
            }
        });
    }

    /**
     * 获取商店早教课程列表
     */
    private void loadStoreCourseList() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("storeId", id);
        // The type parameter is fixed at 1 for this list.
        map.put("type", "1");
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/courseApiController/getStoreCourseList", map, new WzhRequestCallback<List<CourseModel>>() {
            @Override
            public void onResponse(List<CourseModel> response) {
                // Success and error both end the load state after the data or the error has been
                // passed on.
                mWzhLoadNetData.setRefreshList(response, srlList, adapter, false);
                mWzhLoadUi.loadDataFinish();
            }

            @Override
            public void onError() {
                mWzhLoadNetData.setRefreshError(srlList, adapter);
                mWzhLoadUi.loadDataFinish();
            }
        });
    }

    public class CourseRecyclerAdapter extends WzhBaseAdapter<CourseModel> {

        public CourseRecyclerAdapter(List<CourseModel> data) {
            super(data, R.layout.item_store_desc_service_type, false);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, CourseModel data, int pos) {
            // default_bg is shown when the course icon cannot be loaded.
            WzhUiUtil.loadImage(CourseListActivity.this, data.getIcon(), holder.getView(R.id.iv_sdst_icon), R.drawable.default_bg);
            holder.setText(R.id.tv_sdst_type_name, data.getName());
        }

        @Override
        protected void loadMoreData() {

        }

        @Override
        protected void onItemClick(View view, CourseModel data, int pos) {
            // The course id and name are passed to the detail page.
            StoreCourseDescActivity.start(CourseListActivity.this, data.getId(), data.getName());
        }
    }
}
