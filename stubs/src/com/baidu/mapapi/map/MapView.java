package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Baidu Map SDK's map view (the SDK and its renderer can't be had here): a plain view that
 * keeps its controller, overlays and traffic switch so that the screen holding it runs, and draws no map.
 */
public class MapView extends FrameLayout {
    private final MapController controller = new MapController();
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private boolean traffic;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    /**
     * Zoom controls and the satellite layer are ignored here, where the real view shows them.
     */
    public void setBuiltInZoomControls(boolean on) {
    }

    public void setSatellite(boolean on) {
    }

    public void setTraffic(boolean on) {
        traffic = on;
    }

    public void refresh() {
        invalidate();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void destroy() {
        overlays.clear();
    }

    public void onSaveInstanceState(Bundle state) {
        state.putBoolean("traffic", traffic);
    }

    public void onRestoreInstanceState(Bundle state) {
        traffic = state.getBoolean("traffic", traffic);
    }
}
