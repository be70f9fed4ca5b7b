package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Stand-in for the Baidu Map SDK's popup bubble (the SDK can't be had here): it draws nothing. */
public class PopupOverlay extends Overlay {
    public PopupOverlay(MapView mapView, PopupClickListener listener) {
    }

    public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
    }

    public void hidePop() {
    }
}
