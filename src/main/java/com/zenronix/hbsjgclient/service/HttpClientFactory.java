/*
 * Lazily builds one DefaultHttpClient and returns the same instance on every later call. The
 * client uses HTTP/1.1, the timeouts below, and a thread-safe connection manager so concurrent
 * callers can share it.
 */
package com.zenronix.hbsjgclient.service;

import org.apache.http.HttpVersion;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import java.net.ProxySelector;

/**
 * HttpClient工厂，用于获取线程安全的HttpClient对象
 */
public class HttpClientFactory {
	/**
	 * This client is shared by every caller, so parameter changes made by one caller, such as
	 * those in ConnectionManager, affect all later requests.
	 */
	private static DefaultHttpClient client;

	/**
	 * synchronized ensures that concurrent first calls create the client only once.
	 */
	public synchronized static DefaultHttpClient getThreadSafeClient() {
		if (client != null)
			return client;
		// This first client only supplies the default params and scheme registry. It is replaced
		// below by one built on ThreadSafeClientConnManager.
		client = new DefaultHttpClient();
		ClientConnectionManager mgr = client.getConnectionManager();
		HttpParams params = client.getParams();

		// HTTP/1.1 with connection and socket timeouts of 15 seconds.
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpConnectionParams.setSoTimeout(params, 15 * 1000);
		HttpConnectionParams.setTcpNoDelay(params, true);
		HttpConnectionParams.setConnectionTimeout(params, 15 * 1000);

		client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, mgr.getSchemeRegistry()), params);
		// Requests go through the system proxy setting (http.proxyHost / http.proxyPort) when one is set.
		client.setRoutePlanner(new ProxySelectorRoutePlanner(mgr.getSchemeRegistry(), ProxySelector.getDefault()));
		return client;
	}

}
