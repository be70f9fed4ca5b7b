/*
 * Column names and an error code for notification records; ID reuses Android's standard _id column
 * name.
 */
package com.zenronix.hbsjgclient.util;

import android.provider.BaseColumns;

public class NotificationConstant {
	public static final String ID = BaseColumns._ID;
	public static final String TITLE = "title";
	public static final String CONTENT = "content";
	/**
	* Description: 通知错误码
	*/
	public static final int NOTIFICATION_ERROR = 9999;
}
