package com.baidu.frontia.api;

import android.content.Context;

/** Stand-in for Baidu Frontia's social share (the SDK can't be had here): the app sets it up and never shows it. */
public class FrontiaSocialShare {
    public void setContext(Context context) {
    }

    public void setClientId(String mediaType, String clientId) {
    }
}
