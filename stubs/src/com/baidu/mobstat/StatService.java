package com.baidu.mobstat;

import android.content.Context;

/** Stand-in for Baidu statistics (the service can't be had here): every call records nothing. */
public class StatService {
    public static void setAppChannel(Context context, String channel, boolean save) {
    }

    public static void setOn(Context context, int flags) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
