/*
 * Shows one store course as a list of comments under a header with an image pager, a description
 * and a tab pager of course dates. WzhLoadUi drives the first load through loadData, loadResult
 * and initSuccess. loadCourseDesc fetches the course into mStoreCourseModel, and only its success
 * requests the first comment page through loadComment. A first-page comment response refills the
 * header through setHeadPager, which the null check on mAvp_ha_content skips until getHeadView has
 * run from initViews. Pull-to-refresh drops the cached date fragments and adapter and repeats the
 * same chain, while a scroll listener fades the top bar in as the header scrolls away.
 */
package com.velrinex.xingkongbeibei.activity.home.store;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.base.BaseFragment;
import com.velrinex.xingkongbeibei.fragment.date.StoreCourseDateFragment;
import com.velrinex.xingkongbeibei.model.StoreCourseCommentModel;
import com.velrinex.xingkongbeibei.model.StoreCourseModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.L;
import com.velrinex.xingkongbeibei.utils.UrlUtils;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhLoadNetData;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhAutoScrollViewPager;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ILoadUiListener so that WzhLoadUi can call loadData to fetch, loadResult to judge the
 * outcome and initSuccess to build the list.
 */
public class StoreCourseDescActivity extends BaseActivity implements WzhLoadUi.ILoadUiListener{

