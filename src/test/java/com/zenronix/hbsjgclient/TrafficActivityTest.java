package com.zenronix.hbsjgclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** J22–J24: road information per column and tab for the city, and the map on the device's location. */
public class TrafficActivityTest extends AppTestBase {

    private static void collect(View view, List<String> titles) {
        if (view.getId() == R.id.trafficInfo && view.isShown()) {
            titles.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), titles);
            }
        }
    }

    private static Callable<Boolean> pageShows(final TrafficActivity traffic, final String title) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> titles = new ArrayList<>();
                collect(traffic.findViewById(R.id.vPager), titles);
                return titles.contains(title) && !titles.contains("全省：路况第一条");
            }
        };
    }

    @Test
    public void aTabShowsItsColumnForTheCityAndTheMapFindsTheDevice() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.59);
        fix.setLongitude(114.30);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MainApplication.getInstance().currentCity = "武汉";
        TrafficActivity traffic = Robolectric.buildActivity(TrafficActivity.class).setup().get();
        waitFor(pageShows(traffic, "武汉：路况第一条"));
        traffic.findViewById(R.id.current_traffic).performClick();
        waitFor(pageShows(traffic, "武汉：路况实拍第一条"));

        MapView map = (MapView) traffic.findViewById(R.id.bmapView);
        assertEquals(30590000, map.getController().getMapCenter().getLatitudeE6());
        assertTrue(map.isTraffic());
    }
}
