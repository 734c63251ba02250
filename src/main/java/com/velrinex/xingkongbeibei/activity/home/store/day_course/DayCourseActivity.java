/*
 * Lists a store's type "2" courses in a two-column grid with pull-to-refresh, and opens a course's
 * detail screen on tap. initData reads the store id and storeType extras and attaches WzhLoadUi to
 * flList. WzhLoadUi then drives loadData, checks the list held by mWzhLoadNetData through
 * loadResult, and calls initSuccess, which builds the adapter over that same list. Each later
 * swipe reruns loadStoreCourseList, whose reply or failure is handed to WzhLoadNetData together
 * with the refresh layout and the adapter.
 */
package com.velrinex.xingkongbeibei.activity.home.store.day_course;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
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

public class DayCourseActivity extends BaseActivity implements WzhLoadUi.ILoadUiListener {


    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;
    @BindView(R.id.fl_list)
    FrameLayout flList;
    private WzhLoadNetData<CourseModel> mWzhLoadNetData;
    private WzhLoadUi mWzhLoadUi;
    private String id;
    private String storeType;
    private CourseRecyclerAdapter adapter;

    /**
     * The type argument travels as "storeType" and is only passed on to DayCourseDescActivity; the
     * list request here does not send it.
     */
    public static void start(Context context, String id, String type) {
        Intent starter = new Intent(context, DayCourseActivity.class);
        starter.putExtra("id", id);
        starter.putExtra("storeType",type);
        context.startActivity(starter);
    }

    @Override
    protected void initData() {
        id = getIntent().getStringExtra("id");
        storeType = getIntent().getStringExtra("storeType");
        mWzhLoadNetData = new WzhLoadNetData<>();
        mWzhLoadUi = new WzhLoadUi(this);
        mWzhLoadUi.addLoadView(flList, this);
        // The cast requires srlList's parent to be a FrameLayout, otherwise it throws
        // ClassCastException. The right margin of 10dp is converted to pixels for the current
        // screen density.
        FrameLayout.LayoutParams
                lp = (FrameLayout.LayoutParams) srlList.getLayoutParams();
        lp.setMargins(0, 0, WzhUiUtil.dip2px(this, 10), 0);
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("全日制课程");
    }

    @Override
    protected int viewId() {
        return R.layout.recycler_list2;
    }

    @Override
    public void loadData() {
        loadStoreCourseList();
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        // The outcome depends only on the list held by mWzhLoadNetData.
        return mWzhLoadUi.checkLoadData(mWzhLoadNetData.getRefreshList());
    }

    @Override
    public void initSuccess() {
        // The adapter is built only here, once the load UI reports success, so the adapter field
        // is still null before then.
        adapter = new CourseRecyclerAdapter(mWzhLoadNetData.getRefreshList());
        // Two columns per row.
        rvList.setLayoutManager(new GridLayoutManager(this, 2));
        rvList.hasFixedSize();
        rvList.setAdapter(adapter);
        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reruns the same request; its callbacks route the result
                // through setRefreshList or setRefreshError.
                loadStoreCourseList();
            }
        });
    }

    private void loadStoreCourseList() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("storeId", id);
        // The type sent is always the literal "2", whatever storeType the screen was started with.
        map.put("type", "2");
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/courseApiController/getStoreCourseList", map, new
                WzhRequestCallback<List<CourseModel>>() {
                    @Override
                    public void onResponse(List<CourseModel> response) {
                        // The reply goes to WzhLoadNetData along with the refresh layout and
                        // adapter before loadDataFinish, so that loadResult reads the updated
                        // list.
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

        public CourseRecyclerAdapter(List<CourseModel> list) {
            super(list, R.layout.item_course_day, false);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, CourseModel model, int
                position) {
            holder.setText(R.id.tv_title, model.getName());
            // Age and cycle are joined by a slash, e.g. age "3-6" and cycle "12 weeks" give
            // "3-6/12 weeks"; the score line adds the points suffix.
            holder.setText(R.id.tv_sub_title, model.getAge() + "/" + model.getCycle());
            holder.setText(R.id.tv_score, model.getScore() + "积分");
        }

        @Override
        protected void loadMoreData() {

        }

        @Override
        protected void onItemClick(View view, CourseModel model, int position) {
            // storeType is forwarded so that the detail screen can choose its config key.
            DayCourseDescActivity.start(DayCourseActivity.this, model, storeType);
        }
    }
}
