// Stand-in for the Baidu location SDK (not served): reports the position Android's LocationManager gives.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * After start() one callback is always posted to the main thread: the newest last-known location of
 * the GPS, network or passive provider, or a default point (Beijing, 39.9042 / 116.4074) when there is
 * none. While still started, each fresh fix from requestLocationUpdates is delivered too. stop() ends
 * the updates and drops a callback that has not run yet.
 */
public class LocationClient {
    private static final double DEFAULT_LATITUDE = 39.9042;
    private static final double DEFAULT_LONGITUDE = 116.4074;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new CopyOnWriteArrayList<>();
    private boolean mStarted;
    private Runnable mPending;

    private final LocationListener mUpdates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (mStarted && location != null) {
                deliver(toBDLocation(location));
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        Context app = context == null ? null : context.getApplicationContext();
        mContext = app != null ? app : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        Location last = lastKnownLocation();
        final BDLocation first = last != null ? toBDLocation(last) : new BDLocation(DEFAULT_LATITUDE, DEFAULT_LONGITUDE, 0f);
        mPending = new Runnable() {
            @Override
            public void run() {
                mPending = null;
                if (mStarted) {
                    deliver(first);
                }
            }
        };
        mHandler.post(mPending);
        requestUpdates();
    }

    public void stop() {
        mStarted = false;
        if (mPending != null) {
            mHandler.removeCallbacks(mPending);
            mPending = null;
        }
        LocationManager manager = locationManager();
        if (manager != null) {
            try {
                manager.removeUpdates(mUpdates);
            } catch (RuntimeException ignored) {
            }
        }
    }

    private void deliver(BDLocation location) {
        for (BDLocationListener listener : mListeners) {
            listener.onReceiveLocation(location);
        }
    }

    private LocationManager locationManager() {
        if (mContext == null) {
            return null;
        }
        return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    private Location lastKnownLocation() {
        LocationManager manager = locationManager();
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : PROVIDERS) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (RuntimeException ignored) {
                // no permission or no such provider
            }
        }
        return best;
    }

    private void requestUpdates() {
        LocationManager manager = locationManager();
        if (manager == null) {
            return;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (manager.isProviderEnabled(provider)) {
                    manager.requestLocationUpdates(provider, 1000L, 0f, mUpdates, Looper.getMainLooper());
                }
            } catch (RuntimeException ignored) {
                // no permission or no such provider
            }
        }
    }

    /**
     * Latitude and longitude pass through as Android reports them (WGS84), whereas the Baidu
     * client returns converted coordinates (GCJ-02 or BD-09), so the same spot can come out a few
     * hundred metres apart.
     */
    private static BDLocation toBDLocation(Location location) {
        return new BDLocation(location.getLatitude(), location.getLongitude(), location.hasAccuracy() ? location.getAccuracy() : 0f);
    }
}
