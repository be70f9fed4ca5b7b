package com.baidu.platform.comapi.basestruct;

/** Stand-in for the Baidu Map SDK's point in micro-degrees (the SDK can't be had here). */
public class GeoPoint {
    /**
     * Both values are dropped, while the real point keeps them.
     */
    public GeoPoint(int latitudeE6, int longitudeE6) {
    }
}
