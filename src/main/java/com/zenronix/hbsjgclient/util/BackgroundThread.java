/*
 * Wraps one request as a Runnable so it can run on another thread: the URL, parameter string and
 * context captured at construction are passed to a new BaseRequest's sendRequest when run
 * executes.
 */
package com.zenronix.hbsjgclient.util;

import android.content.Context;

import com.zenronix.hbsjgclient.service.BaseRequest;

/**
 * 在后台发送请求的类
 */
public class BackgroundThread implements Runnable {
	// 服务URL地址
	private String url;
	// 请求参数
	private String optionsStr;
	// 当前执行类的上下文对象
	private Context context;

	/**
	 * @param url
	 *            String 服务URL
	 * @param optionsStr
	 *            String 请求参数
	 * @param context
	 *            Context 当前执行上下文对象
	 */
	public BackgroundThread(String url, String optionsStr, Context context) {
		// The values are kept as given and only read later by run, on whatever thread executes it.
		this.url = url;
		this.optionsStr = optionsStr;
		this.context = context;
	}

	/**
	 * 发送请求
	 */
	@Override
	public void run() {
		BaseRequest req = new BaseRequest();
		req.sendRequest(url, optionsStr, context);
	}
}
