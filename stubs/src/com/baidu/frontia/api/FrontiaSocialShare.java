package com.baidu.frontia.api;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

/** Stand-in for Baidu Frontia's social share (the SDK can't be had here): it keeps its context and client ids. */
public class FrontiaSocialShare {
    private Context context;
    private final Map<String, String> clientIds = new HashMap<String, String>();

    public void setContext(Context context) {
        this.context = context;
    }

    public void setClientId(String mediaType, String clientId) {
        clientIds.put(mediaType, clientId);
    }
}
