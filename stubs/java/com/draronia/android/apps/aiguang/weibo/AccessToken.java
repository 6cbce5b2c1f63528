// Stand-in for the weibo OAuth1 SDK's access token (the SDK is not available to this build).
package com.draronia.android.apps.aiguang.weibo;

public class AccessToken {

	private final String mToken;
	private final String mTokenSecret;

	AccessToken(String token, String tokenSecret) {
		mToken = token;
		mTokenSecret = tokenSecret;
	}

	public String getToken() {
		return mToken;
	}

	public String getTokenSecret() {
		return mTokenSecret;
	}
}
