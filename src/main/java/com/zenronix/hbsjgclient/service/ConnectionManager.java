/*
 * Sends a single GET or POST through the shared client from HttpClientFactory and times the
 * execute call. The elapsed time is stored in collapseTime, which is package-visible so
 * BaseRequest can read it after the call returns. sendDateToUrl catches every exception, logs it
 * and returns null, so callers see a failure as a null response.
 */
package com.zenronix.hbsjgclient.service;

import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class ConnectionManager {

	private final String TAG = "ConnectionManager";
	/**
	 * Milliseconds taken by the last execute. On a new instance it stays 0 if execute throws
	 * before the time is recorded.
	 */
	long collapseTime;

	/**
	 * Because the inner method swallows its own exceptions, failures usually arrive here as a null
	 * return rather than a thrown exception.
	 */
	public HttpResponse sendDataToServer(boolean isGet, String url, byte[] data) throws Exception {
		Log.d(TAG, "url==" + url);
		try {
			return sendDateToUrl(isGet, url, data);
		} catch (Exception e) {
			throw e;
		}
	}

	private HttpResponse sendDateToUrl(boolean isGet, String url, byte[] data) {
		try {
			HttpGet httpGet = null;
			HttpPost httpPost = null;
			DefaultHttpClient httpClient = HttpClientFactory.getThreadSafeClient();
			// These calls change the params of the shared client to 30000 ms. They replace the
			// 15-second values set in HttpClientFactory for every later user of that client.
			httpClient.getParams().setParameter("http.connection.timeout", 30000);
			httpClient.getParams().setParameter("http.socket.timeout", 30000);

			if (isGet) {
				httpGet = new HttpGet(url);
			} else {
				httpPost = new HttpPost(url);

			}
			// A body is attached only for POST; data passed with a GET is ignored.
			if (data != null) {
				if (!isGet) {
					httpPost.setEntity(new ByteArrayEntity(data));
				}
			}

			// permitAll lifts StrictMode's network-on-main-thread check, so execute can run on
			// whatever thread calls it.
			if (Build.VERSION.SDK_INT > 9) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}

			/******************************** tracing *****************************************************/
			HttpResponse resp = null;
			Log.d("test_time", "===> start send request：" + url);
			if (isGet)
				Log.d("test_time", "Get");
			else
				Log.d("test_time", "Post");
			long time1 = System.currentTimeMillis();
			if (isGet) {
				resp = httpClient.execute(httpGet);
			} else {
				resp = httpClient.execute(httpPost);
			}
			long time2 = System.currentTimeMillis();
			Log.d("test_time", " get response!");
			// Only the execute call is timed. For example, 2500 ms is over 2000, so it is logged
			// as a warning.
			collapseTime = (time2 - time1);
			if (collapseTime > 2000)
				Log.w("test_time", " elapsed time:【" + (time2 - time1) + "】ms");
			else
				Log.d("test_time", " elapsed time:【" + (time2 - time1) + "】ms");

			return resp;
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}
		return null;
	}

	/**
	 * Lines are joined without separators, so newlines are lost. The stream is read with the
	 * default charset. A read error is thrown on to the caller, and the stream is always closed.
	 */
	public String inputStream2String(InputStream is) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		StringBuilder buffer = new StringBuilder();
		String line = "";
		try {
			while ((line = in.readLine()) != null) {
				buffer.append(line);
			}
		} catch (IOException e) {
			Log.e(TAG, "", e);
			throw e;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				Log.e(TAG, "", e);
			}
		}
		return buffer.toString();
	}

}
