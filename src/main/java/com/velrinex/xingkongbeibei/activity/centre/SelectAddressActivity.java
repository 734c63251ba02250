/*
 * Lets the user pick an address on a Baidu map and hands it back to other screens through a local
 * broadcast named "select_address". Several inputs each lead to a reverse geocode or a city POI
 * search: a device location fix, a map tap, a region picked in the province/city/district picker,
 * or a keyword search. Those results fill the bottom list and, depending on isFollow, the shared
 * AddressModel. The picker is built only after the first successful reverse geocode, and map taps
 * are handled only after the first location fix. Tapping a list entry writes its coordinates and
 * name into the model, broadcasts it and closes the screen.
 */
package com.velrinex.xingkongbeibei.activity.centre;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import campusfriends.xgh.com.selector.OptionsPickerView;
import campusfriends.xgh.com.selector.utils.DataHelper;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velrinex.xingkongbeibei.MainApp;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.adapter.SelectAddressRecyclerAdapter;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.model.AddressModel;
import com.velrinex.xingkongbeibei.utils.BaiduMapLocationUtil;
import com.velrinex.xingkongbeibei.utils.CommonUtil;
import com.velrinex.xingkongbeibei.utils.FastClick;
import com.velrinex.xingkongbeibei.utils.L;
import com.velrinex.xingkongbeibei.utils.TextViewSetTextUtils;
import com.galdedex.wzh_lib.util.WzhUiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener for the search button, set in initData, and for the
 * province row, set through the binding. It is also its own location callback and the list's
 * load-more callback.
 */
