/*
 * Shows one store's detail page: store info in a list header with an image pager, and the store's
 * courses as list rows below it. Loading runs in a chain. WzhLoadUi wraps flList and calls
 * loadData, which fetches the store. The store response then triggers the course fetch, which ends
 * with loadDataFinish. loadResult decides success from mStoreModel. initSuccess then builds the
 * adapter and the header view, which fills itself from mStoreModel. Pull-to-refresh repeats the
 * same request chain. A scroll listener fades the top bar in as the header scrolls away.
 */
package com.velrinex.xingkongbeibei.activity.home.store;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import campusfriends.xgh.com.selector.utils.DataHelper;

import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.activity.home.store.day_course.DayCourseActivity;
import com.velrinex.xingkongbeibei.activity.home.teacher.TeacherStyleActivity;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.CourseModel;
import com.velrinex.xingkongbeibei.model.StoreModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.L;
import com.nineoldandroids.view.ViewHelper;
import com.galdedex.wzh_lib.base.WzhBaseAdapter;
import com.galdedex.wzh_lib.base.WzhBaseViewHolder;
import com.galdedex.wzh_lib.base.WzhLoadUi;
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

public class StoreDescActivity extends BaseActivity implements WzhLoadUi.ILoadUiListener{
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_center_title)
    TextView tvTitle;
    @BindView(R.id.rv_list)
    SwipeMenuRecyclerView rvList;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;
    @BindView(R.id.fl_list)
    FrameLayout flList;
    @BindView(R.id.view_bar)
    View viewBar;
    @BindView(R.id.view_state_bar)
    View viewStateBar;

    /**
     * Puts the loading/empty/error states over flList. It calls back into this activity through
     * ILoadUiListener.
     */
    private WzhLoadUi mWzhLoadUi;

    /**
     * Stays null until getStoreInfo answers. loadResult, the header and every click target read
     * it.
     */
    private StoreModel mStoreModel;
    /**
     * Replaced wholesale by each course response. initSuccess swaps a null for an empty list so
     * the adapter never gets null.
     */
    private List<CourseModel> courseModelList;
    private StoreCourseAdapter adapter;
    private String id;
    private String name;

    /**
     * Packs id and name as extras under the keys "id" and "name"; initData reads them back by
     * those keys.
     */
    public static void start(Context context, String id, String name){
        WzhAppUtil.startActivity(context, StoreDescActivity.class, new String[]{"id", "name"}, new Object[]{id, name}, null, null);
    }

    @Override
    protected void initData() {
        id=getIntent().getStringExtra("id");
        name=getIntent().getStringExtra("name");
        tvTitle.setText(name);
        viewBar.setVisibility(View.VISIBLE);
        mWzhLoadUi=new WzhLoadUi(this);
        mWzhLoadUi.addLoadView(flList, this);
        try {
            CommonUtil.setStatusBar(this, false);
            // From KitKat on, viewStateBar is given the status bar's height. The try also catches
            // a failed cast of its layout params.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                LinearLayout.LayoutParams lp= (LinearLayout.LayoutParams) viewStateBar.getLayoutParams();
                lp.height=WzhUiUtil.getStatusBarHeight();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initTitleBar() {
        rlBaseTitle.setVisibility(View.GONE);
    }

    @Override
    protected int viewId() {
        return R.layout.activity_title_list;
    }

    @Override
    public void loadData() {
        loadStoreDesc();
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        return mWzhLoadUi.checkLoadData(mStoreModel);
    }

    @Override
    public void initSuccess() {
        L.i("initSuccess");
        if (mStoreModel!=null){
            if (courseModelList==null){
                courseModelList=new ArrayList<>();
            }
            // A refresh reruns the whole chain, store then courses. Both callbacks stop the
            // spinner when they finish.
            srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadStoreDesc();
                }
            });
            adapter=new StoreCourseAdapter(courseModelList);
            // Building the header here, after the store has loaded, is what lets setHeadPager fill
            // it. Before this point the pager field is null.
            adapter.addHeaderView(getHeadView());
            rvList.setLayoutManager(new LinearLayoutManager(this));
            rvList.setHasFixedSize(true);
            rvList.setAdapter(adapter);
            rvList.addOnScrollListener(listener);
        }
    }

    /**
     * Derives the bar's alpha from how far the header, list position 0, has scrolled off the top.
     */
    private RecyclerView.OnScrollListener listener=new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager layoutManager= (LinearLayoutManager) rvList.getLayoutManager();
            int position = layoutManager.findFirstVisibleItemPosition();
            // Once the header is fully off screen the method returns early, so the bar keeps the
            // last alpha it was given.
            if (position > 0) {
                return;
            }
            // 获取可视的第一个view
            View topView = layoutManager.findViewByPosition(position);
            int itemHeight = topView.getHeight();
            int top = itemHeight - topView.getTop();
            // 算出滑动的距离
            int h = top - itemHeight;
            float f = h * 2.1F / itemHeight * 1.0f;
            // The bar, the fake status bar and the title all fade together, using the same value.
            ViewHelper.setAlpha(viewBar, WzhUiUtil.evaluate(f, 0.0F, 1.0F));
            ViewHelper.setAlpha(viewStateBar, WzhUiUtil.evaluate(f, 0.0F, 1.0F));
            ViewHelper.setAlpha(tvTitle, WzhUiUtil.evaluate(f, 0.0F, 1.0F));
        }
    };

    /**
     * Fills the header text views from mStoreModel. It needs getHeadView to have run first, or the
     * TextView fields are null.
     */
    private void setStoreDesc(){
        tv_info.setText("机构介绍："+mStoreModel.getStoreInfo());
        Spannable spannable = new SpannableString(tv_info.getText());
        // Characters 0 to 5 are the five-character label prefix. Only that prefix gets 16dp text
        // and the normal text colour; the store text after it is left plain.
        spannable.setSpan(new AbsoluteSizeSpan(WzhUiUtil.dip2px(this, 16)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTextNormal)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_info.setText(spannable);
        // The area value is shown with a square-metre unit appended.
        tv_area.setText(mStoreModel.getStoreArea()+"㎡");
        tv_phone.setText(mStoreModel.getStorePhone());
        DataHelper dataHelper = new DataHelper(this);
        // DataHelper turns the province, city and district ids into names. They are joined with no
        // separator, followed by the street address.
        tv_address.setText(dataHelper.getProvinceName(mStoreModel.getProvId()) +
                dataHelper.getCityName(mStoreModel.getCityId()) +
                dataHelper.getDistrictName(mStoreModel.getDistId()) +
                mStoreModel.getAddress());
    }

    /**
     * Header views, found in getHeadView. They stay null until initSuccess builds the header.
     */
    private LinearLayout mLl_ha_dot;
    private WzhAutoScrollViewPager mAvp_ha_content;

    private TextView tv_info,tv_area,tv_phone,tv_address;

    /**
     * Inflates the header layout with flList as the parent argument. It stores the child views in
     * fields, shows the area, store and address rows, and wires their clicks.
     */
    private View getHeadView() {
        View view = WzhUiUtil.getContentView(this, R.layout.head_store_desc_rv, flList);
        mAvp_ha_content = (WzhAutoScrollViewPager) view.findViewById(R.id.avp_ha_content);
        mLl_ha_dot = (LinearLayout) view.findViewById(R.id.ll_ha_dot);
        tv_info= (TextView) view.findViewById(R.id.tv_store_info);
        tv_area= (TextView) view.findViewById(R.id.tv_store_area);
        view.findViewById(R.id.ll_store_area).setVisibility(View.VISIBLE);
        view.findViewById(R.id.ll_store).setVisibility(View.VISIBLE);
        view.findViewById(R.id.ll_store_address).setVisibility(View.VISIBLE);

        // These rows and the address text are routed to onClick with this activity as the
        // listener, since ButterKnife binds only iv_back.
        view.findViewById(R.id.rl_store_day_course).setOnClickListener(this);
        view.findViewById(R.id.rl_store_teacher).setOnClickListener(this);

        tv_phone= (TextView) view.findViewById(R.id.tv_store_phone);
        tv_address= (TextView) view.findViewById(R.id.tv_store_address);
        tv_address.setOnClickListener(this);
        // The pager and text views now exist and mStoreModel is set, so the header is filled
        // immediately.
        setHeadPager();

        return view;
    }

    private List<String> mallIndexList = new ArrayList<>();
    /**
     * Rebuilds the image list from the store and restarts auto-scrolling, then refreshes the text.
     * On the first store response this does nothing, because the pager is still null.
     */
    private void setHeadPager() {
        L.i("setHeadPager");
        if (mAvp_ha_content != null) {
            mAvp_ha_content.setDePgId(R.mipmap.course_bg3);
            mallIndexList.clear();
            // The envment field is a comma-separated list of image paths, e.g. "a.jpg,b.jpg"
            // becomes two pages. Clearing the list first stops a refresh from appending
            // duplicates.
            for (String path : mStoreModel.getEnvment().split(",")) {
                mallIndexList.add(path);
            }
            mAvp_ha_content.setImageIds(mallIndexList);
            mAvp_ha_content.setChangeDotImgIds(R.drawable.circle_10_wg);
            mAvp_ha_content.setLinearLayout(mLl_ha_dot);
            mAvp_ha_content.startAutoScrollPager();
            setStoreDesc();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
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

    /**
     * Posts the user credentials and the store id. On success it stores the model, refreshes the
     * header, and chains to the course list request.
     */
    private void loadStoreDesc() {
        Map<String, String> params = new HashMap<>();
        CommonUtil.putUserIdWithToken(params);
        params.put("storeId", id);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/courseApiController/getStoreInfo", params, new WzhRequestCallback<StoreModel>() {
            @Override
            public void onResponse(StoreModel storeModel) {
                mStoreModel=storeModel;
                setHeadPager();
                loadStoreCourseList();
            }
            @Override
            public void onError() {
                // A failed store request ends loading here, with mStoreModel unchanged. On a first
                // load that is still null, so loadResult reports failure.
                mWzhLoadUi.loadDataFinish();
                srlList.setRefreshing(false);
            }
        });
    }

    /**
     * Fetches courses for the same store with type "1". Success or failure, it ends both the load
     * UI and the refresh spinner.
     */
    private void loadStoreCourseList() {
        Map<String, String> params = new HashMap<>();
        CommonUtil.putUserIdWithToken(params);
        params.put("storeId", id);
        params.put("type", "1");
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.1:8080/api/courseApiController/getStoreCourseList", params, new WzhRequestCallback<List<CourseModel>>() {
            @Override
            public void onResponse(List<CourseModel> response) {
                courseModelList=response;
                mWzhLoadUi.loadDataFinish();
                srlList.setRefreshing(false);
            }
            @Override
            public void onError() {
                mWzhLoadUi.loadDataFinish();
                srlList.setRefreshing(false);
            }
        });
    }

    @OnClick({R.id.iv_back})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_store_day_course:
                DayCourseActivity.start(this, mStoreModel.getId(), mStoreModel.getType());
                break;
            case R.id.rl_store_teacher:
                Intent intent = new Intent(this, TeacherStyleActivity.class);
                intent.putExtra("storeId", mStoreModel.getId());
                startActivity(intent);
                break;
            case R.id.tv_store_address:
                NavigationActivity.start(this,mStoreModel.getLng(),mStoreModel.getLat(),mStoreModel.getAddress());
                break;
        }
    }

    /**
     * Shows each course as an icon and a name. A tap opens that course's detail page.
     */
    private class StoreCourseAdapter extends WzhBaseAdapter<CourseModel>{

        public StoreCourseAdapter(List<CourseModel> listData) {
            super(listData, R.layout.item_store_desc_service_type, false);
        }

        @Override
        protected void updateItemView(WzhBaseViewHolder holder, CourseModel model, int position) {
            // default_bg is passed as the default image for the icon.
            WzhUiUtil.loadImage(StoreDescActivity.this, model.getIcon(), holder.getView(R.id.iv_sdst_icon), R.drawable.default_bg);
            holder.setText(R.id.tv_sdst_type_name, model.getName());
        }

        @Override
        protected void onItemClick(View view, CourseModel model, int position) {
            StoreCourseDescActivity.start(StoreDescActivity.this, model.getId(), model.getName());
        }

        @Override
        protected void loadMoreData() {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter!=null){
            adapter=null;
        }
        rvList.removeOnScrollListener(listener);
    }
}
