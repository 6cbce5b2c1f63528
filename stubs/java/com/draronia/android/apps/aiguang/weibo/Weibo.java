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

	/** The signed-in user's nick: the stand-in signs in locally, so it names the user by the token. */
	public String getUserInfoQQ() {
		return mToken == null ? "" : "qq_" + mToken.substring(0, Math.min(8, mToken.length()));
	}

	public RequestToken getOAuthRequestTokenQQ() {
		return new RequestToken(UUID.randomUUID().toString());
	}
}
