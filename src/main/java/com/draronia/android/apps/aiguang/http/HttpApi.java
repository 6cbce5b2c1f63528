/*
 * Builds, sends and parses the app's HTTP requests. Callers build a GET or POST with createHttpGet
 * or createHttpPost, which stamp each request with product, device, channel and visit-statistic
 * headers through addHeaders. They then pass it to executeHttpRequest with a Parser. That method
 * may answer from the process-wide HttpCache set up by init; otherwise it executes through the
 * shared HTTP manager, parses a 200 body, stores it under the given key, and turns other statuses
 * into AiguangException. The cache and client id are static and shared by all instances, while
 * each instance holds its own logger.
 */
package com.draronia.android.apps.aiguang.http;

import android.content.Context;
import android.text.TextUtils;

import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.http.cache.CacheStrategy;
import com.draronia.android.apps.aiguang.http.cache.HttpCache;
import com.draronia.android.apps.aiguang.http.parser.Parser;
import com.draronia.android.apps.aiguang.persistant.ConfigProvider;
import com.draronia.android.apps.aiguang.stat.StatHelper;
import com.draronia.android.apps.aiguang.stat.StatParam;
import com.draronia.android.apps.aiguang.util.ChannelUtils;
import com.draronia.android.common.bean.Logger;
import com.draronia.android.common.debug.PerfMonitor;
import com.draronia.android.common.types.AbType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.util.EntityUtils;

public class HttpApi {
	private static final String TAG_URL = "Http[Url]";
	private static final String TAG_HEADER = "Http[Header]";
	private static final String TAG_RESPONSE = "Http[Response]";

	private static final String HEADER_NAME_PRODUCT = "PRODUCT";
	private static final String HEADER_NAME_PLATFORM = "PLATFORM";
	private static final String HEADER_NAME_VERSION = "VERSION";
	private static final String HEADER_NAME_PRODUCT_ID = "PRODUCTID";
	private static final String HEADER_NAME_VERSION_ID = "VERSIONID";
	private static final String HEADER_NAME_CUSTOM = "CUSTOM";
	private static final String HEADER_NAME_IMEI = "IMEI";
	private static final String HEADER_NAME_IMSI = "IMSI";
	private static final String HEADER_NAME_UA = "UA";
	private static final String HEADER_NAME_CONTENT_TYPE = "CONTENTTYPE";
	private static final String HEADER_NAME_CID = "CID";
	private static final String HEADER_NAME_SOURCE = "SOURCE";

	private static final String HEADER_NAME_MANUFACTURER = "MANUFACTURER";
	private static final String HEADER_NAME_MODEL = "MODEL";
	private static final String HEADER_NAME_OS = "OS";
	private static final String HEADER_NAME_ROM = "ROM";
	private static final String HEADER_NAME_RESOLUTION = "RESOLUTION";
	private static final String HEADER_NAME_NETWORK_OPERATOR = "NETWORK_OPERATOR";

	private static final String HEADER_NAME_STAT_FIRST_VISIT_TIME = "FIRST_VISIT_TIME";
	private static final String HEADER_NAME_STAT_LAST_VISIT_TIME = "LAST_VISIT_TIME";
	private static final String HEADER_NAME_STAT_TOTAL_VISIT_DAYS = "TOTAL_VISIT_DAYS";
	private static final String HEADER_NAME_STAT_TOTAL_VISIT_COUNT = "TOTAL_VISIT_COUNT";
	private static final String HEADER_NAME_STAT_DAY_VISIT_COUNT = "DAY_VISIT_COUNT";

	private static final String CONTENT_TYPE_JSON = "json";

	/**
	 * Stays null until init runs, so init must come before any request that passes both a cache
	 * key and a cache strategy, because executeHttpRequest reads and writes it directly.
	 */
	private static HttpCache sHttpCache;
	/**
	 * Sent as the CID header; addHeaders skips that header when this is null or empty, so
	 * setClientId with null or "" stops sending it.
	 */
	private static String sClientId = "YOUR_CLIENT_ID";

