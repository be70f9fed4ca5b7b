package com.baidu.mapapi;

import android.content.Context;

/** Stand-in for the Baidu Map SDK engine manager (the SDK can't be had here): it reports a good start. */
public class BMapManager {
    private final Context context;

    public BMapManager(Context context) {
        this.context = context;
    }

    /**
     * Never calls the listener, which in Baidu's SDK hears the key check.
     */
    public boolean init(String key, MKGeneralListener listener) {
        return context != null;
    }
}
