/*
 * Shared keys and codes for the app's broadcasts. The extra keys name values carried in an intent,
 * the MSG_ strings are action names that a sender and its receivers must both use exactly, and the
 * two ints are error codes. Nothing here is computed, so changing a value changes what sender and
 * receiver must agree on.
 */
package com.zenronix.hbsjgclient.util;

/**
 * 常量类
 */
public class Constant {
	// 广播的Extra键与Action
	public static final String EXTRA_BANNER = "banner";
	public static final String EXTRA_ADDNEWS = "addnews";
	public static final String EXTRA_ADDNOTICATION = "addnotication";
	/**
	 * Actions named REFRESH_ plus a code share that code with URLUtil's getNews/ paths, for
	 * example REFRESH_JGXW with getNews/JGXW.
	 */
	public static final String MSG_BROADCAST_BANNER = "zenronix.intent.action.REFRESH_BANNER";
	public static final String MSG_BROADCAST_JGXW = "zenronix.intent.action.REFRESH_JGXW";
	public static final String MSG_BROADCAST_GDXX = "zenronix.intent.action.REFRESH_GDXX";
	public static final String MSG_BROADCAST_TZGG = "zenronix.intent.action.REFRESH_TZGG";
	public static final String MSG_Login = "zenronix.intent.action.Login";
	public static final String MSG_Registe = "zenronix.intent.action.Registe";
	public static final String MSG_GetDriverVioInfo = "zenronix.intent.action.GetDriverVioInfo";
	public static final String MSG_GetVehicleVioInfo = "zenronix.intent.action.GetVehicleVioInfo";
	public static final String MSG_GetVehicleAndDriverInfo = "zenronix.intent.action.GetVehicleAndDriverInfo";
	public static final String MSG_BROADCAST_LKLG = "zenronix.intent.action.REFRESH_LKLG";
	public static final String MSG_BROADCAST_LKSL = "zenronix.intent.action.REFRESH_LKSL";
	public static final String MSG_BROADCAST_CSLG = "zenronix.intent.action.REFRESH_CSLG";
	public static final String MSG_BROADCAST_CSSL = "zenronix.intent.action.REFRESH_CSSL";
	public static final String MSG_BROADCAST_GLLG = "zenronix.intent.action.REFRESH_GLLG";
	public static final String MSG_BROADCAST_GLSL = "zenronix.intent.action.REFRESH_GLSL";
	public static final String MSG_UP_VehicleInfo = "zenronix.intent.action.REFRESH_UP_VehicleInfo";
	/**
	 * The value ends in DriverVio rather than DriverInfo, so a receiver must register with this
	 * constant rather than a string built from the field name.
	 */
	public static final String MSG_UP_DriverInfo = "zenronix.intent.action.REFRESH_UP_DriverVio";
	public static final String MSG_Version = "zenronix.intent.action.REFRESH_Version";
	public static final String MSG_NETWORK_ERROR = "zenronix.intent.action.NETWORK_ERROR";
	public static final String MSG_SERVER_ERROR = "zenronix.intent.action.SERVER_ERROR";
	public static final String MSG_UP_LogInfo = "zenronix.intent.action.REFRESH_UP_LogInfo";
	public static final String MSG_UP_Registe = "zenronix.intent.action.REFRESH_UP_Registe";
	public static final String MSG_UP_GetPassWord = "zenronix.intent.action.REFRESH_UP_GetPassWord";
	public static final String MSG_UP_Suggestion = "zenronix.intent.action.REFRESH_UP_Suggestion";
	/**
	 * Differs from NEWWORK_ERROR below, so a handler can tell server failures from connection
	 * failures by code alone; NEWWORK_ERROR shares its value with
	 * NotificationConstant.NOTIFICATION_ERROR, so those two cannot be told apart by number.
	 */
	public static final int SERVER_ERROR = 9998;
	/**
	* Description: 网络连接错误码
	*/
	public static final int NEWWORK_ERROR = 9999;

}
