// Stand-in for the Sina weibo OAuth2 SDK's client (the SDK is not available to this build). It
// keeps the access token and its expiry; the session is judged from them, with no network.
package com.draronia.android.apps.aiguang.weibo.oauth2;

import android.text.TextUtils;

public class Weibo {

	private static final Weibo sInstance = new Weibo();

	private AccessToken mAccessToken;

	public static Weibo getInstance() {
		return sInstance;
	}

	public void setAccessToken(AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	public AccessToken getAccessToken() {
		return mAccessToken;
	}

	public boolean isSessionValid() {
		return mAccessToken != null && !TextUtils.isEmpty(mAccessToken.mToken)
				&& System.currentTimeMillis() < mAccessToken.mExpiresTime;
	}
}
