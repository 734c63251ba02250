// Stand-in for the Baidu search SDK (not served): answer of a place-detail search (never produced here).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
