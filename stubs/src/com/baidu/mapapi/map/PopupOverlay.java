package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Stand-in for the Baidu Map SDK's popup bubble (the SDK can't be had here): it keeps what it shows. */
public class PopupOverlay extends Overlay {
    private Bitmap bitmap;
    private GeoPoint point;

    public PopupOverlay(MapView mapView, PopupClickListener listener) {
    }

    public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
        this.bitmap = bitmap;
        this.point = point;
    }

    public void hidePop() {
        bitmap = null;
        point = null;
    }

    public boolean isShowing() {
        return bitmap != null;
    }
}
