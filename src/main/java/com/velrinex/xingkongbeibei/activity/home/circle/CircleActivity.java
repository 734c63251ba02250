/*
 * Shows a scrolling list of circle posts in one of two modes, chosen by the "type" extra: "1" is
 * the parent circle, with a post-count header and a fading title bar, and "2" is the user's own
 * posts. WzhLoadUi wraps flList and calls back loadData, loadResult and initSuccess, while
 * WzhLoadNetData holds the shared list and the current page counter. In mode "1" the count request
 * runs first and starts the list request from its success callback. Pull-to-refresh, the activity
 * result and load-more all reuse loadCircleList. EventBus updates replace single posts in place.
 */
package com.velrinex.xingkongbeibei.activity.home.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.adapter.AllCircleAdapter;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.CircleModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.nineoldandroids.view.ViewHelper;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhLoadNetData;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleActivity extends BaseActivity implements WzhLoadUi.ILoadUiListener {

    /**
     * Count label inside the header; it stays null until getCircleHeadView runs, so the count
     * callback checks it before writing.
     */
    private TextView mTv_item_hc_num;

    /**
     * Passes the mode as the "type" extra that initData reads.
     */
    public static void start(Context context,String type){
        WzhAppUtil.startActivity(context
                ,CircleActivity.class
                ,new String[]{"type"}
                ,new Object[]{type}
                ,null
                ,null);
    }

    @BindView(R.id.iv_circle_back)
    ImageView ivCircleBack;
    @BindView(R.id.iv_circle_edit)
    ImageView ivCircleEdit;
    @BindView(R.id.rv_list)
    SwipeMenuRecyclerView rvList;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;
    @BindView(R.id.fl_list)
    FrameLayout flList;
    @BindView(R.id.tv_circle_title)
    TextView tvCircleTitle;
    @BindView(R.id.iv_circle_title)
    ImageView ivCircleTitle;
    @BindView(R.id.view_state_bar)
    View viewStateBar;

    private String type = "1";//1家长圈 2我的帖子
    private CircleAdapter mCircleAdapter;
    private WzhLoadUi mWzhLoadUi;
    private WzhLoadNetData<CircleModel> mWzhLoadNetData;
    /**
     * Count text with a "帖" suffix, or "--帖" when the response is not valid JSON; the header reads
     * it when it is built.
     */
    private String mCircleNum;

    @Override
    protected void initTitleBar() {
        rlBaseTitle.setVisibility(View.GONE);
    }

    @Override
    protected int viewId() {
        return R.layout.activity_circle;
    }

    @Override
    protected void initData() {
        // The intent extra replaces the default "1".
        type = getIntent().getStringExtra("type");
        //透明状态栏@针对4.4以上版本
        if(TextUtils.equals(type,"1")){
            // Only mode "1" gets the transparent status bar; from KitKat on, viewStateBar is sized
            // to the status bar height so that the strip the scroll listener fades covers it.
            try {
                CommonUtil.setStatusBar(this, false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewStateBar.getLayoutParams();
                    lp.height = WzhUiUtil.getStatusBarHeight();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        tvCircleTitle.setText(type.equals("1")?"家长圈":"我的帖子");
        ivCircleBack.setSelected(true);
        ivCircleEdit.setSelected(true);
        ivCircleEdit.setVisibility(type.equals("1")?View.VISIBLE:View.GONE);

        // Both helpers must exist before addLoadView, which ties the loading view to flList and to
        // this listener.
        mWzhLoadNetData = new WzhLoadNetData<>();
        //创建加载视图
        mWzhLoadUi = new WzhLoadUi(this);
        mWzhLoadUi.addLoadView(flList, this);

        //注册EventBus刷新帖子
        EventBus.getDefault().register(this);
    }

    @Override
    public void loadData() {
        // Mode "1" loads the count first, and loadCircleNum then requests the list; mode "2"
        // requests the list directly.
        if(type.equals("1")){
            loadCircleNum();
        }else{
            loadCircleList(false);
        }
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        // The load state is judged only from the list held by mWzhLoadNetData.
        return mWzhLoadUi.checkLoadData(mWzhLoadNetData.getRefreshList());
    }

    @Override
    public void initSuccess() {
        //列表顶部边距调整
        if(type.equals("2")){
            // Mode "2" has no header, so the list is pushed down 56dp to clear the title bar.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) srlList.getLayoutParams();
            lp.setMargins(0,WzhUiUtil.dip2px(this,56),0,0);
        }
        // The adapter is handed the same list object that mWzhLoadNetData fills, so later
        // responses reach it through setRefreshList.
        mCircleAdapter = new CircleAdapter(mWzhLoadNetData.getRefreshList());
        //布局背景透明,直接显示当前界面背景
        flList.setBackgroundResource(android.R.color.transparent);
        rvList.setBackgroundResource(android.R.color.transparent);
        //创建列表头部
        if(type.equals("1"))
            rvList.addHeaderView(getCircleHeadView());
        //创建垂直列表布局管理器
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(mCircleAdapter);
        //创建模拟下拉刷新容器布局监听
        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(type.equals("1")){
                    // A refresh restarts at page 0; mode "1" also refetches the count before the
                    // list.
                    mWzhLoadNetData.setCurrentNetPage(0);
                    loadCircleNum();
                }else{
                    //重置为起始页
                    mWzhLoadNetData.setCurrentNetPage(0);
                    loadCircleList(false);
                }
            }
        });
        // Only mode "1" has the header the fade effect measures, so only it gets the listener.
        if(type.equals("1"))
            rvList.addOnScrollListener(listener);
    }

    /**
     * 创建家长圈头部
     * */
    private View getCircleHeadView(){
        // Inflated against flList; mCircleNum is already set if the count request finished first.
        View view = WzhUiUtil.getContentView(this, R.layout.item_head_circle,flList);
        TextView tv_item_hc_title = view.findViewById(R.id.tv_item_hc_title);
        mTv_item_hc_num = view.findViewById(R.id.tv_item_hc_num);
        mTv_item_hc_num.setText(mCircleNum);
        tv_item_hc_title.setText("家长圈");
        return view;
    }

    /**
     * 获取家长圈帖子总数
     */
    private void loadCircleNum(){
        Map<String,String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        WzhOkHttpManager.getInstance()
        .wzhPost("https://203.0.113.1:8080/api/loopApiController/getCountLoop", map, new WzhRequestCallback<String>() {
            @Override
            public void onResponse(String count) {
                try {
                    // For example, a response of {"count":12} gives "12帖".
                    mCircleNum = new JSONObject(count).optString("count") + "帖";
                } catch (JSONException e) {
                    mCircleNum = "--帖";
                    e.printStackTrace();
                }
                if(mTv_item_hc_num!=null)
                    mTv_item_hc_num.setText(mCircleNum);
                // The list request is made only after the count succeeds; on error the spinner
                // stops and the load UI finishes without a list request.
                loadCircleList(false);
            }

            @Override
            public void onError() {
                srlList.setRefreshing(false);
                mWzhLoadUi.loadDataFinish();
            }
        });
    }

    /**
     * 加载帖子列表
     * */
    private void loadCircleList(final boolean isLoadMore){
        Map<String,String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        // "type" is always "2", "loopType" carries the screen mode, and pages hold 10 posts,
        // starting from the shared counter.
        map.put("type","2");
        map.put("loopType",type);
        map.put("page",String.valueOf(mWzhLoadNetData.getCurrentNetPage()));
        map.put("pageSize", String.valueOf(10));
        WzhOkHttpManager.getInstance()
        .wzhPost("https://203.0.113.1:8080/api/loopApiController/getLoopList", map, new WzhRequestCallback<List<CircleModel>>() {
            @Override
            public void onResponse(List<CircleModel> circleModels) {
                // isLoadMore tells the helper whether this is a next page or a first page.
                mWzhLoadNetData.setRefreshList(circleModels,
                srlList,
                mCircleAdapter,
                isLoadMore);
                mWzhLoadUi.loadDataFinish();
            }

            @Override
            public void onError() {
                // On failure the helper gets the refresh layout and adapter so it can reset their
                // state.
                mWzhLoadNetData.setRefreshError(srlList, mCircleAdapter);
                mWzhLoadUi.loadDataFinish();
            }
        });
    }

    @Override
    @OnClick({R.id.iv_circle_back,R.id.iv_circle_edit})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.iv_circle_back:{
                finish();
            }
            break;
            case R.id.iv_circle_edit:{
                // The edit button is visible only in mode "1".
                PublishCircleActivity.start(this,2);
            }
            break;
        }
    }

    @Subscribe
    public void refreshCircleModel(CircleModel circleModel){
        if(mCircleAdapter!=null){
            List<CircleModel> circleModels = mCircleAdapter.getListData();
            for (int i = 0; i < circleModels.size(); i++) {
                CircleModel c = circleModels.get(i);
                if(c.getId().equals(circleModel.getId())){
                    mCircleAdapter.getListData().set(i,circleModel);
                    mCircleAdapter.notifyItemChanged(i,circleModel);
                    break;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 with result 200 reloads the list from page 0 and shows the spinner
        // while it loads.
        if(requestCode==100
        &&resultCode==200){
            srlList.setRefreshing(true);
            mWzhLoadNetData.setCurrentNetPage(0);
            loadCircleList(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here balances the register call in initData. The scroll listener is
        // removed whether or not it was added.
        EventBus.getDefault().unregister(this);
        if(rvList!=null)
            rvList.removeOnScrollListener(listener);
        if(mCircleAdapter!=null)
            mCircleAdapter = null;
        Glide.get(this).clearMemory();
        System.gc();
        super.onDestroy();
    }

    /** =============================================================================
     *                             适配器实现家长圈帖子
     * =============================================================================
     */
    /**
     * 帖子列表适配器
     */
    private class CircleAdapter extends AllCircleAdapter{

        /**
         * Passes the item layout, the value 2 and whether this is mode "2".
         */
        public CircleAdapter(List<CircleModel> listData) {
            super(CircleActivity.this,listData
                    , R.layout.item_circle
                    ,2
                    ,type.equals("2"));
        }

        @Override
        protected void loadMoreData() {
            // Advances the page before the request, so a load-more for page 0 asks for page 1; a
            // refresh resets the counter to 0.
            mWzhLoadNetData.mCurrentNetPage++;
            loadCircleList(true);
        }

        @Override
        protected void onItemClick(View view,CircleModel circleModel, int position) {
            super.onItemClick(view, circleModel, position);
            // Posts flagged as deleted show a toast instead of opening the detail screen.
            if(!circleModel.isDelete()) {
                CircleDetailActivity.start(CircleActivity.this, circleModel);
            }else{
                WzhUiUtil.showToast("帖子不存在");
            }
        }

    }

    /** =============================================================================
     *                                 帖子及标题的滚动效果
     * =============================================================================
     */
    /**
     * 滚动监听
     */
    private RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager layoutManager = (LinearLayoutManager) rvList.getLayoutManager();
            //当前列表的第一个视图View的位置
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            //仅在头部可见时处理
            if (firstPosition <= 0) {
                /**
                 * 获取第一个视图View
                 * */
                View firstView = layoutManager.findViewByPosition(firstPosition);
                //头部的高度
                int topHeight=firstView.getHeight();
                //头部高度减去头部顶部位置
                int scrollY = topHeight - firstView.getTop();
                //头部滚出的距离乘以2.1再除以头部高度即为透明度
                float value = (scrollY - topHeight)*2.1f / topHeight*1.0f;
                //使标题和状态栏渐变效果动画
                ViewHelper.setAlpha(ivCircleTitle, WzhUiUtil.evaluate(value,0.0f,1.0f));
                // The same value drives the title text and the status bar strip, so all three fade
                // together.
                ViewHelper.setAlpha(tvCircleTitle, WzhUiUtil.evaluate(value,0.0f,1.0f));
                ViewHelper.setAlpha(viewStateBar, WzhUiUtil.evaluate(value,0.0f,1.0f));
            }
        }
    };

}
