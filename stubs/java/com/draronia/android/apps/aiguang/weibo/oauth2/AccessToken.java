// Stand-in for the Sina weibo OAuth2 SDK's access token (the SDK is not available to this build).
package com.draronia.android.apps.aiguang.weibo.oauth2;

public class AccessToken {

	final String mToken;
	final String mSecret;
	/** Expiry time in milliseconds since the epoch; 0 when unknown. */
	long mExpiresTime;

	public AccessToken(String token, String secret) {
		mToken = token;
		mSecret = secret;
	}

	/** Sets the expiry from the number of seconds the token stays valid, counted from now. */
	public void setExpiresIn(String expiresIn) {
		if (expiresIn != null) {
			mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		}
	}
}