	/**
	 * Creates the cache only on the first call; later calls keep the existing instance and ignore
	 * the new context.
	 */
	public static void init(Context ctx) {
		if (sHttpCache == null) {
			sHttpCache = new HttpCache();
			sHttpCache.enableDiskCache(ctx, 1);
		}
	}

	/**
	 * This and removeCache do nothing until init has created the cache.
	 */
	public static void clearCache() {
		if (sHttpCache != null) {
			sHttpCache.clear();
		}
	}

	public static void removeCache(String url) {
		if (sHttpCache != null) {
			sHttpCache.remove(url);
		}
	}

	public static void setClientId(String clientId) {
		sClientId = clientId;
	}

	private Logger mLogger = Env.getLogger();

	public HttpGet createHttpGet(String url, NameValuePair... nameValuePairs) {
		return createHttpGet(url, HttpService.ContentType.Xml, null, nameValuePairs);
	}

	public HttpGet createHttpGet(String url, HttpService.ContentType ct,
			NameValuePair... nameValuePairs) {
		return createHttpGet(url, ct, null, nameValuePairs);
	}

	/**
	 * Joins the url, a question mark and the UTF-8 form-encoded non-null pairs, then the StatParam
	 * text after an ampersand. For example url /list with page=2 and title=null gives
	 * /list?page=2; with no remaining pairs the url still ends in a bare question mark.
	 */
	public HttpGet createHttpGet(String url, HttpService.ContentType ct, StatParam logs,
			NameValuePair... nameValuePairs) {

		String query = URLEncodedUtils.format(stripNulls(nameValuePairs),
				"UTF-8");

		StringBuilder query_builder = new StringBuilder();
		query_builder.append(url).append("?").append(query);
		if (logs != null) {
			query_builder.append("&").append(logs.get());
		}
		HttpGet httpGet = new HttpGet(query_builder.toString());
		addHeaders(httpGet, ct);
		return httpGet;
	}

	/**
	 * Always uses the Xml content type, so no CONTENTTYPE header is added; non-null pairs go
	 * form-encoded in the body. The encoding error is rethrown unchecked so callers need not
	 * handle it.
	 */
	public HttpPost createHttpPost(String url, NameValuePair... nameValuePairs) {
		HttpPost httpPost = new HttpPost(url);
		addHeaders(httpPost, HttpService.ContentType.Xml);

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(
					stripNulls(nameValuePairs), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(
					"Unable to encode http parameters.");
		}

		return httpPost;
	}

	/**
	 * Passes no key or strategy, so the response is neither read from nor written to the cache.
	 */
	public AbType executeHttpRequest(HttpRequestBase httpRequest,
			Parser<? extends AbType> parser) throws CredentialException,
			ParseException, AiguangException, IOException {
		return executeHttpRequest(httpRequest, parser, null, null);
	}

