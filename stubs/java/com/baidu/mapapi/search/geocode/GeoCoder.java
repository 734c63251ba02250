// Stand-in for the Baidu search SDK (not served): reverse geocoding against the app's places file (assets/places.json).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceBook;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * reverseGeoCode answers later on the main thread: the address fields of the nearest place (within
 * 100 km) with the queried point as location, and up to 10 places within 3 km, nearest first (always
 * at least the nearest). No place in reach: error RESULT_NOT_FOUND.
 */
public class GeoCoder {
    private static final double MAX_DISTANCE = 100000;
    private static final double NEARBY_DISTANCE = 3000;
    private static final int NEARBY_COUNT = 10;

    private OnGetGeoCoderResultListener mListener;
    private boolean mDestroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (mDestroyed || option == null || option.location == null) {
            return false;
        }
        final LatLng point = option.location;
        PlaceBook.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mListener != null) {
                    mListener.onGetReverseGeoCodeResult(answer(point));
                }
            }
        });
        return true;
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
    }

    private static ReverseGeoCodeResult answer(final LatLng point) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = point;
        List<PlaceBook.Place> sorted = new ArrayList<>(PlaceBook.places());
        Collections.sort(sorted, new Comparator<PlaceBook.Place>() {
            @Override
            public int compare(PlaceBook.Place a, PlaceBook.Place b) {
                return Double.compare(PlaceBook.distance(point, a.location), PlaceBook.distance(point, b.location));
            }
        });
        if (sorted.isEmpty() || PlaceBook.distance(point, sorted.get(0).location) > MAX_DISTANCE) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return result;
        }
        PlaceBook.Place nearest = sorted.get(0);
        result.address = nearest.address;
        result.businessCircle = nearest.business;
        ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
        detail.province = nearest.province;
        detail.city = nearest.city;
        detail.district = nearest.district;
        detail.street = nearest.street;
        detail.streetNumber = nearest.streetNumber;
        result.addressDetail = detail;
        List<PoiInfo> nearby = new ArrayList<>();
        for (PlaceBook.Place place : sorted) {
            if (nearby.size() >= NEARBY_COUNT || (!nearby.isEmpty() && PlaceBook.distance(point, place.location) > NEARBY_DISTANCE)) {
                break;
            }
            nearby.add(place.toPoiInfo());
        }
        result.poiList = nearby;
        result.error = SearchResult.ERRORNO.NO_ERROR;
        return result;
    }
}
