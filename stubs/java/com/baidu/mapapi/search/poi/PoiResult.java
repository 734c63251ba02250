// Stand-in for the Baidu search SDK (not served): one page of places found by a city search.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    List<PoiInfo> allPoi;

    /**
     * The page's places, or null when there are none.
     */
    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }
}
