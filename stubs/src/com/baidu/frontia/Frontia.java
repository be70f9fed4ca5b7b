package com.baidu.frontia;

import android.content.Context;

import com.baidu.frontia.api.FrontiaSocialShare;

/** Stand-in for Baidu Frontia's entry point (the SDK can't be had here): it keeps one share object. */
public class Frontia {
    private static final FrontiaSocialShare SOCIAL_SHARE = new FrontiaSocialShare();

    /**
     * Gives true for any key, with no check, where Frontia's init can fail.
     */
    public static boolean init(Context context, String key) {
        return true;
    }

    public static FrontiaSocialShare getSocialShare() {
        return SOCIAL_SHARE;
    }
}