	public AbType executeHttpRequest(HttpRequestBase httpRequest,
			Parser<? extends AbType> parser, String key,
			CacheStrategy cacheStrategy) throws CredentialException,
			ParseException, AiguangException, IOException {

		mLogger.v(TAG_URL, "Request: " + httpRequest.getURI());

		// A debug switch in the config turns caching off for both lookup and store by clearing the
		// strategy for the rest of this call.
		if (Env.getConfigProvider().isDebugForbidCache()) {
			cacheStrategy = null;
		}

		byte[] cacheResultBytes = null;
		// Caching applies only when both a non-empty key and a strategy are given; the strategy is
		// passed to get along with the key.
		if (!TextUtils.isEmpty(key) && cacheStrategy != null) {
			cacheResultBytes = sHttpCache.get(key, cacheStrategy);
		}

		if (cacheResultBytes != null) {
			InputStream is = new ByteArrayInputStream(cacheResultBytes);
			try {
				mLogger.v(TAG_RESPONSE,
						"HitCache: "
								+ new String(cacheResultBytes, "UTF-8"));
				return parser.parse(new String(cacheResultBytes,
						"UTF-8"));
			} catch (Exception e) {
				// An unusable cache entry falls back to the network request.
				e.printStackTrace();
			} finally {
				is.close();
			}
		}

		// The first mark is taken after the response headers are logged, so the "response" time
		// covers connection and headers while "end" below also includes reading the body.
		PerfMonitor.logNetwork("start: " + httpRequest.getURI().toString());
		long start = System.currentTimeMillis();
		HttpResponse response = Env.getHttpManager().execute(httpRequest);
		logHttpHeaders(response);
		long end = System.currentTimeMillis();
		PerfMonitor.logNetwork("response: " + (end - start) + ", "
				+ httpRequest.getURI().toString());

		switch (response.getStatusLine().getStatusCode()) {
		case 200:
			// The whole body is read as UTF-8 text before parsing; the time recorded for stats and
			// performance covers the request plus this read.
			String content = EntityUtils.toString(response.getEntity(), "UTF-8");
			long all_end = System.currentTimeMillis();
			PerfMonitor.logNetwork("end: " + (all_end - start) + ", "
					+ httpRequest.getURI().toString());
			PerfMonitor.logNetworkTime(httpRequest, all_end - start);
			StatHelper.onRequest(httpRequest.getURI().toString(),
					all_end - start);
			try {
				mLogger.v(TAG_RESPONSE, "Response: [[ " + content + " ]]");

				if (null != parser) {
					AbType result = parser.parse(content);

					// The raw body is stored only after parse returns, so a body the parser
					// rejects is never cached and a later call goes to the network again.
					if (!TextUtils.isEmpty(key) && cacheStrategy != null) {
						sHttpCache.put(key, content.getBytes());
					}

					return result;
				}
			} finally {
				// Releases the entity in every outcome, including when parse throws.
				response.getEntity().consumeContent();
			}
			// Reached only when no parser is given: the body is read and released but nothing is
			// parsed or cached.
			return null;

		// These four statuses report the raw status line in the exception, for example HTTP/1.1
		// 404 Not Found.
		case 400:
		case 401:
		case 404:
		case 500:
			mLogger.v(TAG_RESPONSE, "Error: " + response.getStatusLine());
			response.getEntity().consumeContent();
			throw new AiguangException(response.getStatusLine().toString());
		// Any other status, including other 2xx and 3xx codes, becomes a fixed user-facing message
		// carrying the numeric code.
		default:
			int code = response.getStatusLine().getStatusCode();
			mLogger.v(TAG_RESPONSE, "Error: " + response.getStatusLine());
			response.getEntity().consumeContent();
			throw new AiguangException("不能连接到服务器:" + code + ". 请稍后再试.");
		}
	}

	/**
	 * Used both for the outgoing request headers and for the response headers.
	 */
	private void logHttpHeaders(HttpMessage msg) {
		Header[] headers = msg.getAllHeaders();
		for (int i = 0; i < headers.length; i++) {
			mLogger.v(TAG_HEADER, "Header: " + headers[i].getName() + "="
					+ headers[i].getValue());
		}
	}

