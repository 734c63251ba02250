// Stand-in for the Baidu map SDK (not served): base type of what BaiduMap.addOverlay records.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
