/*
 * Shows a paged list of stores fetched from a server, filtered by an optional category id, the
 * device or passed-in coordinates, and a province, city and district chosen through three chained
 * list dialogs. initData reads the intent extras and attaches the loading view, then the
 * ILoadUiListener callbacks drive loading: loadData either requests permissions and a location
 * fix, or loads directly when coordinates came with the intent. Every path ends in loadStore,
 * which posts one page and hands the result to mWzhLoadNetData, whose list the adapter shares. The
 * coordinates, region ids and current page are shared state read by each request.
 */
package com.velrinex.xingkongbeibei.activity.home.store;

import android.Manifest;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import campusfriends.xgh.com.selector.model.CitySelectModel;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.adapter.StoreAdapter;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.Pickers;
import com.velrinex.xingkongbeibei.model.StoreModel;
import com.velrinex.xingkongbeibei.utils.CityDataObtain;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.L;
import com.velrinex.xingkongbeibei.utils.dialog.ListSelectDialog;
import com.galdedex.wzh_lib.base.WzhLoadUi;
import com.galdedex.wzh_lib.http.WzhLoadNetData;
import com.galdedex.wzh_lib.http.WzhOkHttpManager;
import com.galdedex.wzh_lib.http.WzhRequestCallback;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhBaiduLocationUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhLoadPagerView;
import com.galdedex.wzh_lib.view.WzhSwipeRefreshLayout;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 幼儿教育
 */
public class NearByEarlyEducationActivity extends BaseActivity implements WzhLoadUi.ILoadUiListener, BDLocationListener {

