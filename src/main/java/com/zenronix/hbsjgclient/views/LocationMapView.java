/*
 * Lets MapView handle each touch first; a release the map doesn't consume hides pop when it is
 * set, and every event is reported as handled.
 */
package com.zenronix.hbsjgclient.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;

/**
 * The traffic screen's map: a touch on the map closes the "my location" popup.
 */
public class LocationMapView extends MapView {
	public static PopupOverlay pop = null;

	public LocationMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!super.onTouchEvent(event) && pop != null && event.getAction() == MotionEvent.ACTION_UP) {
			pop.hidePop();
		}
		return true;
	}
}
