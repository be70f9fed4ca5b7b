/*
 * Reports whether the device has a usable connection by reading the system connectivity service
 * through the activity given at construction.
 */
package com.zenronix.hbsjgclient.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Description: 判断是否能够联网
 */
public class NetWorkUtils {

	// 当前页面对象
	Activity activity;

	/**
	 * The activity must still be valid when getNetWorkIsConnected runs, because each call fetches
	 * system services from it.
	 */
	public NetWorkUtils(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 当前网络是否已连接
	 * 
	 * @return 已连接返回true
	 */
	public boolean getNetWorkIsConnected() {
		boolean ifConnected = false;
		ConnectivityManager mConnectivity = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager mTelephony = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		// No active network, or the background-data setting turned off, gives false; otherwise the
		// answer comes from the active network's isConnected.
		if (info == null || !mConnectivity.getBackgroundDataSetting()) {
			ifConnected = false;
		} else {
			int netType = info.getType();
			int netSubtype = info.getSubtype();
			if (netType == ConnectivityManager.TYPE_WIFI) {
				ifConnected = info.isConnected();
			} else {
				if (netType == ConnectivityManager.TYPE_MOBILE
						&& netSubtype == TelephonyManager.NETWORK_TYPE_UMTS
						&& !mTelephony.isNetworkRoaming()) {
					ifConnected = info.isConnected();
				} else {
					ifConnected = info.isConnected();
				}
			}
		}
		return ifConnected;
	}
}
