package com.draronia.android.apps.aiguang.stat;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Statistics parameters appended to a request's query.
 */
public class StatParam {
	private List<NameValuePair> mParams = new ArrayList<NameValuePair>();

	public void put(String key, String value) {
		mParams.add(new BasicNameValuePair(key, value));
	}

	/**
	 * "k1=v1&k2=v2" in put order, UTF-8 URL-encoded. Pairs with a null value are left out, as
	 * HttpApi does with request parameters.
	 */
	public String get() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (NameValuePair param : mParams) {
			if (param.getValue() != null) {
				params.add(param);
			}
		}
		return URLEncodedUtils.format(params, "UTF-8");
	}
}
