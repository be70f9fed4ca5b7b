package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Stand-in for the Baidu Map SDK's map controller (the SDK can't be had here): there is no map to move. */
public class MapController {
    public void enableClick(boolean on) {
    }

    public float setZoom(float level) {
        return level;
    }

    public void setCenter(GeoPoint point) {
    }

    public void animateTo(GeoPoint point) {
    }
}
