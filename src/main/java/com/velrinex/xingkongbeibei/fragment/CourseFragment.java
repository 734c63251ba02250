/*
 * Builds the course home screen: a store list under a header that holds an auto-scrolling banner
 * and a paged grid of course categories. Loading runs as a chain of requests. getImg fetches
 * banner images, then, while no location is known, loadCourse fetches categories and asks for
 * permissions. When they are granted, the location client reports a position and loadStore fetches
 * stores for it; a refusal calls loadStore without a position. Each request ends by stopping the
 * loading view and the refresh spinner, except successful getImg and loadCourse calls, which hand
 * on to the next step.
 */
package com.velrinex.xingkongbeibei.fragment;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.activity.IndexSearchActivity;
import com.velrinex.xingkongbeibei.activity.home.store.NearByEarlyEducationActivity;
import com.velrinex.xingkongbeibei.activity.main.LoginActivity;
import com.velrinex.xingkongbeibei.adapter.MyGridViewAdapter;
import com.velrinex.xingkongbeibei.adapter.MyViewPagerAdapter;
import com.velrinex.xingkongbeibei.adapter.StoreAdapter;
import com.velrinex.xingkongbeibei.base.BaseFragment;
import com.velrinex.xingkongbeibei.model.CourseModel;
import com.velrinex.xingkongbeibei.model.MallIndexModel;
import com.velrinex.xingkongbeibei.model.StoreModel;
import com.velrinex.xingkongbeibei.model.UserModel;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.L;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhLoadNetData;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhBaiduLocationUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhAutoScrollViewPager;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class CourseFragment extends BaseFragment implements WzhLoadUi.ILoadUiListener, BDLocationListener, ViewPager.OnPageChangeListener {

    @BindView(R.id.rv_list)
    SwipeMenuRecyclerView rvList;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;
    @BindView(R.id.fl_list)
    FrameLayout flList;
    private WzhLoadUi mWzhLoadUi;
    private WzhLoadNetData<MallIndexModel> mWzhLoadNetData;
    private StoreAdapter adapter;
    private WzhAutoScrollViewPager mAvp_ha_content;
    private LinearLayout mLl_ha_dot;
    private ViewPager viewPager;
    private List<View> viewPagerList;
    /**
     * Number of category grid pages, set in setNavigation and used to size the dot row.
     */
    private int totalPage;
    /**
     * Number of categories shown on each grid page.
     */
    private int mPageSize = 8;
    private ViewGroup points;
    private ImageView[] ivPoints;
    private int currentPage;

    private List<CourseModel> listDatas = new ArrayList<>();
    private List<StoreModel> storeList = new ArrayList<>();
    private List<String> mallIndexList = new ArrayList<>();
    private LocationClient locationClient;
    private WzhBaiduLocationUtil mWzhBaiduLocationUtil;
    /**
     * latitude and longitude stay 0 until the first location fix, and getImg reads the pair 0,0 as
     * "no location yet".
     */
    private double latitude;
    private double longitude;
    private UserModel userModel;

    @Override
    protected int viewId() {
        return R.layout.recycler_list;
    }

    @Override
    protected void initData() {
        // Without a logged-in user, the fragment opens the login screen and finishes its host
        // activity instead of setting up loading.
        userModel = MainApp.getUserModel();
        if (userModel == null) {
            WzhAppUtil.startActivity(getContext(), LoginActivity.class);
            getActivity().finish();
        } else {
            mWzhLoadNetData = new WzhLoadNetData<MallIndexModel>();
            mWzhLoadUi = new WzhLoadUi(getContext());
            // Registers this fragment as the load listener for flList; the listener callbacks are
            // loadData, loadResult and initSuccess.
            mWzhLoadUi.addLoadView(flList, this);
        }
    }

    @Override
    public void loadData() {
        getImg();
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        return WzhLoadPagerView.LoadTaskResult.SUCCESS;
    }

    @Override
    public void initSuccess() {
        if (getContext() != null) {
            // Only a non-empty list has a last store to flag; an empty list skips this step.
            if (storeList.size() > 0) {
                storeList.get(storeList.size() - 1).setLastOne(true);
            }
            // The adapter and header are built only once, and later calls just refresh the
            // existing adapter.
            if (adapter == null) {
                adapter = new StoreAdapter(getContext(), storeList, R.layout.item_index_store, false);
                // getHeadView assigns viewPager and points, so this first build must happen before
                // addOnPageChangeListener below uses viewPager.
                rvList.addHeaderView(getHeadView());
                rvList.setLayoutManager(new LinearLayoutManager(getContext()));
                rvList.setHasFixedSize(true);
                rvList.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            viewPager.addOnPageChangeListener(this);
            // Pull-to-refresh restarts the whole request chain from getImg.
            srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getImg();
                }
            });
        }
    }

    private void setNavigation() {
        L.i(listDatas.size() + "");
        points.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Page count rounds up: 17 categories at 8 per page give ceil(2.125) = 3 pages, the last
        // holding one item. An empty list gives 0 pages and no dots.
        totalPage = (int) Math.ceil(listDatas.size() * 1.0 / mPageSize);
        //每个页面都是inflate出一个新实例
        viewPagerList = new ArrayList<>();
        for (int i = 0; i < totalPage; i++) {
            GridView gridView = (GridView) inflater.inflate(R.layout.item_course_gridview, viewPager, false);
            // Every page's adapter gets the same listDatas and mPageSize; only the page index i
            // differs.
            gridView.setAdapter(new MyGridViewAdapter(getContext(), listDatas, i, mPageSize));
            viewPagerList.add(gridView);
        }
        viewPager.setAdapter(new MyViewPagerAdapter(viewPagerList));
        // One dot per page, and the first dot starts highlighted to match the page shown first.
        ivPoints = new ImageView[totalPage];
        for (int i = 0; i < ivPoints.length; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.circle_10_blue);
            } else {
                imageView.setBackgroundResource(R.drawable.circle_10_light_blue);
            }

            //保存这个ImageView
            ivPoints[i] = imageView;
            //将这个ImageView添加到布局里面
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 20;
            layoutParams.rightMargin = 20;
            points.addView(imageView, layoutParams);
        }
    }

    private View getHeadView() {
        View headView = WzhUiUtil.getContentView(getContext(), R.layout.head_course_rv, flList);
        mAvp_ha_content = (WzhAutoScrollViewPager) headView.findViewById(R.id.avp_ha_content);
        mLl_ha_dot = (LinearLayout) headView.findViewById(R.id.ll_ha_dot);
        viewPager = (ViewPager) headView.findViewById(R.id.viewPager);
        points = (ViewGroup) headView.findViewById(R.id.points);
        RelativeLayout rlMore = (RelativeLayout) headView.findViewById(R.id.rl_cp_fjzj);

        // The search bar and the more link both go to this fragment's onClick.
        headView.findViewById(R.id.ll_search).setOnClickListener(this);
        rlMore.setOnClickListener(this);


        setHeadPager();
        setNavigation();
        return headView;
    }

    private void setHeadPager() {
        /*头部广告页*/
        if (mAvp_ha_content != null) {
            mAvp_ha_content.setDePgId(R.mipmap.course_bg2);
            mAvp_ha_content.setImageIds(mallIndexList);
            mAvp_ha_content.setChangeDotImgIds(R.drawable.circle_10_wg);
            mAvp_ha_content.setLinearLayout(mLl_ha_dot);
            mAvp_ha_content.startAutoScrollPager();

        }
    }

    @Override
    public void onStart() {//开始轮播
        super.onStart();
        if (mAvp_ha_content != null) {
            mAvp_ha_content.startAutoScrollPager();
        }
    }

    @Override
    public void onStop() {//结束轮播
        super.onStop();
        if (mAvp_ha_content != null) {
            mAvp_ha_content.stopAutoScrollPager();
        }
    }

    private void getImg() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/courseApiController/getCourseIndex", map, new WzhRequestCallback<List<MallIndexModel>>() {
            @Override
            public void onResponse(List<MallIndexModel> response) {
                // Rebuilds the banner image list from the img of each returned MallIndexModel,
                // replacing the previous entries.
                mallIndexList.clear();
                for (MallIndexModel mallIndexModel : response) {
                    mallIndexList.add(mallIndexModel.getImg());
                }
                setHeadPager();
                // Exact 0,0 means no fix has arrived yet, so categories and a location are fetched
                // first; once a fix exists, a refresh goes straight to the store list.
                if (longitude == 0 && latitude == 0) {
                    loadCourse();
                } else {
                    loadStore();
                }
            }

            @Override
            public void onError() {
                mWzhLoadUi.loadDataFinish();
                srlList.setRefreshing(false);
            }
        });
    }

    private void loadCourse() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/courseApiController/getCourseCatlog", map, new WzhRequestCallback<List<CourseModel>>() {
            @Override
            public void onResponse(List<CourseModel> response) {
                listDatas = response;
                setHeadPager();
                // Starting the permission request leads on to the location fix and then the store
                // request.
                requestLocation();
            }

            @Override
            public void onError() {
                mWzhLoadUi.loadDataFinish();
                srlList.setRefreshing(false);
            }
        });
    }

    private void loadStore() {
        Map<String, String> map = new HashMap<>();
        CommonUtil.putUserIdWithToken(map);
        // Coordinates are sent as decimal strings, and before any fix both are 0.0.
        map.put("lng", longitude + "");
        map.put("lat", latitude + "");
        // Asks for the first page of stores, five per page.
        map.put("page", 0 + "");
        map.put("pageSize", 5 + "");
        WzhOkHttpManager.getInstance().wzhPost("https://203.0.113.10:8080/api/courseApiController/getIndexStoreList", map, new WzhRequestCallback<List<StoreModel>>() {
            @Override
            public void onResponse(List<StoreModel> response) {
                if (response != null) {
                    // A null response keeps the previous stores, but loading still ends below.
                    storeList = response;
                    // Before initSuccess has built the adapter there is nothing to refresh, and
                    // initSuccess later creates the adapter from this storeList.
                    if (adapter != null) {
                        adapter.refreshListData(response);
                    }
                }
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

    private void getLocation() {
        locationClient = new LocationClient(getContext());
        // Fixes are delivered to this fragment through onReceiveLocation.
        locationClient.registerLocationListener(this);
        mWzhBaiduLocationUtil = new WzhBaiduLocationUtil(locationClient);
        mWzhBaiduLocationUtil.startLocation();
    }

    private void requestLocation() {
        // Request code 200 ties this request to locationSuccess and locationFail below.
        PermissionGen.needPermission(this, 200,
                new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                }
        );
    }

    @PermissionSuccess(requestCode = 200)
    public void locationSuccess() {
        getLocation();
    }


    @PermissionFail(requestCode = 200)
    public void locationFail() {
        WzhUiUtil.showToast("位置权限已被拒绝");
        // Stores are still requested after a refusal, with the coordinates left at 0.
        loadStore();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        //定位回调
        latitude = bdLocation.getLatitude();
        longitude = bdLocation.getLongitude();
        L.i("latitude:" + latitude + "-----" + "longitude:" + longitude);
        // A single fix is enough, so location updates stop before the stores are loaded.
        mWzhBaiduLocationUtil.stopLocation();
        loadStore();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_search:
                Intent intent = new Intent(getContext(), IndexSearchActivity.class);
                // Passes the current coordinates, which are both 0 until a fix arrives.
                intent.putExtra("longitude", longitude);
                intent.putExtra("latitude", latitude);
                startActivity(intent);
                break;
            case R.id.rl_cp_fjzj:
              // The nearby screen gets a fixed title together with the current coordinates.
              NearByEarlyEducationActivity.start(getContext(),"附近早教",longitude,latitude);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (locationClient != null) {
            // Detaches this fragment from the location client once its view is gone.
            locationClient.unRegisterLocationListener(this);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the dot row in step with the grid page the user swiped to.
        setImageBackground(position);
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void setImageBackground(int selectedPage) {
        // Highlights only the dot at selectedPage and dims all others.
        for (int i = 0; i < ivPoints.length; i++) {
            if (i == selectedPage) {
                ivPoints[i].setBackgroundResource(R.drawable.circle_10_blue);
            } else {
                ivPoints[i].setBackgroundResource(R.drawable.circle_10_light_blue);
            }
        }
    }

}