    @BindView(R.id.tv_province)
    TextView tvProvince;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.tv_dist)
    TextView tvDist;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.fl_list)
    FrameLayout flList;
    @BindView(R.id.srl_list)
    WzhSwipeRefreshLayout srlList;
    //题目
    private String title;
    /**
     * Category id from the intent; when empty the request omits catlogId and goes to the index
     * store list endpoint instead.
     */
    private String id;
    private LocationClient locationClient;
    private WzhLoadNetData<StoreModel> mWzhLoadNetData;
    private WzhLoadUi mWzhLoadUi;
    private NearStoreAdapter adapter;
    private WzhBaiduLocationUtil mWzhBaiduLocationUtil;
    /**
     * A latitude and longitude of exactly 0 and 0 means no coordinates were passed, which makes
     * loading fetch a location first; onReceiveLocation overwrites both.
     */
    private double latitude;
    private double longitude;
    //省市区的id
    private String provinceId;
    /**
     * These are null before any choice and reset to an empty string when a parent region changes;
     * either way they are still put into every request map.
     */
    private String cityId;
    private String disId;

    /**
     * 启动界面
     *
     * @param mContext
     * @param title    题目
     * @param id       分类id
     */
    public static void start(Context mContext, String title, String id) {
        // Passes no coordinates, so initData reads both as 0 and the first load goes through the
        // location lookup.
        WzhAppUtil.startActivity(mContext, NearByEarlyEducationActivity.class, new String[]{"title", "id"}, new Object[]{title, id}, null, null);
    }

    /**
     * 启动界面
     *
     * @param mContext
     * @param title
     * @param longitude 经度
     * @param latitude  纬度
     */
    public static void start(Context mContext, String title, double longitude, double latitude) {
        // Passes no "id", so loadStore uses the index endpoint and skips the location lookup
        // because the coordinates are already set.
        WzhAppUtil.startActivity(mContext, NearByEarlyEducationActivity.class, new String[]{"title", "longitude", "latitude"}, new Object[]{title, longitude, latitude}, null, null);
    }

    @Override
    protected void initData() {
        title = getIntent().getStringExtra("title");
        id = getIntent().getStringExtra("id");
        // The default of 0 is what marks the coordinates as absent for loadData and the refresh
        // listener.
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        tvBaseCenterTitle.setText(title);
        mWzhLoadNetData = new WzhLoadNetData<>();
        mWzhLoadUi = new WzhLoadUi(this);
        // flList hosts the loading, empty and error views, and this activity receives their load
        // callbacks.
        mWzhLoadUi.addLoadView(flList, this);
        initOptionData();
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected int viewId() {
        return R.layout.activity_store_list;
    }

    @Override
    public void loadData() {
        //说明不是首页过来的
        if (longitude == 0 && latitude == 0) {
            // Nothing loads here directly; the permission callbacks lead to either a location fix
            // or a load with the current coordinates.
            requestLocation();
        } else {
            loadStore(false);
        }
    }

    @Override
    public WzhLoadPagerView.LoadTaskResult loadResult() {
        return mWzhLoadUi.checkLoadData(mWzhLoadNetData.getRefreshList());
    }

    @Override
    public void initSuccess() {
        // The first success builds the adapter over the same list object that mWzhLoadNetData
        // refreshes, so later successes only need a notify.
        if (adapter == null) {
            adapter = new NearStoreAdapter(mWzhLoadNetData.getRefreshList());
            rvList.setLayoutManager(new LinearLayoutManager(this));
            rvList.setHasFixedSize(true);
            rvList.setAdapter(adapter);
        } else {
            if (rvList.getScrollState() == RecyclerView.SCROLL_STATE_IDLE || !rvList.isComputingLayout()) {
                adapter.notifyDataSetChanged();
            }
        }
        // The listener is set again on each success; a pull resets to page 0 and repeats the same
        // location-or-load choice as loadData.
        srlList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //把数据置为第一页
                mWzhLoadNetData.setCurrentNetPage(0);
                //说明不是首页过来的
                if (longitude == 0 && latitude == 0) {
                    requestLocation();
                } else {
                    loadStore(false);
                }
            }
        });

    }

    /**
     * 初始化省市区三级联动数据
     */
    private void initOptionData() {
        // Region data is fetched only while the shared province list is empty, so it is loaded
        // once and reused by all three pickers.
        if (CommonUtil.provinceList.size() == 0)
            CityDataObtain.getCityData(this);
    }


    /**
     * Each province becomes a Pickers of display name and id; the id later goes into provinceId
     * and the request.
     */
    private List<Pickers> getProvinceList() {
        List<Pickers> list = new ArrayList<>();
        for (int i = 0; i < CommonUtil.provinceList.size(); i++) {
            list.add(new Pickers(CommonUtil.provinceList.get(i).getName(), CommonUtil.provinceList.get(i).getId()));
        }
        return list;
    }

    private List<Pickers> getCityList(String content) {
        List<Pickers> list = new ArrayList<>();
        //一对多的list
        List<CitySelectModel> citySelectModelList = CommonUtil.getCityList().get(CommonUtil.getProvinceIndex(content));
        for (int i = 0; i < citySelectModelList.size(); i++) {
            list.add(new Pickers(citySelectModelList.get(i).getName(), citySelectModelList.get(i).getId()));
        }
        return list;
    }

    /**
     * Districts are found in two steps: the province index picks a list of city lists, then the
     * city index, also found by name, picks that city's districts.
     */
    private List<Pickers> getDisList(String provinceContent, String cityContent) {
        List<Pickers> list = new ArrayList<>();
        //以省的位置作为第一个
        int provinceIndex = CommonUtil.getProvinceIndex(provinceContent);
        //一对多的集合
        List<List<CitySelectModel>> listLists = CommonUtil.getDistrictList().get(provinceIndex);
        //一对一的集合
        int cityIndex = CommonUtil.getCityIndex(provinceIndex, cityContent);
        List<CitySelectModel> citySelectModelList = listLists.get(cityIndex);
        for (int i = 0; i < citySelectModelList.size(); i++) {
            list.add(new Pickers(citySelectModelList.get(i).getName(), citySelectModelList.get(i).getId()));
        }
        return list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            // Removes this activity from the last created client so a late location result does
            // not reach a destroyed screen.
            locationClient.unRegisterLocationListener(this);
        }
        if (adapter != null) {
            adapter = null;
        }
    }

    @OnClick({R.id.tv_province, R.id.tv_city, R.id.tv_dist, R.id.iv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_province:
                ListSelectDialog provinceSelect = new ListSelectDialog(this, getProvinceList(), new ListSelectDialog.OnSelectListener() {
                    @Override
                    public void onSelect(Pickers data) {
                        provinceId = data.getShowId();
                        tvProvince.setText(data.getShowConetnt());
                        //重置数据为没有供选择的
                        cityId = "";
                        tvCity.setText("市");
                        disId = "";
                        tvDist.setText("区");
                    }
                });
                provinceSelect.showDialog();
                // The title is applied after the dialog is shown.
                provinceSelect.setTitle("请选择省份");
                break;
            case R.id.tv_city:
                // Cities depend on a chosen province; without one only a toast is shown and no
                // dialog opens.
                if (TextUtils.isEmpty(provinceId)) {
                    WzhUiUtil.showToast("请先选择省份");
                    return;
                }
                ListSelectDialog citySelect = new ListSelectDialog(this, getCityList(WzhAppUtil.getTextTrimContent(tvProvince)), new ListSelectDialog.OnSelectListener() {
                    @Override
                    public void onSelect(Pickers data) {
                        cityId = data.getShowId();
                        tvCity.setText(data.getShowConetnt());
                        //重置数据为没有供选择的
                        disId = "";
                        tvDist.setText("区");
                    }
                });
                citySelect.showDialog();
                citySelect.setTitle("请选择城市");
                break;
            case R.id.tv_dist:
                // Districts need a chosen city, which the province handler clears whenever the
                // province changes.
                if (TextUtils.isEmpty(cityId)) {
                    WzhUiUtil.showToast("请先选择城市");
                    return;
                }
                ListSelectDialog distSelect = new ListSelectDialog(this, getDisList(WzhAppUtil.getTextTrimContent(tvProvince), WzhAppUtil.getTextTrimContent(tvCity)), new ListSelectDialog.OnSelectListener() {
                    @Override
                    public void onSelect(Pickers data) {
                        disId = data.getShowId();
                        tvDist.setText(data.getShowConetnt());
                    }
                });
                distSelect.showDialog();
                distSelect.setTitle("请选择区县");
                break;
            case R.id.iv_search:
                // A search restarts from page 0 and replaces the list using the current region ids
                // and coordinates.
                WzhWaitDialog.showDialog(this);
                mWzhLoadNetData.setCurrentNetPage(0);
                loadStore(false);
                break;
        }
    }

    private void getLocation() {
        //获取定位等数据
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(this);
        mWzhBaiduLocationUtil = new WzhBaiduLocationUtil(locationClient);
        mWzhBaiduLocationUtil.startLocation();
    }

    /**
     * 检索权限
     */
    private void requestLocation() {
        // Request code 200 ties this request to the annotated success and failure methods below.
        PermissionGen.needPermission(this, 200,
                new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }
        );
    }

    //检索权限成功
    @PermissionSuccess(requestCode = 200)
    public void locationSuccess() {
        getLocation();
    }

    //检索权限失败
    @PermissionFail(requestCode = 200)
    public void locationFail() {
        WzhUiUtil.showToast("位置权限已被拒绝");
        // Still loads on denial, sending whatever coordinates are held, which are 0 and 0 if no
        // fix was ever received.
        loadStore(false);
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        latitude = bdLocation.getLatitude();
        longitude = bdLocation.getLongitude();
        L.i("latitude:" + latitude + "-----longitude:" + longitude);
        // Stops after the first fix, so every refresh without passed-in coordinates requests a
        // fresh location.
        mWzhBaiduLocationUtil.stopLocation();
        loadStore(false);
    }

    private void loadStore(boolean isLoadMore) {
        Map<String, String> map = new HashMap<>();
        //添加用户id和token
        CommonUtil.putUserIdWithToken(map);
        if (!TextUtils.isEmpty(id)) {
            map.put("catlogId", id);
        }
        // Coordinates go as decimal strings, so missing ones are sent as "0.0".
        map.put("lng", longitude + "");
        map.put("lat", latitude + "");
        map.put("provId", provinceId);
        map.put("cityId", cityId);
        map.put("distId", disId);
        // The page is 0 after a refresh or search and is advanced by loadMoreData before a
        // load-more request.
        map.put("page", mWzhLoadNetData.getCurrentNetPage() + "");
        //默认每页十个
        map.put("pageSize", "10");
        // An empty id selects the index list; otherwise the category-specific list is requested.
        String url = TextUtils.isEmpty(id) ? "https://203.0.113.1:8080/api/courseApiController/getIndexStoreList" : "https://203.0.113.1:8080/api/courseApiController/getStoreListByCatlogId";
        WzhOkHttpManager.getInstance().wzhPost(url, map, new WzhRequestCallback<List<StoreModel>>() {
            @Override
            public void onResponse(List<StoreModel> response) {
                // isLoadMore tells the shared list holder whether this response is an extra page
                // or a fresh first page; the adapter and refresh layout are passed so it can
                // update them.
                mWzhLoadNetData.setRefreshList(response, srlList, adapter, isLoadMore);
                mWzhLoadUi.loadDataFinish();
            }

            @Override
            public void onError() {
                mWzhLoadNetData.setRefreshError(srlList, adapter);
                // Both outcomes end the loading state so the load view stops waiting.
                mWzhLoadUi.loadDataFinish();
            }
        });
    }

    /**
     * Reuses the shared store adapter with the round item layout, adding paging through this
     * activity's request.
     */
    private class NearStoreAdapter extends StoreAdapter {

        public NearStoreAdapter(List<StoreModel> listData) {
            super(NearByEarlyEducationActivity.this, listData, R.layout.item_store_round, true);
        }

        @Override
        protected void loadMoreData() {
            L.i("loadMoreData");
            // The page counter is raised before the request, so from page 0 the next load asks for
            // page 1.
            mWzhLoadNetData.mCurrentNetPage++;
            loadStore(true);
        }
    }
}
