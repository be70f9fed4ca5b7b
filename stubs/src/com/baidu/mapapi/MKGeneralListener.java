package com.baidu.mapapi;

/** Stand-in for the Baidu Map SDK's engine listener (the SDK can't be had here). */
public interface MKGeneralListener {
    void onGetNetworkState(int iError);

    void onGetPermissionState(int iError);
}
