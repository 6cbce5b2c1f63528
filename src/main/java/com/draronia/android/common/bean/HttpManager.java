package com.draronia.android.common.bean;

import com.draronia.android.common.app.AbApplication;
import com.draronia.android.common.utils.Config;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The one HttpClient of the application. Its connection pool is shared by every thread, and its
 * timeouts come from http.properties (http.connection.timeout, http.socket.timeout, in ms).
 */
public class HttpManager
{
	private static final int	DEFAULT_TIMEOUT	= 30 * 1000;

	private DefaultHttpClient	mHttpClient;

	/**
	 * Without a config (asset missing), or for a key that is missing or not positive, the timeout
	 * is 30 s.
	 */
	public HttpManager(Config httpConfig)
	{
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, getTimeout(httpConfig, "http.connection.timeout"));
		HttpConnectionParams.setSoTimeout(params, getTimeout(httpConfig, "http.socket.timeout"));

		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		mHttpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
	}

	/**
	 * The proxy is looked up for each request, since the network may have changed: on a wap APN
	 * the request goes through the carrier's proxy, on any other network it goes direct.
	 */
	public HttpResponse execute(HttpRequestBase request) throws IOException
	{
		HttpHost proxy = AbApplication.INSTANCE.getDevice().getIapProxy();
		if (proxy != null)
		{
			ConnRouteParams.setDefaultProxy(request.getParams(), proxy);
		}
		return mHttpClient.execute(request);
	}

	private static int getTimeout(Config config, String key)
	{
		int timeout = config == null ? 0 : config.getInt(key);
		return timeout > 0 ? timeout : DEFAULT_TIMEOUT;
	}
}
