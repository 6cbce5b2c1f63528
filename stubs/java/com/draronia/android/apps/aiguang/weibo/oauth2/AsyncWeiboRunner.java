// Stand-in for the Sina weibo OAuth2 SDK's request runner (the SDK is not available to this
// build). No server is called: a status update is answered at once, on the caller's thread, from
// the state of the session.
package com.draronia.android.apps.aiguang.weibo.oauth2;

import java.io.IOException;

public class AsyncWeiboRunner {

	public static interface RequestListener {

		void onComplete(String response);

		void onIOException(IOException e);

		void onError(WeiboException e);
	}

	private static String sLastStatus;

	private final Weibo mWeibo;

	public AsyncWeiboRunner(Weibo weibo) {
		mWeibo = weibo;
	}

	/** The text of the last status update taken, or null. */
	public static String getLastStatus() {
		return sLastStatus;
	}

	/** Posts a status: onComplete when the session is valid, onError otherwise. */
	public void update(String status, RequestListener listener) {
		if (!mWeibo.isSessionValid()) {
			listener.onError(new WeiboException("invalid access token", 401));
			return;
		}
		sLastStatus = status;
		listener.onComplete(status);
	}
}
