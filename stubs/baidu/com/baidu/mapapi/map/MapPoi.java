// Stand-in for the Baidu Map SDK's MapPoi: the stand-in's blank base map has no points of interest, so
// none is ever made and onMapPoiClick is never called.
package com.baidu.mapapi.map;

public class MapPoi {
    private MapPoi() {
    }
}
