/*
 * Common superclass that gives each screen a NetWorkUtils tied to that activity, built during
 * onCreate.
 */
package com.zenronix.hbsjgclient;

import android.app.Activity;
import android.os.Bundle;

import com.zenronix.hbsjgclient.util.NetWorkUtils;

/**
 * Base of the app's screens: each has a network check ready from onCreate on.
 */
public class BaseActivity extends Activity {
	protected NetWorkUtils netWorkUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set only after super.onCreate, so subclasses can use it once their own super.onCreate
		// call has returned.
		netWorkUtils = new NetWorkUtils(this);
	}
}
