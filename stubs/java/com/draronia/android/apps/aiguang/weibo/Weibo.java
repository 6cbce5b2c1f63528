// Stand-in for the weibo OAuth1 SDK's client with the Tencent "QQ" calls (the SDK is not
// available to this build). It makes its tokens locally and calls no server.
package com.draronia.android.apps.aiguang.weibo;

import java.util.UUID;

public class Weibo {

	public static String CONSUMER_KEY;
	public static String CONSUMER_SECRET;

	private String mToken;
	private String mTokenSecret;

	public void setToken(String token, String tokenSecret) {
		mToken = token;
		mTokenSecret = tokenSecret;
	}

	/** The user's nick; with no server to ask, the stand-in knows none and returns "". */
	public String getUserInfoQQ() {
		return "";
	}

	public RequestToken getOAuthRequestTokenQQ() {
		return new RequestToken(UUID.randomUUID().toString());
	}
}
