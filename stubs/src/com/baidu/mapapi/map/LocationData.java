package com.baidu.mapapi.map;

/** Stand-in for the Baidu Map SDK's location record (the SDK can't be had here). */
public class LocationData {
    public double latitude;
    public double longitude;
    public float accuracy;
    public float direction;
}
