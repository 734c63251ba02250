// Stand-in for the Baidu search SDK (not served): the place list GeoCoder and PoiSearch answer from (assets/places.json).
package com.baidu.mapapi.search.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.galdedex.wzh_lib.WzhLibMainApp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads assets/places.json once through the application context (WzhLibMainApp.getContext()). Each
 * entry: name, address, lat, lng, province, city, district, street, streetNumber, business.
 */
public final class PlaceBook {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static List<Place> sPlaces;

    private PlaceBook() {
    }

    public static final class Place {
        public final String name;
        public final String address;
        public final LatLng location;
        public final String province;
        public final String city;
        public final String district;
        public final String street;
        public final String streetNumber;
        public final String business;

        Place(JSONObject o) {
            name = o.optString("name");
            address = o.optString("address");
            location = new LatLng(o.optDouble("lat"), o.optDouble("lng"));
            province = o.optString("province");
            city = o.optString("city");
            district = o.optString("district");
            street = o.optString("street");
            streetNumber = o.optString("streetNumber");
            business = o.optString("business");
        }

        public PoiInfo toPoiInfo() {
            PoiInfo info = new PoiInfo();
            info.name = name;
            info.address = address;
            info.location = location;
            return info;
        }
    }

    /**
     * All places in file order; empty when the file cannot be read.
     */
    public static synchronized List<Place> places() {
        if (sPlaces == null) {
            List<Place> list = new ArrayList<>();
            Context context = WzhLibMainApp.getContext();
            if (context != null) {
                try (InputStream in = context.getAssets().open("places.json")) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    JSONArray array = new JSONArray(out.toString("UTF-8"));
                    for (int i = 0; i < array.length(); i++) {
                        list.add(new Place(array.getJSONObject(i)));
                    }
                } catch (Exception e) {
                    list.clear();
                }
                sPlaces = Collections.unmodifiableList(list);
            } else {
                return list;
            }
        }
        return sPlaces;
    }

    /**
     * Great-circle distance in metres.
     */
    public static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /**
     * True when a region name and a query name are the same, ignoring a trailing 省/市/区/县.
     */
    public static boolean sameRegion(String name, String query) {
        if (name == null || query == null || name.isEmpty() || query.isEmpty()) {
            return false;
        }
        return name.equals(query) || stripSuffix(name).equals(stripSuffix(query));
    }

    private static String stripSuffix(String s) {
        if (s.length() > 2 && "省市区县".indexOf(s.charAt(s.length() - 1)) >= 0) {
            return s.substring(0, s.length() - 1);
        }
        return s;
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
