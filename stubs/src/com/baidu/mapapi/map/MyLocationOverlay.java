package com.baidu.mapapi.map;

/** Stand-in for the Baidu Map SDK's "my location" layer (the SDK can't be had here): it keeps the fix it is given. */
public class MyLocationOverlay extends Overlay {
    public enum LocationMode {
        NORMAL, FOLLOWING, COMPASS
    }

    private LocationData data;
    private LocationMode mode = LocationMode.NORMAL;

    public MyLocationOverlay(MapView mapView) {
    }

    public void setData(LocationData data) {
        this.data = data;
    }

    public LocationData getMyLocation() {
        return data;
    }

    public boolean enableCompass() {
        return true;
    }

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    protected boolean dispatchTap() {
        return false;
    }
}
