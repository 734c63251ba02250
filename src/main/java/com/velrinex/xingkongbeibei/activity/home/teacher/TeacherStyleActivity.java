/*
 * Shows a two-column grid of teacher cards loaded page by page from the server. When the launching
 * Intent carries a storeId, it asks for that store's teachers; otherwise it asks for the general
 * teacher list. WzhLoadUi wraps the list container and calls back into this activity: loadData
 * starts a fetch, loadResult judges the list it left, and initSuccess builds the grid adapter and
 * pull-to-refresh. Pull-to-refresh and the adapter's load-more both go through loadTeacherStyle
 * and share the page counter kept in mWzhLoadNetData. Refresh resets that counter to 0, and
 * load-more increments it before requesting. Tapping a card opens TeacherStyleDescActivity with
 * that card's model.
 */
package com.velrinex.xingkongbeibei.activity.home.teacher;

import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.TeacherModel;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 教师风采
 */
public class TeacherStyleActivity extends BaseActivity implements WzhLoadUi.ILoadUiListener {

    @BindView(R.id.rv_list)
    SwipeMenuRecyclerView rvList;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;
    @BindView(R.id.fl_list)
    FrameLayout flList;

    /**
     * Holds the list the adapter displays and the page number sent with each request.
     */
    private WzhLoadNetData<TeacherModel> mWzhLoadNetData;
    private WzhLoadUi mWzhLoadUi;
    private TeacherAdapter adapter;

    /**
     * Null or empty means the general teacher list; any other value limits requests to that store.
     */
    private String storeId;

    @Override
    protected void initData() {
        storeId = getIntent().getStringExtra("storeId");
        // TextUtils.isEmpty treats both null and "" as empty, so a missing extra also takes the
        // first branch.
        if (TextUtils.isEmpty(storeId)) {
            tvBaseCenterTitle.setText("优秀导师");
        } else {
            tvBaseCenterTitle.setText("教师风采");
        }
        mWzhLoadNetData = new WzhLoadNetData<>();
        mWzhLoadUi = new WzhLoadUi(this);
        // Registers flList with the load UI and makes this activity its listener for loadData,
        // loadResult and initSuccess.
        mWzhLoadUi.addLoadView(flList, this);

        // The cast relies on srlList sitting inside a FrameLayout. The right margin is 10dp
        // converted for the screen density, for example 30px at density 3.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) srlList.getLayoutParams();
        lp.setMargins(0, 0, WzhUiUtil.dip2px(this, 10), 0);
    }

    @Override
    protected void initTitleBar() {
        // Sets the general-list title; initData sets the title again according to storeId.
        tvBaseCenterTitle.setText("优秀导师");
    }

    @Override
    protected int viewId() {
        return R.layout.recycler_list;
    }

    @Override
    public void loadData() {
        loadTeacherStyle(false);
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        // Lets WzhLoadUi pick which state to show from the list the last response or error left in
        // mWzhLoadNetData.
        return mWzhLoadUi.checkLoadData(mWzhLoadNetData.getRefreshList());
    }

    @Override
    public void initSuccess() {
        // The adapter is built over mWzhLoadNetData's list, so later setRefreshList calls can
        // update it through the same adapter reference.
        adapter = new TeacherAdapter(mWzhLoadNetData.getRefreshList());
        rvList.setLayoutManager(new GridLayoutManager(this, 2));
        rvList.setAdapter(adapter);
        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh starts again from page 0 and passes isLoadMore false, the same flag as
                // the first load, unlike load-more which passes true.
                mWzhLoadNetData.setCurrentNetPage(0);
                loadTeacherStyle(false);
            }
        });
    }

    /**
     * Builds a request with the user id and token, the optional storeId, the shared page counter
     * and a fixed page size of 10. The same storeId test picks the endpoint. Success and error
     * both finish with loadDataFinish, so the load UI leaves its loading state either way.
     */
    private void loadTeacherStyle(final boolean isLoadMore) {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        if (!TextUtils.isEmpty(storeId)) {
            map.put("storeId", storeId);
        }
        // Pages count from 0. After a refresh and two load-mores, for example, this sends page=2.
        map.put("page", String.valueOf(mWzhLoadNetData.getCurrentNetPage()));
        map.put("pageSize", String.valueOf(10));
        WzhOkHttpManager.getInstance().wzhPost(TextUtils.isEmpty(storeId) ?
                        "https://203.0.113.10:8080/api/indexApiController/getTeacherList" :
                        "https://203.0.113.10:8080/api/courseApiController/getStoreTeacherList",
                map, new WzhRequestCallback<List<TeacherModel>>() {
                    @Override
                    public void onResponse(List<TeacherModel> response) {
                        // Passes the refresh layout and adapter so mWzhLoadNetData can update the
                        // list display itself, along with whether this was a load-more.
                        mWzhLoadNetData.setRefreshList(
                                response, srlList, adapter, isLoadMore);
                        mWzhLoadUi.loadDataFinish();
                    }

                    @Override
                    public void onError() {
                        mWzhLoadNetData.setRefreshError(
                                srlList, adapter);
                        mWzhLoadUi.loadDataFinish();
                    }
                });
    }

    /**
     * Fills each grid card from a TeacherModel and asks the activity for the next page when the
     * library reports load-more.
     */
    private class TeacherAdapter extends WzhBaseAdapter<TeacherModel> {

        public TeacherAdapter(List<TeacherModel> listData) {
            super(listData, R.layout.item_teacher_style, true);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, TeacherModel mTeacherModel, int position) {
            ImageView ivAvatar = holder.getView(R.id.iv_ts_avatar);
            WzhUiUtil.loadImage(TeacherStyleActivity.this, mTeacherModel.getAvatar(),
                    ivAvatar, R.drawable.default_bg);
            holder.setText(R.id.tv_ts_name, mTeacherModel.getName());
            holder.setText(R.id.tv_store_name, mTeacherModel.getStoreName());
            holder.setText(R.id.tv_ts_content, mTeacherModel.getContent());
            // isMan chooses the boy or girl icon drawn after the teacher's name.
            Drawable drawable = mTeacherModel.isMan() ?
                    getResources().getDrawable(R.mipmap.icon_boy) :
                    getResources().getDrawable(R.mipmap.icon_girl);
            TextView tvName = holder.getView(R.id.tv_ts_name);
            // Only the right-hand compound drawable is set, at its intrinsic size, which clears
            // any left, top or bottom one.
            tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }

        @Override
        protected void onItemClick(View view, TeacherModel mTeacherModel, int position) {
            TeacherStyleDescActivity.start(TeacherStyleActivity.this, mTeacherModel);
        }

        @Override
        protected void loadMoreData() {
            L.i("loadMoreData");
            // The counter moves before the request, so going from 0 to 1 requests the second page.
            mWzhLoadNetData.mCurrentNetPage++;
            loadTeacherStyle(true);
        }
    }
}
