/*
 * Starts and stops a Baidu LocationClient supplied by the caller, adds icon markers, and animates
 * a BaiduMap to a point at a fixed zoom. It also builds direction URIs for the Baidu Map or Amap
 * app. Both navigation methods end in openMapApp, which shows a toast when no app can take the
 * URI. Only the Amap path converts points through bd09ToGcj02; Baidu points are passed unchanged.
 */
package com.galdedex.wzh_lib.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

/**
 * Wraps a Baidu LocationClient (the caller registers its own listener on it), map marker / centre
 * helpers, and driving directions in the Baidu Map or Amap app.
 */
public class WzhBaiduLocationUtil {

    /**
     * Zoom level used by movePointLocation; ANIMATE_MS is its animation time in milliseconds.
     */
    private static final float ZOOM = 16f;
    private static final int ANIMATE_MS = 500;

    private final LocationClient mLocationClient;

    public WzhBaiduLocationUtil(LocationClient locationClient) {
        mLocationClient = locationClient;
    }

    public void startLocation() {
        mLocationClient.start();
    }

    public void stopLocation() {
        mLocationClient.stop();
    }

    public void addMarker(BaiduMap baiduMap, LatLng point, int iconResId) {
        baiduMap.addOverlay(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(iconResId)));
    }

    /**
     * Centres the map on point.
     */
    public void movePointLocation(BaiduMap baiduMap, LatLng point) {
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, ZOOM), ANIMATE_MS);
    }

    /**
     * Driving directions start -> end (Baidu coordinates) in the Baidu Map app.
     */
    public static void goToBaiduNavi(Activity activity, LatLng start, LatLng end) {
        StringBuilder uri = new StringBuilder("baidumap://map/direction?");
        // A null start leaves out the origin parameter; for example, start (39.9, 116.4) adds
        // "origin=39.9,116.4&". end is dereferenced and must not be null.
        if (start != null) {
            uri.append("origin=").append(start.latitude).append(',').append(start.longitude).append('&');
        }
        uri.append("destination=").append(end.latitude).append(',').append(end.longitude).append("&mode=driving");
        openMapApp(activity, uri.toString(), "未安装百度地图");
    }

    /**
     * Driving directions start -> end in the Amap app (the points are turned from Baidu's BD-09 into
     * Amap's GCJ-02 coordinates).
     */
    public static void goToAmapNavi(Activity activity, LatLng start, LatLng end) {
        StringBuilder uri = new StringBuilder("androidamap://route?sourceApplication=");
        // The package name is URI-encoded because it goes into a query parameter.
        uri.append(Uri.encode(activity.getPackageName()));
        if (start != null) {
            // Each converted array is read as {lat, lng}, matching the slat/slon and dlat/dlon
            // parameters.
            double[] s = bd09ToGcj02(start.latitude, start.longitude);
            uri.append("&slat=").append(s[0]).append("&slon=").append(s[1]);
        }
        double[] e = bd09ToGcj02(end.latitude, end.longitude);
        uri.append("&dlat=").append(e[0]).append("&dlon=").append(e[1]).append("&dev=0&t=0");
        openMapApp(activity, uri.toString(), "未安装高德地图");
    }

    private static void openMapApp(Activity activity, String uri, String notInstalledTip) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // resolveActivity returns null when no installed app handles the URI scheme, and then only
        // the tip is shown. The catch turns a failed start into the same tip.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            WzhUiUtil.showToast(notInstalledTip);
            return;
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            WzhUiUtil.showToast(notInstalledTip);
        }
    }

    /**
     * Returns {lat, lng}. Fixed offsets are first subtracted from the point. Its distance from the
     * origin and its angle are then adjusted by small sine and cosine terms and turned back into
     * rectangular form. Index 0 comes from y (latitude) and index 1 from x (longitude).
     */
    private static double[] bd09ToGcj02(double lat, double lng) {
        double xPi = Math.PI * 3000.0 / 180.0;
        double x = lng - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }
}
