// Stand-in for the weibo OAuth1 SDK's exception (the SDK is not available to this build).
package com.draronia.android.apps.aiguang.weibo;

public class WeiboException extends Exception {

	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
