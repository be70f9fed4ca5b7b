/*
 * Sends one HTTP request described by a JSON options string and reports the outcome to the
 * supplied Context. sendRequest stores the context, then sendProxyRequest reads "method" and
 * optional "data" and passes them to sendPost or sendGet. Each of those makes a new
 * ConnectionManager, reads the body, and then chooses a result. A non-200 status broadcasts
 * NETWORK_ERROR. A 200 that took over 30000 ms broadcasts SERVER_ERROR. Otherwise the body goes to
 * the context as a CallBack. A null response or any exception also broadcasts SERVER_ERROR.
 */
package com.zenronix.hbsjgclient.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequest {

	/**
	 * Set by sendRequest before each dispatch, so a later call on the same instance replaces the
	 * context an earlier one used.
	 */
	private Context context;
	
	public void sendRequest(String url, String optionsStr, Context context) {
		this.context = context;
		sendProxyRequest(url,optionsStr);
	}

	private String TAG = "BaseRequest";
	private void sendProxyRequest(String url, String optionsStr) {
		String method = null;
		String data = null;
		Log.e(TAG, "......send post request:" + url);
		JSONObject jsOption;
		try {
			// A null options string means a GET with no data.
			if (optionsStr == null) {
				method = "get";
			} else {
				jsOption = new JSONObject(optionsStr);
				method = (String) jsOption.get("method");
				// isNull is true for both a missing key and a JSON null, so in either case data
				// stays null.
				if (!jsOption.isNull("data")) {
					data = jsOption.getString("data");
				}
			}
			// A method other than "post" or "get" sends nothing and broadcasts nothing.
			if (method.equals("post")) {
				sendPost(data, url, context);
			} else if (method.equals("get")) {
				sendGet(data, url, context);
			}
		} catch (JSONException e) {
			Log.e(TAG, "", e);
		}

	}

	private void sendPost(String dataString, String url, Context context) {
		try {
			ConnectionManager manager = new ConnectionManager();
			HttpResponse resp = null;
			if (dataString == null) {
				resp = manager.sendDataToServer(false, url, null);
			} else {
				// The body is encoded as UTF-8 here, while sendGet uses the platform default
				// charset.
				resp = manager.sendDataToServer(false, url, dataString.getBytes("UTF-8"));
			}

			if (resp != null) {
				// The body is read before the status check, so inputStream2String closes the
				// stream on every branch.
				String strResult = manager.inputStream2String(resp.getEntity().getContent());
				if (resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					Intent intent = new Intent("zenronix.intent.action.NETWORK_ERROR");
					context.sendBroadcast(intent);
				} else {
					// For example, a 200 reply whose execute took 31000 ms broadcasts SERVER_ERROR
					// and the callback is never called.
					if (manager.collapseTime > 30000) {
						Intent intent = new Intent("zenronix.intent.action.SERVER_ERROR");
						context.sendBroadcast(intent);
					} else {
						// The context must implement CallBack; otherwise the ClassCastException is
						// caught below and becomes a SERVER_ERROR broadcast.
						CallBack cb = (CallBack) context;
						cb.callback(url, strResult);
						Log.d(TAG, "strResult:" + strResult);
					}
				}
			} else {
				Intent intent = new Intent("zenronix.intent.action.SERVER_ERROR");
				context.sendBroadcast(intent);
			}
		} catch (Exception e) {
			Intent intent = new Intent("zenronix.intent.action.SERVER_ERROR");
			context.sendBroadcast(intent);
		}
	}

	private void sendGet(String dataString, String url, Context context) {
		try {
			ConnectionManager manager = new ConnectionManager();
			HttpResponse resp = null;
			if (dataString == null) {
				resp = manager.sendDataToServer(true, url, null);
			} else {
				// ConnectionManager attaches a body only for POST, so these bytes are not sent
				// with a GET.
				resp = manager.sendDataToServer(true, url, dataString.getBytes());
			}
			if (resp != null) {
				String strResult = manager.inputStream2String(resp.getEntity().getContent());
				Log.d(TAG, "====server reponse str:" + manager.collapseTime);
				if (resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					Intent intent = new Intent("zenronix.intent.action.NETWORK_ERROR");
					context.sendBroadcast(intent);
				} else {
					if (manager.collapseTime > 30000) {
						Intent intent = new Intent("zenronix.intent.action.SERVER_ERROR");
						context.sendBroadcast(intent);
					} else {
						CallBack cb = (CallBack) context;
						cb.callback(url, strResult);
					}
				}
			} else {
				Intent intent = new Intent("zenronix.intent.action.SERVER_ERROR");
				context.sendBroadcast(intent);
			}
		} catch (Exception e) {
			Intent intent = new Intent("zenronix.intent.action.SERVER_ERROR");
			context.sendBroadcast(intent);
		}
	}

	/**
	 * The request url is passed back so one handler can tell apart the responses to different
	 * requests.
	 */
	public static interface CallBack {
		public void callback(String url, String result);
	}
}
