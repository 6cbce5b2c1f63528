// Stand-in for the Sina weibo OAuth2 SDK's exception (the SDK is not available to this build).
package com.draronia.android.apps.aiguang.weibo.oauth2;

public class WeiboException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int mStatusCode;

	public WeiboException(String message, int statusCode) {
		super(message);
		mStatusCode = statusCode;
	}

	public int getStatusCode() {
		return mStatusCode;
	}
}
