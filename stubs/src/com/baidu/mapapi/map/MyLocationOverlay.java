package com.baidu.mapapi.map;

/** Stand-in for the Baidu Map SDK's "my location" layer (the SDK can't be had here): it draws nothing. */
public class MyLocationOverlay extends Overlay {
    public enum LocationMode {
        NORMAL, FOLLOWING, COMPASS
    }

    public MyLocationOverlay(MapView mapView) {
    }

    public void setData(LocationData data) {
    }

    public boolean enableCompass() {
        return true;
    }

    public void setLocationMode(LocationMode mode) {
    }

    protected boolean dispatchTap() {
        return false;
    }
}
