package com.baidu.frontia;

import android.app.Application;

/** Stand-in for Baidu Frontia's application base (the SDK can't be had here): a plain Application. */
public class FrontiaApplication extends Application {
}
