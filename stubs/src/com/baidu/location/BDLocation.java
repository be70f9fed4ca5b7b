/*
 * The stub's values are fixed at construction, unlike the Baidu SDK's class, which also reports a
 * location type.
 */
package com.baidu.location;

/** Stand-in for the Baidu location SDK's fix (the SDK can't be had here). */
public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float direction;

    public BDLocation(double latitude, double longitude, float radius, float direction) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.direction = direction;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getDerect() {
        return direction;
    }
}
