// Stand-in for the Baidu search SDK (not served): answer of a forward geocode (only its error is read).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