public class SelectAddressActivity extends BaseActivity implements View.OnClickListener, BaiduMapLocationUtil.OnNotifyLocationListener, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.mp)
    MapView mp;
    @BindView(R.id.tv_map_province)
    TextView tv_map_province;
    @BindView(R.id.et_map_address)
    EditText et_map_address;
    @BindView(R.id.tv_select_address_determine)
    TextView tv_select_address_determine;
    @BindView(R.id.ll_select_address)
    LinearLayout ll_select_address;
    @BindView(R.id.rv_select_address)
    RecyclerView rv_select_address;
    @BindView(R.id.tv_select_address_null)
    TextView tv_select_address_null;

    private BaiduMap baiduMap;
    private GeoCoder geoCoder;
    /**
     * Address being edited, never null after initData. It is filled from the intent, the picker,
     * reverse geocoding and finally the chosen list entry, and is sent in the broadcast.
     */
    private AddressModel mAddressModel;
    /**
     * Null until the first successful reverse geocode builds it through defaultCheck, so the
     * province row ignores taps until then.
     */
    private OptionsPickerView pvOptions;
    private SelectAddressRecyclerAdapter mSelectAddressRecyclerAdapter;
    /**
     * Mirror of the adapter's data, reassigned after each replace or append.
     */
    private List<PoiInfo> list = new ArrayList<>();

    /**
     * Page of the current POI search: 0 replaces the list and any higher page appends to it.
     */
    private int pageNum = 0;
    /**
     * City and keyword of the last search, reused by load-more; a search only runs when both are
     * non-empty.
     */
    private String searchCity = "";
    private String searchText = "";
    // When true, the map follows the first search result instead of the picked point
    private boolean isFollow = false;

    /**
     * District id of the previous picker choice, so choosing the same district again does not
     * start a new search.
     */
    private String oldDistrictId = "";

    /**
     * Opens the screen only when FastClick allows it, so quick repeated taps do not stack copies.
     * NEW_TASK lets a non-activity context start it, and the model travels as a serializable extra
     * under "model".
     */
    public static void start(Context mContext, AddressModel model) {
        if (FastClick.isFastClick()) {
            Intent intent = new Intent(mContext, SelectAddressActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("model", model);
            mContext.startActivity(intent);
        }
    }

    @Override
    protected int viewId() {
        return R.layout.activity_select_address;
    }

    @Override
    protected void initTitleBar() {
        tvBaseCenterTitle.setText("\u9009\u62e9\u5730\u5740");
    }

    @Override
    protected void initData() {
        tv_select_address_determine.setOnClickListener(this);

        // The utility reports fixes back through onLocation, which is what first centers the map
        // and enables map taps.
        BaiduMapLocationUtil baiduMapLocationUtil = new BaiduMapLocationUtil();
        baiduMapLocationUtil.setOnNotifyLocationListener(this);

        baiduMap = mp.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mp.showZoomControls(false);
        geoCoder = GeoCoder.newInstance();
        // poiSearch is set by a field initializer at construction, so it already exists when its
        // listener is registered here.
        poiSearch.setOnGetPoiSearchResultListener(mGetPoiSearchResultListener);

        // A passed model seeds the region label; without one an empty model is used, so later
        // setters never meet null.
        mAddressModel = (AddressModel) getIntent().getSerializableExtra("model");
        if (mAddressModel != null) {
            TextViewSetTextUtils.setText(tv_map_province, mAddressModel.getProvinceName(), mAddressModel.getCityName(), mAddressModel.getDistrictName());
            L.i("" + mAddressModel.toString());
        } else {
            mAddressModel = new AddressModel();
        }
        initWindowView();
    }

    /**
     * Sizes the result panel to a third of the screen height and wires the list, with load-more
     * calls coming back to onLoadMoreRequested.
     */
    private void initWindowView() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_select_address.getLayoutParams();
        layoutParams.height = WzhUiUtil.getScreenHeight() / 3;
        rv_select_address.setLayoutManager(new LinearLayoutManager(this));
        mSelectAddressRecyclerAdapter = new SelectAddressRecyclerAdapter();
        mSelectAddressRecyclerAdapter.setOnLoadMoreListener(this, rv_select_address);
        rv_select_address.setAdapter(mSelectAddressRecyclerAdapter);
        mSelectAddressRecyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked entry's coordinates and name replace the model's. Street is cleared
                // so no street from an earlier reverse geocode stays with the new place. Receivers
                // of the broadcast get the whole model, including the region set earlier, and the
                // screen then closes.
                PoiInfo info = mSelectAddressRecyclerAdapter.getData().get(position);
                mAddressModel.setLng("" + info.location.longitude);
                mAddressModel.setLat("" + info.location.latitude);
                mAddressModel.setAddress(info.name);
                mAddressModel.setStreet("");
                Intent intent1 = new Intent("select_address");
                intent1.putExtra("model", mAddressModel);
                LocalBroadcastManager.getInstance(MainApp.getContext()).sendBroadcast(intent1);
                finish();
            }
        });
    }

    /**
     * Builds the province / city / district picker with the given default selection.
     */
    private void initOptionPicker(int mOption1, int mOption2, int mOption3) {
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                // Names and ids are copied from the three lookup tables at the chosen indices, and
                // the label shows the new region.
                mAddressModel.setProvinceName(CommonUtil.getProvinceModel(option1).getName());
                mAddressModel.setProvinceId(CommonUtil.getProvinceModel(option1).getId());
                mAddressModel.setCityName(CommonUtil.getCityModel(option1, option2).getName());
                mAddressModel.setCityId(CommonUtil.getCityModel(option1, option2).getId());
                mAddressModel.setDistrictName(CommonUtil.getDistrictModel(option1, option2, option3).getName());
                mAddressModel.setDistrictId(CommonUtil.getDistrictModel(option1, option2, option3).getId());
                TextViewSetTextUtils.setText(tv_map_province, mAddressModel.getProvinceName(), mAddressModel.getCityName(), mAddressModel.getDistrictName());

                // Only a change of district triggers a search, using the city as the search city
                // and the district as the keyword. isFollow is set so the first result moves the
                // map there. For example, picking district B after A searches B from page 0, while
                // picking A twice searches only once.
                if (!oldDistrictId.equals(mAddressModel.getDistrictId())) {
                    String mCity;
                    // One fixed city name is replaced by another fixed name for the search. When
                    // the district name equals that same first string, the keyword stays empty, so
                    // poiSearch returns without searching.
                    if ("\u53f0\u6e7e".equals(mAddressModel.getCityName())) {
                        mCity = "\u53f0\u5317";
                    } else {
                        mCity = mAddressModel.getCityName();
                    }
                    String district;
                    if ("\u53f0\u6e7e".equals(mAddressModel.getDistrictName())) {
                        district = "";
                    } else {
                        district = mAddressModel.getDistrictName();
                    }
                    isFollow = true;
                    searchCity = mCity;
                    searchText = district;
                    pageNum = 0;
                    poiSearch();
                }
                // A null id is turned into an empty string so the equals call above always has a
                // receiver.
                oldDistrictId = mAddressModel.getDistrictId();
                if (oldDistrictId == null) {
                    oldDistrictId = "";
                }
            }
        })
                .setSubCalSize(18)
                .setLineSpacingMultiplier(1.5f)
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setSelectOptions(mOption1, mOption2, mOption3)
                .isDialog(true)
                .build();
        pvOptions.setPicker(CommonUtil.getProvinceList(), CommonUtil.getCityList(), CommonUtil.getDistrictList());
    }

    @Override
    @OnClick(R.id.ll_map_province)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_map_province:
                // The picker opens only once the district table has entries and the picker has
                // been built.
                if (CommonUtil.getDistrictList().size() > 0 && pvOptions != null) {
                    pvOptions.show();
                }
                break;
            case R.id.tv_select_address_determine:
                // Search button: looks for the typed text using the model's district name as the
                // search city. isFollow makes the map jump to the first hit; empty text only shows
                // a toast.
                isFollow = true;
                if (TextUtils.isEmpty(et_map_address.getText().toString())) {
                    WzhUiUtil.showToast("\u8bf7\u8f93\u5165\u8981\u641c\u7d22\u7684\u5185\u5bb9");
                    return;
                }
                searchCity = mAddressModel.getDistrictName();
                searchText = et_map_address.getText().toString();
                pageNum = 0;
                poiSearch();
                break;
        }
    }

    @Override
    public void onLocation(BDLocation location) {
        // A device fix cancels following, so the reverse geocode below writes into the model.
        // Coordinates stored in the model win over the fix, so a passed address reopens at its own
        // point; an empty lat or lng string falls back to the device value.
        isFollow = false;
        location.getLongitude();
        double lat;
        if (mAddressModel != null && !TextUtils.isEmpty(mAddressModel.getLat())) {
            lat = Double.parseDouble(mAddressModel.getLat());
        } else {
            lat = location.getLatitude();
        }

        double lng;
        if (mAddressModel != null && !TextUtils.isEmpty(mAddressModel.getLng())) {
            lng = Double.parseDouble(mAddressModel.getLng());
        } else {
            lng = location.getLongitude();
        }
        LatLng mLatLng = new LatLng(lat, lng);
        setBaiduMapMoveMiddle(mLatLng);
        MyLocationData.Builder builder = new MyLocationData.Builder();
        // Accuracy always comes from the device fix, even when the position comes from the model.
        builder.accuracy(location.getRadius());
        builder.latitude(lat);
        builder.longitude(lng);
        MyLocationData myLocationData = builder.build();
        baiduMap.setMyLocationData(myLocationData);
        // Map taps are handled only after this first fix has arrived.
        baiduMap.setOnMapClickListener(myMapClick);
        reverseGeoCode(mLatLng);
    }

    /**
     * A tap places the single marker, recenters on the tapped point and reverse geocodes it.
     * isFollow is cleared so that result is written into the model.
     */
    BaiduMap.OnMapClickListener myMapClick = new BaiduMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng mLatLng) {
            isFollow = false;
            setBaiduMapMarker(mLatLng);
            setBaiduMapMoveMiddle(mLatLng);
            reverseGeoCode(mLatLng);
        }

        @Override
        public boolean onMapPoiClick(MapPoi mapPoi) {
            return false;
        }
    };

    /**
     * Asks the geocoder for the address at a point, and the answer arrives later in the listener
     * built here. Each call installs a new listener on the shared geocoder, replacing the previous
     * one.
     */
    private void reverseGeoCode(LatLng mLatLng) {
        if (mAddressModel == null) {
            mAddressModel = new AddressModel();
        }
        L.i("province:latLng=" + mLatLng.latitude + " " + mLatLng.longitude);
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            public void onGetGeoCodeResult(GeoCodeResult result) {
                if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    String address = result.getAddress();
                    L.e("Address:" + address);
                    String mCity, mProvince, mDistrict, mStreet, mStreetNumber;
                    ReverseGeoCodeResult.AddressComponent addressDetail = result.getAddressDetail();
                    mCity = addressDetail.city;
                    mProvince = addressDetail.province;
                    mDistrict = addressDetail.district;
                    mStreet = addressDetail.street;
                    mStreetNumber = addressDetail.streetNumber;
                    L.e("province:" + mProvince + "   city:" + mCity + "  district:" + mDistrict + "  street:" + mStreet + "   streetNumber:" + mStreetNumber + " " + isFollow);
                    DataHelper dataHelper = new DataHelper(SelectAddressActivity.this);
                    // Region names from the result are mapped to ids through the selector's data
                    // tables.
                    String provinceId = dataHelper.getProvinceId(mProvince);
                    String cityId = dataHelper.getCityId(mCity);
                    String districtId = dataHelper.getDistrictId(mDistrict);
                    L.e("provinceId:" + provinceId + "  cityId:" + cityId + "   districtId:" + districtId);

                    TextViewSetTextUtils.setText(tv_map_province, mProvince, mCity, mDistrict);
                    // The picker is built on the first success only, preselected at the geocoded
                    // region.
                    if (pvOptions == null) {
                        defaultCheck(mProvince, mCity, mDistrict);
                    }
                    // The district and business circle become the search pair, so load-more
                    // continues around this point starting at page 1.
                    String businessCircle = result.getBusinessCircle();
                    searchCity = mDistrict;
                    searchText = businessCircle;
                    pageNum = 0;
                    // POIs near the point replace the list; with none, the empty view is shown
                    // instead.
                    if (result.getPoiList() != null && result.getPoiList().size() > 0) {
                        tv_select_address_null.setVisibility(View.GONE);
                        rv_select_address.setVisibility(View.VISIBLE);
                        mSelectAddressRecyclerAdapter.setNewData(result.getPoiList());
                        rv_select_address.scrollToPosition(0);
                        list = mSelectAddressRecyclerAdapter.getData();
                    } else {
                        tv_select_address_null.setVisibility(View.VISIBLE);
                        rv_select_address.setVisibility(View.GONE);
                    }
                    // An address passed in keeps the model's region once; afterwards it is cleared
                    if (!TextUtils.isEmpty(mAddressModel.getAddress())) {
                        L.i("province:11=" + mAddressModel.getAddress());
                        isFollow = true;
                        mAddressModel.setAddress("");
                    }
                    // The model's ids, names, coordinates and street are overwritten only when not
                    // following. After a search, a picker choice or the first result for a passed
                    // address, the model keeps its region.
                    if (!isFollow) {
                        mAddressModel.setProvinceId(provinceId);
                        mAddressModel.setCityId(cityId);
                        mAddressModel.setDistrictId(districtId);
                        mAddressModel.setProvinceName(mProvince);
                        mAddressModel.setCityName(mCity);
                        mAddressModel.setDistrictName(mDistrict);
                        LatLng latLng = result.getLocation();
                        // Coordinates come from the result's location and are stored as strings.
                        mAddressModel.setLng("" + latLng.longitude);
                        mAddressModel.setLat("" + latLng.latitude);
                        mAddressModel.setStreet(mStreet);
                    }
                } else {
                    // A null or failed result only shows a toast and leaves the model unchanged.
                    WzhUiUtil.showToast("\u672a\u80fd\u83b7\u53d6\u5f53\u524d\u5730\u5740");
                }
            }
        };
        geoCoder.setOnGetGeoCodeResultListener(listener);
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(mLatLng));
    }

    /**
     * Converts names to picker indices level by level, each looked up within the one above, then
     * builds the picker with that selection.
     */
    private void defaultCheck(String mProvince, String mCity, String mDistrict) {
        int mOption1, mOption2, mOption3;
        mOption1 = CommonUtil.getProvinceIndex(mProvince);
        mOption2 = CommonUtil.getCityIndex(mOption1, mCity);
        mOption3 = CommonUtil.getDistrictIndex(mOption1, mOption2, mDistrict);
        initOptionPicker(mOption1, mOption2, mOption3);
    }

    private void setBaiduMapMarker(LatLng mLatLng) {
        // clear removes every overlay first, so only one marker is on the map at a time.
        baiduMap.clear();
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.baidu_location);
        OverlayOptions option = new MarkerOptions()
                .position(mLatLng)
                .icon(bitmap);
        baiduMap.addOverlay(option);
    }

    private void setBaiduMapMoveMiddle(LatLng mLatLng) {
        // Zoom level 19 with a 2000 ms animation. The my-location layer is switched on so the
        // location data set in onLocation is drawn.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(mLatLng, 19);
        baiduMap.animateMapStatus(mapStatusUpdate, 2000);
        baiduMap.setMyLocationEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView must receive each lifecycle step from the activity.
        mp.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mp.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mp.onDestroy();
        // The geocoder and POI search are released when the screen goes away, and the location
        // layer is turned off.
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        if (poiSearch != null) {
            poiSearch.destroy();
        }
        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(false);
        }
    }


    private PoiSearch poiSearch = PoiSearch.newInstance();

    private void poiSearch() {
        // Returns without searching when the search object or either half of the pair is missing.
        if (poiSearch == null || TextUtils.isEmpty(searchCity) || TextUtils.isEmpty(searchText)) {
            return;
        }
        // The callback reads pageNum again to tell a first page from a later one.
        PoiCitySearchOption poiSearchOption = new PoiCitySearchOption().city(searchCity).keyword(searchText).pageNum(pageNum);
        poiSearch.searchInCity(poiSearchOption);
    }

    OnGetPoiSearchResultListener mGetPoiSearchResultListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            // The current pageNum, not the page that was requested, decides between replacing and
            // appending.
            List<PoiInfo> poiInfos = poiResult.getAllPoi();
            L.i("\u5174\u8da3\u70b9\uff1a" + poiInfos);
            if (pageNum == 0) {
                if (poiInfos != null && poiInfos.size() > 0) {
                    tv_select_address_null.setVisibility(View.GONE);
                    rv_select_address.setVisibility(View.VISIBLE);
                    // When following, the first hit becomes the map center and marker and is
                    // reverse geocoded. Because isFollow stays true, that geocode later replaces
                    // the list and label but leaves the model's region alone.
                    if (isFollow) {
                        LatLng mLatLng = poiInfos.get(0).location;
                        setBaiduMapMoveMiddle(mLatLng);
                        setBaiduMapMarker(mLatLng);
                        reverseGeoCode(mLatLng);
                    }
                    mSelectAddressRecyclerAdapter.setNewData(poiInfos);
                    rv_select_address.scrollToPosition(0);
                    list = mSelectAddressRecyclerAdapter.getData();
                } else {
                    tv_select_address_null.setVisibility(View.VISIBLE);
                    rv_select_address.setVisibility(View.GONE);
                }
            } else {
                // For later pages, the loading footer is settled and results are appended. A page
                // with fewer than 10 entries, or an empty page, ends paging: 10 results keep
                // load-more open, while 7 close it.
                mSelectAddressRecyclerAdapter.loadMoreComplete();
                if (poiInfos != null && poiInfos.size() > 0) {
                    mSelectAddressRecyclerAdapter.addData(poiInfos);
                    if (poiInfos.size() < 10) {
                        mSelectAddressRecyclerAdapter.loadMoreEnd(true);
                    }
                } else {
                    mSelectAddressRecyclerAdapter.loadMoreEnd(true);
                }
                list = mSelectAddressRecyclerAdapter.getData();
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    };

    @Override
    public void onLoadMoreRequested() {
        // Advances the page, then repeats the last city and keyword pair. Without a pair there is
        // nothing to search, so the list ends here.
        if (TextUtils.isEmpty(searchCity) || TextUtils.isEmpty(searchText)) {
            mSelectAddressRecyclerAdapter.loadMoreEnd(true);
            return;
        }
        // Incremented before searching so the callback sees a nonzero page and appends; the first
        // load-more after a fresh search asks for page 1.
        pageNum++;
        poiSearch();
    }
}
