// Stand-in for the Baidu search SDK (not served): city search against the app's places file (assets/places.json).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PlaceBook;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * searchInCity answers later on the main thread. A place matches when the city names its province,
 * city or district, and the keyword is part of its name, address, district, street or business area.
 * Matches come in file order, 10 per page (page 0 first); an empty page gives getAllPoi() null and
 * error RESULT_NOT_FOUND.
 */
public class PoiSearch {
    private static final int PAGE_SIZE = 10;

    private OnGetPoiSearchResultListener mListener;
    private boolean mDestroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (mDestroyed || option == null) {
            return false;
        }
        final String city = option.city;
        final String keyword = option.keyword;
        final int pageNum = option.pageNum;
        PlaceBook.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mListener != null) {
                    mListener.onGetPoiResult(answer(city, keyword, pageNum));
                }
            }
        });
        return true;
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
    }

    private static PoiResult answer(String city, String keyword, int pageNum) {
        List<PoiInfo> matches = new ArrayList<>();
        for (PlaceBook.Place place : PlaceBook.places()) {
            boolean inCity = PlaceBook.sameRegion(place.province, city) || PlaceBook.sameRegion(place.city, city) || PlaceBook.sameRegion(place.district, city);
            if (inCity && keyword != null && !keyword.isEmpty()
                    && (place.name.contains(keyword) || place.address.contains(keyword) || place.district.contains(keyword)
                    || place.street.contains(keyword) || place.business.contains(keyword))) {
                matches.add(place.toPoiInfo());
            }
        }
        PoiResult result = new PoiResult();
        int from = pageNum * PAGE_SIZE;
        if (pageNum < 0 || from >= matches.size()) {
            result.allPoi = null;
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.allPoi = new ArrayList<>(matches.subList(from, Math.min(matches.size(), from + PAGE_SIZE)));
            result.error = SearchResult.ERRORNO.NO_ERROR;
        }
        return result;
    }
}
