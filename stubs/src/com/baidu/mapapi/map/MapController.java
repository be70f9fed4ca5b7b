package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Stand-in for the Baidu Map SDK's map controller (the SDK can't be had here): it keeps the centre and zoom. */
public class MapController {
    private GeoPoint center;
    private float zoom;

    public void enableClick(boolean on) {
    }

    public float setZoom(float level) {
        zoom = level;
        return zoom;
    }

    public void setCenter(GeoPoint point) {
        center = point;
    }

    public void animateTo(GeoPoint point) {
        center = point;
    }

    public GeoPoint getMapCenter() {
        return center;
    }
}
