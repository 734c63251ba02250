// Stand-in for the Baidu map SDK (not served): a map point of interest; this renderer has none to tap, so it is never handed out.
package com.baidu.mapapi.map;

public final class MapPoi {
    private MapPoi() {
    }
}