    //******************************************************************************************************************
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.fl_list)
    FrameLayout flList;
    @BindView(R.id.rv_list)
    SwipeMenuRecyclerView rvList;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;
    @BindView(R.id.view_state_bar)
    View viewStateBar;
    @BindView(R.id.view_bar)
    View viewBar;
    @BindView(R.id.tv_center_title)
    TextView tvTitle;
    //******************************************************************************************************************
    private WzhLoadUi mWzhLoadUi;
    /**
     * Course returned by loadCourseDesc and null until its first success; the header and
     * CourseDateAdapter read it without null checks.
     */
    private StoreCourseModel mStoreCourseModel;
    private CourseCommentAdapter commentAdapter;
    /**
     * Holds the comment list shown by commentAdapter and the current page number that loadComment
     * sends.
     */
    private WzhLoadNetData<StoreCourseCommentModel> mWzhLoadNetData;
    private WzhAutoScrollViewPager mAvp_ha_content;
    private LinearLayout mLl_ha_dot;
    private List<String> mallIndexList = new ArrayList<>();
    private LinearLayout mLl_ha_time;
    //******************************************************************************************************************
    private TabLayout tb_date;
    private ViewPager vp_time;
    private TextView tv_info;
    private TextView tv_comment;
    /**
     * Date fragments cached by tab position so getItem reuses them; the refresh listener clears it
     * so the next adapter builds fresh ones.
     */
    private Map<Integer, BaseFragment> mFragmentMap = new HashMap<>();
    private CourseDateAdapter dateAdapter;
    /**
     * Incremented each time setCourseDate creates a CourseDateAdapter and mixed into getItemId, so
     * every adapter gets its own ids.
     */
    private int dateAdapterCount;
    //******************************************************************************************************************
    private String id,name;
    //******************************************************************************************************************
    private void initViews(){

        rvList.setLayoutManager(new LinearLayoutManager(StoreCourseDescActivity.this));
        //实现列表没有动画效果
        ((SimpleItemAnimator)rvList.getItemAnimator()).setSupportsChangeAnimations(false);
        // Building the header also fills it, which needs mStoreCourseModel; this is safe here
        // because initViews runs only from initSuccess.
        rvList.addHeaderView(getHeadView());
        rvList.addOnScrollListener(rvListener);
        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the cache and the adapter makes setCourseDate build a new adapter with
                // a higher dateAdapterCount, so the date tabs are rebuilt from the reloaded
                // course.
                mFragmentMap.clear();
                dateAdapter = null;
                loadCourseDesc();
            }
        });

    }
    //******************************************************************************************************************
    public static void start(Context act, String id, String name){
        // The extra keys "id" and "name" are the ones initData reads back.
        WzhAppUtil.startActivity(act,
                StoreCourseDescActivity.class,
                new String[]{"id", "name"},
                new Object[]{id, name},
                null,
                null);

    }
    @Override
    protected int viewId() {
        return R.layout.activity_title_list;
    }
    @Override
    protected void initData() {

        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        // A missing "name" extra leaves the title empty, and a missing "id" is still sent as
        // courseId.
        tvTitle.setText(name);

        viewBar.setVisibility(View.VISIBLE);
        mWzhLoadNetData = new WzhLoadNetData<>();
        mWzhLoadUi = new WzhLoadUi(this);
        // The loading view is attached over flList, so the list is covered until the load
        // finishes.
        mWzhLoadUi.addLoadView(flList, this);

        // Any exception from the status-bar setup is only printed, so the screen carries on with
        // the placeholder height set in the layout.
        try {
            CommonUtil.setStatusBar(this,false);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewStateBar.getLayoutParams();
                // From KitKat on, the placeholder view above the bar is sized to the status bar
                // height.
                lp.height = WzhUiUtil.getStatusBarHeight();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    protected void initTitleBar() {
        // The base title bar is hidden because this screen draws its own bar and centered title
        // from its layout.
        rlBaseTitle.setVisibility(View.GONE);
    }
    @Override
    public void loadData() {
        loadCourseDesc();
    }
    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        L.i("loadResult");
        // Only the course model is checked, so the state of the comment list plays no part in this
        // result.
        return mWzhLoadUi.checkLoadData(mStoreCourseModel);
    }
    @Override
    public void initSuccess() {
        L.i("initSuccess");
        // The adapter is given the same list that mWzhLoadNetData refills on each comment
        // response.
        commentAdapter = new CourseCommentAdapter(mWzhLoadNetData.getRefreshList());
        initViews();
        rvList.setAdapter(commentAdapter);

    }
//**********************************************************************************************************************
    private void setStoreDesc() {
        L.i("setStoreDesc");
        // The label prefix is exactly five characters, so the spans over 0..5 below style only the
        // label and leave the content in the view's own style.
        tv_info.setText("课程介绍："+mStoreCourseModel.getContent());
        Spannable span = new SpannableString(tv_info.getText());
        span.setSpan(new AbsoluteSizeSpan(WzhUiUtil.sp2px(this,16)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTextNormal)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_info.setText(span);
        tv_comment.setVisibility(View.VISIBLE);
        // When comments exist, only the top corners are rounded so the label joins the list, whose
        // last item gets rounded bottom corners; without comments it is a fully rounded card.
        if (mWzhLoadNetData.getRefreshList() != null && mWzhLoadNetData.getRefreshList().size() > 0){
            tv_comment.setBackgroundResource(R.drawable.white_top_left_right_round_5_bg);
        }else {
            tv_comment.setBackgroundResource(R.drawable.white_round_5dp);
        }

    }
    //******************************************************************************************************************
    private void loadCourseDesc() {
        L.i("loadCourseDesc");
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("courseId",id);
        // The course is fetched with the user id, token and courseId; comments are requested only
        // after this call succeeds.
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/courseApiController/getStoreCourseInfo", map, new WzhRequestCallback<StoreCourseModel>() {
            @Override
            public void onResponse(StoreCourseModel storeCourseModel) {
                mStoreCourseModel = storeCourseModel;

                // Comment paging restarts at page 0, so both a refresh and the first load begin
                // with the first page.
                mWzhLoadNetData.setCurrentNetPage(0);
                loadComment(false);
            }

            @Override
            public void onError() {
                // On failure the loading state ends and the refresh spinner stops, and no comment
                // request is made.
                mWzhLoadUi.loadDataFinish();
                srlList.setRefreshing(false);
            }
        });
    }
    //******************************************************************************************************************
    private View getHeadView() {
        L.i("getHeadView");
        // The header is inflated against flList, and its child views are kept in fields for
        // setHeadPager, setStoreDesc and setCourseDate.
        View view = WzhUiUtil.getContentView(this, R.layout.head_store_desc_rv, flList);
        mAvp_ha_content = (WzhAutoScrollViewPager) view.findViewById(R.id.avp_ha_content);
        mLl_ha_dot = (LinearLayout) view.findViewById(R.id.ll_ha_dot);

        mLl_ha_time = (LinearLayout) view.findViewById(R.id.ll_course_time);

        tv_info = (TextView) view.findViewById(R.id.tv_store_info);
        tv_comment = (TextView) view.findViewById(R.id.tv_course_comment);

        tb_date = (TabLayout) view.findViewById(R.id.tl_course_time);
        vp_time = (ViewPager) view.findViewById(R.id.vp_course_time);

        setHeadPager();

        return view;
    }
    //******************************************************************************************************************
    private void setHeadPager() {
        L.i("setHeadPager");
        // Null until getHeadView has run, so a comment response that arrives before initSuccess
        // leaves the header alone.
        if (mAvp_ha_content != null) {
            mAvp_ha_content.setDePgId(R.mipmap.course_bg4);
            mallIndexList.clear();

            // Slide URLs are parsed from the course img string, with course_bg4 set as the default
            // picture.
            mAvp_ha_content.setImageIds(UrlUtils.getUrlList(mStoreCourseModel.getImg()));
            mAvp_ha_content.setChangeDotImgIds(R.drawable.circle_10_wg);
            mAvp_ha_content.setLinearLayout(mLl_ha_dot);
            mAvp_ha_content.startAutoScrollPager();

            setStoreDesc();
            setCourseDate();

        }
    }
    //******************************************************************************************************************
    private void setCourseDate() {

        L.i("setCourseDate");

        // The date section is shown only when the course has a date list, and CourseDateAdapter
        // relies on that list not being null.
        if (mStoreCourseModel.getList() != null) {

            mLl_ha_time.setVisibility(View.VISIBLE);


            // A new adapter is made on the first fill and after each refresh, and
            // setupWithViewPager links the tabs to it.
            if (dateAdapter == null) {
                dateAdapterCount++;
                dateAdapter = new CourseDateAdapter(getSupportFragmentManager());
                vp_time.setAdapter(dateAdapter);
                tb_date.setupWithViewPager(vp_time);
            }else {

                // When the header is refilled with the same adapter, POSITION_NONE from
                // getItemPosition makes the pager request every page again.
                dateAdapter.notifyDataSetChanged();

            }

        }

    }
    //******************************************************************************************************************
    private void loadComment(final boolean isLoadMore){
        L.i("loadComment");
        Map<String,String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        map.put("courseId",id);
        // The page comes from mCurrentNetPage, which loadMoreData raises by one, and each request
        // asks for 10 comments.
        map.put("page",mWzhLoadNetData.getCurrentNetPage()+ "");
        map.put("pageSize","10");
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/storeApiController/getEnterCourseInfo",map,new WzhRequestCallback<List<StoreCourseCommentModel>>(){

            @Override
            public void onResponse(List<StoreCourseCommentModel> commentList) {

                // isLoadMore tells the helper whether this response is a next page or a first
                // page, and it also receives the refresh view and the adapter.
                mWzhLoadNetData.setRefreshList(commentList,srlList,commentAdapter,isLoadMore);

                if (mWzhLoadNetData.getRefreshList() != null && mWzhLoadNetData.getRefreshList().size() > 0){
                    // The item now at the end of the list is flagged so updateItemView gives it
                    // rounded bottom corners that close the card.
                    mWzhLoadNetData.getRefreshList().get(mWzhLoadNetData.getRefreshList().size()-1).setLastOne(true);
                }

                mWzhLoadUi.loadDataFinish();

                // Only a first-page load refills the header, so paging through comments leaves the
                // image pager and date tabs untouched.
                if (!isLoadMore){
                    setHeadPager();
                }

            }

            @Override
            public void onError() {
                // A failed comment request is reported to the helper together with the refresh
                // view and adapter, and the loading state still ends.
                mWzhLoadNetData.setRefreshError(srlList,commentAdapter);
                mWzhLoadUi.loadDataFinish();
            }
        });

    }
    //******************************************************************************************************************
    /**
     * tabLayout适配器
     */
    private class CourseDateAdapter extends FragmentPagerAdapter {

        public CourseDateAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            L.i("getItem");
            Fragment fragment = mFragmentMap.get(position);
            Bundle bundle = new Bundle();
            // A new fragment receives the date model at this position and the course id, and is
            // then cached under its position.
            if (fragment == null) {
                bundle.putSerializable("dateModel",mStoreCourseModel.getList().get(position));
                bundle.putString("courseId",id);
                fragment = new StoreCourseDateFragment();
                mFragmentMap.put(position, (BaseFragment) fragment);
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // Gives one tab per entry in the course date list, and each tab title is that entry's
            // date.
            return mStoreCourseModel.getList().size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mStoreCourseModel.getList().get(position).getDate();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged drop and re-create all date
            // pages.
            return POSITION_NONE;
        }

        /**
         * Ids that differ for each new adapter: after a refresh the fragment manager still holds the
         * last load's date fragments under tags made from the old ids, and the new adapter must not
         * find them again.
         */
        @Override
        public long getItemId(int position) {
            // For example, with the second adapter (count 2) and position 3, the id is (2 << 32) +
            // 3 = 8589934595.
            return ((long) dateAdapterCount << 32) + position;
        }
    }
    //******************************************************************************************************************
    private class CourseCommentAdapter extends WzhBaseAdapter<StoreCourseCommentModel> {

        public CourseCommentAdapter(List listData) {
            super(listData, R.layout.item_coure_comment, true);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, StoreCourseCommentModel item, int position) {
            // The flag set in loadComment picks the rounded bottom for the last comment, while
            // every other item gets a plain white background.
            if (item.isLastOne()) {
                holder.getView(R.id.ll_item_root).setBackgroundResource(R.drawable.white_bottom_left_right_round_5_bg);
            } else {
                holder.getView(R.id.ll_item_root).setBackgroundColor(Color.WHITE);
            }

            WzhUiUtil.loadImage(StoreCourseDescActivity.this, item.getAvatar(), holder.getView(R.id.wciv_cc_avatar), R.mipmap.recommend_icon_tx);
            holder.setText(R.id.tv_cc_name, item.getNickname());
            // The comment text is hidden when it is empty, and the reply below is shown only when
            // it is not.
            holder.getView(R.id.tv_cc_content).setVisibility(TextUtils.isEmpty(item.getComment()) ? View.GONE : View.VISIBLE);
            holder.setText(R.id.tv_cc_content, item.getComment());

            boolean hasImg = item.hasImgs();
            NineGridView ngvImgs = holder.getView(R.id.ngv_cc_imgs);
            ngvImgs.setVisibility(hasImg ? View.VISIBLE : View.GONE);
            // The image grid is built only when the comment has images, which keeps getData away
            // from comments without images.
            if (hasImg){
                ngvImgs.setAdapter(new NineGridViewClickAdapter(StoreCourseDescActivity.this, getData(item)) {
                });
            }

            holder.setText(R.id.tv_cc_date, item.getCreateDate());
            holder.getView(R.id.tv_cc_reply).setVisibility(!TextUtils.isEmpty(item.getReply()) ? View.VISIBLE : View.GONE);
            holder.setText(R.id.tv_cc_reply, item.getReply());

        }

        @Override
        protected void onItemClick(View view, StoreCourseCommentModel item, int position) {

        }

        @Override
        protected void loadMoreData() {
            // The page is advanced before the request, so loadComment asks for the next page.
            mWzhLoadNetData.mCurrentNetPage++;
            loadComment(true);
        }
    }
    //******************************************************************************************************************
    public static List<ImageInfo> getData(StoreCourseCommentModel item) {
        List<ImageInfo> list = new ArrayList<>();

        for (int i = 0; i < item.getImgList().size(); i++) {
            ImageInfo info = new ImageInfo();
            info.setBigImageUrl(item.getImgList().get(i).getImg());
            info.setThumbnailUrl(item.getImgList().get(i).getImg());
            list.add(info);
        }
        return list;
    }
    //******************************************************************************************************************
    /**
     * rvList滚动透明渐变
     */
    RecyclerView.OnScrollListener rvListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Glide loads images while the user drags or when the list is idle, and pauses during
            // a fling.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE) {

                Glide.with(StoreCourseDescActivity.this).resumeRequests();

            } else {

                Glide.with(StoreCourseDescActivity.this).pauseRequests();

            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int position = ((LinearLayoutManager)rvList.getLayoutManager()).findFirstVisibleItemPosition();
            // Once the header is no longer the first visible item, the alpha stays at its last
            // value.
            if (position > 0) {
                return;
            }
            View firstChildView = ((LinearLayoutManager)rvList.getLayoutManager()).findViewByPosition(position);
            int itemHeight = firstChildView.getHeight();
            // scrollY - itemHeight equals -top, so changeValue is 2.1 times the scrolled fraction
            // of the header. For example, with a 500px header and top -100, changeValue is 100 *
            // 2.1 / 500 = 0.42, and it reaches 1 at top of about -238.
            int scrollY = itemHeight - firstChildView.getTop();

            float changeValue = (scrollY - itemHeight) * 2.1f / itemHeight * 1.0f;

            // The bar, the status placeholder and the title fade together, each set through
            // WzhUiUtil.evaluate with the range 0 to 1.
            ViewHelper.setAlpha(viewBar, WzhUiUtil.evaluate(changeValue, 0f, 1f));
            ViewHelper.setAlpha(viewStateBar, WzhUiUtil.evaluate(changeValue, 0f, 1f));
            ViewHelper.setAlpha(tvTitle, WzhUiUtil.evaluate(changeValue, 0f, 1f));

        }
    };
    //******************************************************************************************************************
    @Override
    public void onStart() {
        super.onStart();
        // The image pager scrolls by itself only while the screen is started, and onStop halts it
        // again.
        if (mAvp_ha_content != null) {
            mAvp_ha_content.startAutoScrollPager();
        }

    }
    @Override
    public void onStop() {
        super.onStop();
        if (mAvp_ha_content != null) {
            mAvp_ha_content.stopAutoScrollPager();
        }
    }
    //******************************************************************************************************************
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (rvList != null) {
            // The scroll listener is removed and the adapter fields are cleared when the screen is
            // destroyed.
            rvList.removeOnScrollListener(rvListener);
        }
        if (commentAdapter != null) {
            commentAdapter = null;
        }
        if (dateAdapter != null) {
            dateAdapter = null;
        }
    }
    //******************************************************************************************************************
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        //低内存的时候清理内存
        Glide.get(this).clearMemory();
    }
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // When the app's UI is hidden, Glide's whole memory cache is cleared; for every level,
        // Glide then trims to that level.
        if (level == TRIM_MEMORY_UI_HIDDEN) {//用户离开App，清理内存
            Glide.get(this).clearMemory();
        }
        Glide.get(this).trimMemory(level);
    }
    //******************************************************************************************************************
    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        // The back arrow closes the screen.
        finish();
    }
    //******************************************************************************************************************
}
