package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Baidu location SDK's client (the SDK can't be had here): while started it hands the
 * device's last known location, when there is one, to its listeners on the main thread.
 */
public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Delivers at most one fix per call, taken from the device's cached location, where Baidu's
     * client works out fresh fixes and repeats them every scan span.
     */
    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
    }

    public int requestLocation() {
        if (!started) {
            return 1;
        }
        final Location last = lastKnown();
        if (last == null) {
            return 2;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Coordinates are Android's raw ones; Baidu's client converts them to the chosen
                // coordinate type.
                BDLocation fix = new BDLocation(last.getLatitude(), last.getLongitude(), last.getAccuracy(), last.getBearing());
                for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                    if (started) {
                        l.onReceiveLocation(fix);
                    }
                }
            }
        });
        return 0;
    }

    private Location lastKnown() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getProviders(false)) {
            if (!option.openGps && LocationManager.GPS_PROVIDER.equals(provider)) {
                continue;
            }
            try {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (SecurityException e) {
                // no permission for this provider
            }
        }
        return best;
    }
}
