/*
 * Shows a store's position on a Baidu map and offers turn-by-turn navigation to it in Baidu Maps
 * or Amap. The caller passes longitude, latitude and address as string extras through start().
 * initData reads them, places a marker and centres the map, and starts a single device location
 * fix behind a wait dialog. onReceiveLocation stores that fix and stops locating. The title-bar
 * button then uses the fix as the route's start and the store as its end. The map view's resume,
 * pause and destroy calls follow the activity's lifecycle.
 */
package com.velrinex.xingkongbeibei.activity.home.store;

import android.content.Context;
import android.view.View;

import butterknife.BindView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.velrinex.xingkongbeibei.R;
import com.velrinex.xingkongbeibei.base.BaseActivity;
import com.velrinex.xingkongbeibei.utils.dialog.SelectMapDialog;
import com.galdedex.wzh_lib.util.WzhAppUtil;
import com.galdedex.wzh_lib.util.WzhBaiduLocationUtil;
import com.galdedex.wzh_lib.util.WzhUiUtil;
import com.galdedex.wzh_lib.view.WzhWaitDialog;

public class NavigationActivity extends BaseActivity implements BDLocationListener {

    private BaiduMap mBaiduMap;
    private String latitudeStr;
    private String longitudeStr;
    private String address;
    private WzhBaiduLocationUtil mWzhBaiduLocation;
    /**
     * Stays null until the first fix arrives; navigation is refused while it is null.
     */
    private BDLocation mBDLocation;
    @BindView(R.id.mv_view)
    MapView mvView;

    public static void start(Context context, String longitudeStr, String latitudeStr, String address) {
        // Extras are keyed by the parameter names, and initData reads them back under the same
        // keys.
        WzhAppUtil.startActivity(context, NavigationActivity.class, new String[]{"longitudeStr", "latitudeStr", "address"}, new Object[]{longitudeStr, latitudeStr, address}, null, null);
    }

    @Override
    protected void initTitleBar() {
        // The right title-bar text is the navigation button, and onClick routes its id to the
        // map-choice dialog.
        tvBaseRight.setVisibility(View.VISIBLE);
        tvBaseRight.setText("导航");
    }

    @Override
    protected int viewId() {
        return R.layout.activity_navigation_location;
    }

    @Override
    protected void initData() {
        address = getIntent().getStringExtra("address");
        longitudeStr = getIntent().getStringExtra("longitudeStr");
        latitudeStr = getIntent().getStringExtra("latitudeStr");
        // The store address doubles as the screen title.
        tvBaseCenterTitle.setText(address);
        mBaiduMap = mvView.getMap();
        mvView.showZoomControls(false);
        //百度定位
        LocationClient locationClient = new LocationClient(this);
        mWzhBaiduLocation = new WzhBaiduLocationUtil(locationClient);
        locationClient.registerLocationListener(this);
        // The wait dialog is shown before locating starts and is hidden only in onReceiveLocation.
        WzhWaitDialog.showDialog(this);
        mWzhBaiduLocation.startLocation();
        showStoreLocation();
    }

    /**
     * 显示地图坐标
     */
    private void showStoreLocation() {
        // Both extras must be numeric text, since Double.parseDouble throws on null or non-numeric
        // input.
        double longitude = Double.parseDouble(longitudeStr);
        double latitude = Double.parseDouble(latitudeStr);
        // LatLng takes latitude first, the reverse of the order in start().
        LatLng point = new LatLng(latitude, longitude);
        mWzhBaiduLocation.addMarker(mBaiduMap, point, R.mipmap.course_icon_dz);
        mWzhBaiduLocation.movePointLocation(mBaiduMap, point);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_base_right:
                showSelectNaviDialog();
                break;
        }
    }


    private void showSelectNaviDialog() {
        if (mBDLocation == null) {
            // Until the first fix arrives, the button only shows a toast asking the user to wait.
            WzhUiUtil.showToast("正在定位，请稍后");
            return;
        }
        LatLng startLocation = new LatLng(mBDLocation.getLatitude(),
                mBDLocation.getLongitude());
        final LatLng endLocation = new LatLng(Double.parseDouble(latitudeStr), Double.parseDouble(longitudeStr));
        if (endLocation == null) {
            WzhUiUtil.showToast("终点位置有误,无法导航");
        } else {
            SelectMapDialog dialog = new SelectMapDialog(this, new SelectMapDialog.OnMapSelectListener() {
                @Override
                public void onBaidu() {
                    //百度导航
                    WzhBaiduLocationUtil.goToBaiduNavi(NavigationActivity.this, startLocation, endLocation);
                }

                @Override
                public void onGaode() {
                    // Amap is given the same start and end points as the Baidu choice above.
                    WzhBaiduLocationUtil.goToAmapNavi(NavigationActivity.this, startLocation, endLocation);
                }
            });
            dialog.showDialog();
        }
    }



    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        mBDLocation = bdLocation;
        // Location stops after the first callback, so the start point is the one fix taken on
        // entry and is not updated as the user moves.
        mWzhBaiduLocation.stopLocation();
        WzhWaitDialog.hideDialog();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // MapView has to get the activity's resume, pause and destroy calls to manage its own
        // rendering.
        if (mvView != null) mvView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mvView != null) mvView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mvView != null) mvView.onDestroy();
        // Location is stopped here as well, in case no fix arrived before the screen closed.
        if (mWzhBaiduLocation != null) mWzhBaiduLocation.stopLocation();
    }
}
