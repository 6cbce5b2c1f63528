// Stand-in for the weibo OAuth1 SDK's request token (the SDK is not available to this build).
// The access token is made here from the verifier, without asking a server.
package com.draronia.android.apps.aiguang.weibo;

import java.util.UUID;

public class RequestToken {

	private final String mToken;

	RequestToken(String token) {
		mToken = token;
	}

	public String getToken() {
		return mToken;
	}

	/** Exchanges the verifier the user got on the authorize page for an access token. */
	public AccessToken getAccessTokenQQ(String oauthVerifier) throws WeiboException {
		if (oauthVerifier == null || oauthVerifier.length() == 0) {
			throw new WeiboException("no oauth_verifier");
		}
		return new AccessToken(UUID.randomUUID().toString(), UUID.randomUUID().toString());
	}
}
