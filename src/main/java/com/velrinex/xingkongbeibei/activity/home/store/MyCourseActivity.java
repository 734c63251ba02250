/*
 * Shows the signed-in user's purchased courses as a paged list of ten per page, with
 * pull-to-refresh and load-more, and lets the user review a course they have not yet reviewed. The
 * activity registers itself with a WzhLoadUi placeholder over the list container and implements
 * its loadData, loadResult and initSuccess callbacks. All three share mWzhLoadNetData, which holds
 * the current page number and the accumulated list that the adapter also displays. It subscribes
 * to EventBus so that an updated MyCourseModel posted elsewhere replaces its matching row in
 * place. It also pauses Glide image loading while the list flings.
 */
package com.velrinex.xingkongbeibei.activity.home.store;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.MyCourseModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.L;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyCourseActivity extends BaseActivity implements WzhLoadUi.ILoadUiListener {
    @BindView(R.id.fl_list)
    FrameLayout flList;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;
    /**
     * Holds the page counter and the list the adapter is built on, so new pages reach the adapter
     * through this object rather than through a new list.
     */
    private WzhLoadNetData<MyCourseModel> mWzhLoadNetData;
    private MyCourseAdapter adapter;
    private WzhLoadUi mWzhLoadUi;

    @Override
    protected void initData() {
        mWzhLoadNetData = new WzhLoadNetData<>();
        mWzhLoadUi = new WzhLoadUi(this);
        mWzhLoadUi.addLoadView(flList, this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("我的课程");
    }

    @Override
    protected int viewId() {
        return R.layout.recycler_list2;
    }

    @Override
    public void loadData() {
        loadMyCourse(false);
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        // Asks the load UI to judge the result from the shared list, presumably to pick between
        // content, empty and error views.
        return mWzhLoadUi.checkLoadData(mWzhLoadNetData.getRefreshList());
    }

    @Override
    public void initSuccess() {
        if (adapter == null) {
            // The adapter is created only on the first success and wraps the same list instance,
            // so later calls only need a notify.
            adapter = new MyCourseAdapter(mWzhLoadNetData.getRefreshList());
            rvList.setLayoutManager(new LinearLayoutManager(this));
            ((SimpleItemAnimator) rvList.getItemAnimator()).setSupportsChangeAnimations(false);
            rvList.hasFixedSize();
            rvList.setAdapter(adapter);
        } else {
            if (rvList.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                    || !rvList.isComputingLayout()) {
                adapter.notifyDataSetChanged();
            }
        }
        rvList.addOnScrollListener(rvListener);
        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 0 and passes isLoadMore false, so the helper can tell
                // the new first page from an appended one.
                mWzhLoadNetData.setCurrentNetPage(0);
                loadMyCourse(false);
            }
        });
    }


    /**
     * Receives an updated course, for example after it has been reviewed; a null event is ignored.
     */
    @Subscribe
    public void refeshListData(MyCourseModel myCourseModel) {
        if (myCourseModel != null) {
            List<MyCourseModel> courseList = adapter.getListData();
            for (int i = 0; i < courseList.size(); i++) {
                MyCourseModel c = courseList.get(i);
                // Matches on id and stops at the first hit, so only one row is replaced; an id
                // that is not in the list changes nothing.
                if (c.getId().equals(myCourseModel.getId())) {
                    adapter.getListData().set(i, myCourseModel);
                    // Passing the model as a payload lets RecyclerView rebind just that row
                    // instead of the whole list.
                    adapter.notifyItemChanged(i, myCourseModel);
                    break;
                }
            }
        }

    }


    private class MyCourseAdapter extends WzhBaseAdapter<MyCourseModel> {

        public MyCourseAdapter(List<MyCourseModel> listData) {
            // The third argument is assumed to switch on the base adapter's load-more support,
            // since loadMoreData below is overridden.
            super(listData, R.layout.item_my_course, true);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, MyCourseModel myCourseModel, int position) {
            holder.setText(R.id.tv_name, myCourseModel.getStoreName());
            TextView tvDate = holder.getView(R.id.tv_date);
            // Type "2" is labelled a full-time course and shows age/cycle; any other type,
            // including null, is labelled an early-education course and shows date and time.
            if (TextUtils.equals(myCourseModel.getType(), "2")) {
                holder.setText(R.id.tv_type, myCourseModel.getCourseName() + "（全日制课程）");
                tvDate.setText(myCourseModel.getAge() + "/" + myCourseModel.getCycle());
            } else {
                holder.setText(R.id.tv_type, myCourseModel.getCourseName() + "（早教课程）");
                tvDate.setText(myCourseModel.getDate() + " " + myCourseModel.getTime());
            }
            boolean isComment = myCourseModel.isComment();
            boolean isReply = myCourseModel.isReply();
            // The review button and the review block are shown in opposite cases, so each row
            // shows exactly one of them.
            holder.getView(R.id.tv_comment).setVisibility(isComment ? View.GONE : View.VISIBLE);
            if (!isComment) {
                holder.getView(R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the review screen for this course by name and id; the meaning of
                        // the final 1 is defined by that screen.
                        PublishCourseCommentActivity.start(MyCourseActivity.this, myCourseModel.getCourseName(), myCourseModel.getId(), 1);
                    }
                });
            }
            holder.getView(R.id.ll_item_root).setVisibility(!isComment ? View.GONE : View.VISIBLE);
            if (isComment) {
                holder.getView(R.id.ll_cc_avatar).setVisibility(View.GONE);
                holder.setText(R.id.tv_cc_content, "已评价：" + myCourseModel.getComment().getComment());
                holder.getView(R.id.view_line).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_cc_date).setVisibility(View.GONE);
                // The centre's reply line is shown only when isReply is true, and its text is set
                // only then.
                holder.getView(R.id.tv_cc_reply).setVisibility(!isReply ? View.GONE : View.VISIBLE);
                if (isReply) {
                    holder.setText(R.id.tv_cc_reply, "早教中心回复：" + myCourseModel.getComment().getReply());
                }
                final boolean hasImg = myCourseModel.getComment().hasImgs();
                NineGridView nvgImgs = holder.getView(R.id.ngv_cc_imgs);
                nvgImgs.setVisibility(hasImg ? View.VISIBLE : View.GONE);
                if (hasImg) {
                    // Image URLs are built from the comment by the shared helper in the course
                    // description screen and shown in a tappable nine-grid.
                    nvgImgs.setAdapter(new NineGridViewClickAdapter(MyCourseActivity.this, StoreCourseDescActivity.getData(
                            myCourseModel.getComment())) {

                    });
                }
            }
        }


        @Override
        protected void onItemClick(View view, MyCourseModel  myCourseModel, int position) {

        }

        @Override
        protected void loadMoreData() {
            L.i("loadMoreData");
            // The page is advanced before the request, so page 0 is fetched first, then page 1,
            // and so on.
            mWzhLoadNetData.mCurrentNetPage += 1;
            loadMyCourse(true);
        }

    }

    private void loadMyCourse(final boolean isLoadMore) {
        Map<String, String> map = new HashMap<>();
        // Adds the user id and token that the endpoint needs to find the user's courses.
        CommonUtil.putUserIdWithToken(map);
        map.put("page", "" + mWzhLoadNetData.getCurrentNetPage());
        map.put("pageSize", "10");
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/courseApiController/getCourseList", map, new WzhRequestCallback<List<MyCourseModel>>() {
            @Override
            public void onResponse(List<MyCourseModel> response) {
                // The isLoadMore flag is passed on so the helper knows whether this response is a
                // next page or a first page.
                mWzhLoadNetData.setRefreshList(response, srlList, adapter, isLoadMore);
                mWzhLoadUi.loadDataFinish();
            }

            @Override
            public void onError() {
                // On failure the helper is given the refresh layout and adapter so it can end the
                // spinner and load-more state.
                mWzhLoadNetData.setRefreshError(srlList, adapter);
                mWzhLoadUi.loadDataFinish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        // The listener, adapter and EventBus registration are released before super so no callback
        // reaches a destroyed activity.
        if (rvList != null) rvList.removeOnScrollListener(rvListener);
        if (adapter != null) adapter = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    RecyclerView.OnScrollListener rvListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Glide runs while the list is idle or being dragged and pauses only while it settles
            // after a fling, which avoids decoding images that scroll past.
            if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                Glide.with(MyCourseActivity.this).resumeRequests();//重新启动请求
            } else {
                Glide.with(MyCourseActivity.this).pauseRequests();//暂停请求
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    //系统决定是时候把缓存的图片移除了
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Once the UI is hidden the whole Glide memory cache is dropped; the call below then trims
        // at the given level in every case.
        if (level == TRIM_MEMORY_UI_HIDDEN) {//App的UI已经不可见
            Glide.get(this).clearMemory();
        }

        Glide.get(this).trimMemory(level);
    }
}
