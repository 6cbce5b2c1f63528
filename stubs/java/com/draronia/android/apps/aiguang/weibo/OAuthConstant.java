// Stand-in for the weibo OAuth1 SDK's holder of the sign-in state (the SDK is not available to
// this build).
package com.draronia.android.apps.aiguang.weibo;

public class OAuthConstant {

	private static final OAuthConstant sInstance = new OAuthConstant();

	private Weibo mTencentWeibo;
	private RequestToken mRequestToken;
	private AccessToken mAccessToken;

	public static OAuthConstant getInstance() {
		return sInstance;
	}

	public Weibo getTencentWeibo() {
		return mTencentWeibo;
	}

	/** A fresh client, made after Weibo.CONSUMER_KEY and CONSUMER_SECRET were set. */
	public Weibo getNewTencentWeibo() {
		mTencentWeibo = new Weibo();
		return mTencentWeibo;
	}

	public RequestToken getRequestToken() {
		return mRequestToken;
	}

	public void setRequestToken(RequestToken requestToken) {
		mRequestToken = requestToken;
	}

	public void setAccessToken(AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	public String getToken() {
		return mAccessToken.getToken();
	}

	public String getTokenSecret() {
		return mAccessToken.getTokenSecret();
	}
}
