package com.baidu.frontia.activity.share;

import android.app.Activity;
import android.os.Bundle;

/** Stand-in for Baidu Frontia's WeChat callback screen (WeChat can't be had here): it takes the intent and closes. */
public class FrontiaWeixinShareActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
        finish();
    }

    protected boolean handleIntent() {
        return getIntent() != null;
    }
}
