package com.baidu.mapapi;

import android.content.Context;

/** Stand-in for the Baidu Map SDK engine manager (the SDK can't be had here): it keeps the key and reports a good start. */
public class BMapManager {
    private final Context context;
    private String key;

    public BMapManager(Context context) {
        this.context = context;
    }

    public boolean init(String key, MKGeneralListener listener) {
        this.key = key;
        return context != null;
    }
}