	/**
	 * Values come from the config provider, package info, device, channel utilities, build
	 * constants and stored visit statistics; the finished header set is logged at the end.
	 */
	private void addHeaders(HttpMessage msg, HttpService.ContentType ct) {
		ConfigProvider cp = Env.getConfigProvider();

		msg.addHeader(HEADER_NAME_PRODUCT, cp.getProduct());

		msg.addHeader(HEADER_NAME_PLATFORM, cp.getPlatform());

		msg.addHeader(HEADER_NAME_VERSION, Env.getPackage().getAppVersion());

		msg.addHeader(HEADER_NAME_PRODUCT_ID, cp.getProductId());

		msg.addHeader(HEADER_NAME_VERSION_ID, cp.getVersionId());

		// A channel with a special platform overrides the configured custom value in the CUSTOM
		// header.
		if (ChannelUtils.get().useSpecialPlatform()) {
			msg.addHeader(HEADER_NAME_CUSTOM, ChannelUtils.get()
					.getSpecialPlatform());
		} else {
			msg.addHeader(HEADER_NAME_CUSTOM, cp.getCustom());
		}

		msg.addHeader(HEADER_NAME_SOURCE,
				String.valueOf(ChannelUtils.get().getSource()));

		msg.addHeader(HEADER_NAME_IMEI, Env.getDevice().getIMEI());

		msg.addHeader(HEADER_NAME_IMSI, Env.getDevice().getIMSI());

		msg.addHeader(HEADER_NAME_UA, getUserAgent());

		// Only Json requests carry CONTENTTYPE; Xml requests send none.
		if (ct == HttpService.ContentType.Json) {
			msg.addHeader(HEADER_NAME_CONTENT_TYPE, CONTENT_TYPE_JSON);
		}

		msg.addHeader(HEADER_NAME_MANUFACTURER, getManufacturer());
		msg.addHeader(HEADER_NAME_MODEL, getModel());
		msg.addHeader(HEADER_NAME_OS, getOs());
		msg.addHeader(HEADER_NAME_ROM, getRom());
		msg.addHeader(HEADER_NAME_RESOLUTION, getResolution());
		msg.addHeader(HEADER_NAME_NETWORK_OPERATOR, getNetworkOperator());
		msg.addHeader(HEADER_NAME_STAT_FIRST_VISIT_TIME, getFirstVisitTime());
		msg.addHeader(HEADER_NAME_STAT_LAST_VISIT_TIME, getLastVisitTime());
		msg.addHeader(HEADER_NAME_STAT_TOTAL_VISIT_DAYS, getTotalVisitDays());
		msg.addHeader(HEADER_NAME_STAT_TOTAL_VISIT_COUNT, getTotalVisitCount());
		msg.addHeader(HEADER_NAME_STAT_DAY_VISIT_COUNT,
				getCurrentDayVisitCount());

		if (!TextUtils.isEmpty(sClientId)) {
			msg.addHeader(HEADER_NAME_CID, sClientId);
		}

		logHttpHeaders(msg);
	}

	private String getFirstVisitTime() {
		return Preference.getInstance().getFirstVistTime();
	}

	private String getLastVisitTime() {
		return Preference.getInstance().getLastVisitTime();
	}

	/**
	 * The visit counters are kept as numbers in Preference and are turned into strings because
	 * header values are text.
	 */
	private String getTotalVisitDays() {
		return String.valueOf(Preference.getInstance().getTotalVisitDays());
	}

	private String getTotalVisitCount() {
		return String.valueOf(Preference.getInstance().getTotalVisitCount());
	}

	private String getCurrentDayVisitCount() {
		return String
				.valueOf(Preference.getInstance().getCurrentDayVisitCount());
	}

	/**
	 * Comma-joined build facts in a fixed order: model, SDK level, release, display id, then the
	 * device's mod version.
	 */
	private String getUserAgent() {
		return new StringBuilder()
				.append(android.os.Build.MODEL)
				.append(",")
				.append(android.os.Build.VERSION.SDK)
				.append(",")
				.append(android.os.Build.VERSION.RELEASE)
				.append(",")
				.append(android.os.Build.DISPLAY)
				.append(",")
				.append(Env.getDevice().getModVersion())
				.toString();
	}

	private String getResolution() {
		return Env.getDevice().getResolution();
	}

	private String getRom() {
		return android.os.Build.DISPLAY;
	}

	private String getOs() {
		return android.os.Build.VERSION.RELEASE;
	}

	private String getManufacturer() {
		return android.os.Build.MANUFACTURER;
	}

	private String getModel() {
		return android.os.Build.MODEL;
	}

	private String getNetworkOperator() {
		return Env.getDevice().getNetworkOperator();
	}

	/**
	 * Keeps pairs whose value is not null, in their given order; empty-string values stay. For
	 * example a=1, b=null, c="" yields a=1 and c=, and no pairs gives an empty list.
	 */
	private List<NameValuePair> stripNulls(NameValuePair... nameValuePairs) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < nameValuePairs.length; ++i) {
			NameValuePair param = nameValuePairs[i];
			if (param.getValue() != null) {
				params.add(param);
			}
		}

		return params;
	}
}
