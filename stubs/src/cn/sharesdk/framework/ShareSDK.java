package cn.sharesdk.framework;

import android.content.Context;

/** Stand-in for ShareSDK's entry point (the SDK and its platforms can't be had here). */
public class ShareSDK {
    /**
     * Does nothing here, while the real call sets up the SDK.
     */
    public static void initSDK(Context context) {
    }
}
