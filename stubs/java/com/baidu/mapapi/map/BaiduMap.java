// Stand-in for the Baidu map SDK (not served): the map state a MapView draws (markers, my location, type, centre/zoom, click listener).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final MapView mView;
    private int mMapType = MAP_TYPE_NORMAL;
    private MyLocationData mLocationData;
    private boolean mMyLocationEnabled;
    private OnMapClickListener mOnMapClickListener;
    private final List<OverlayOptions> mOverlays = new ArrayList<>();
    private MapStatus mMapStatus = new MapStatus(new LatLng(39.9042, 116.4074), 12f);

    BaiduMap(MapView view) {
        mView = view;
    }

    public void setMapType(int mapType) {
        mMapType = mapType;
        refresh();
    }

    public int getMapType() {
        return mMapType;
    }

    public void setMyLocationData(MyLocationData data) {
        mLocationData = data;
        refresh();
    }

    public MyLocationData getLocationData() {
        return mLocationData;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        refresh();
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    /**
     * Removes every overlay.
     */
    public void clear() {
        mOverlays.clear();
        refresh();
    }

    /**
     * This stub returns nothing, whereas Baidu's addOverlay returns the Overlay it created.
     */
    public void addOverlay(OverlayOptions options) {
        if (options != null) {
            mOverlays.add(options);
            refresh();
        }
    }

    public List<OverlayOptions> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(mOverlays));
    }

    /**
     * Moves to the update's centre and zoom at once; the duration is not animated.
     */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        if (update == null) {
            return;
        }
        LatLng target = update.target != null ? update.target : mMapStatus.target;
        float zoom = Math.max(3f, Math.min(21f, update.zoom));
        mMapStatus = new MapStatus(target, zoom);
        refresh();
    }

    public MapStatus getMapStatus() {
        return mMapStatus;
    }

    List<OverlayOptions> overlays() {
        return mOverlays;
    }

    void dispatchClick(LatLng latLng) {
        if (mOnMapClickListener != null) {
            mOnMapClickListener.onMapClick(latLng);
        }
    }

    private void refresh() {
        if (mView != null) {
            mView.invalidate();
        }
    }

    /**
     * onMapPoiClick is never called in this stub, because MapView dispatches only onMapClick; the
     * Baidu map calls it when a labelled place is tapped.
     */
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }
}
