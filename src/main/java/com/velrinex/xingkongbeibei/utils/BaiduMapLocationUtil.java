package com.velrinex.xingkongbeibei.utils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.velrinex.xingkongbeibei.MainApp;

/**
 * Starts locating on construction and hands the first fix to the listener on the main thread,
 * then stops locating.
 */
public class BaiduMapLocationUtil {

    private OnNotifyLocationListener mListener;
    private final LocationClient mLocationClient;
    private boolean mLocated;

    public BaiduMapLocationUtil() {
        mLocationClient = new LocationClient(MainApp.getContext());
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(final BDLocation location) {
                if (location == null || mLocated) {
                    return;
                }
                mLocated = true;
                mLocationClient.stop();
                // Posted, so a fix that arrives while the caller is still setting up reaches it
                // once it is ready.
                MainApp.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onLocation(location);
                        }
                    }
                });
            }
        });
        mLocationClient.start();
    }

    public void setOnNotifyLocationListener(OnNotifyLocationListener listener) {
        this.mListener = listener;
    }

    public interface OnNotifyLocationListener {
        void onLocation(BDLocation location);
    }
}
