package com.draronia.android.apps.aiguang.types;

/**
 * A weibo account bound to the app: its names and the OAuth access token with its secret.
 */
public class WeiboUser {

    private String mUserName;
    private String mUserScreenName;
    private String mAccessToken;
    private String mAccessTokenSecret;

    public WeiboUser() {
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    public String getUserScreenName() {
        return mUserScreenName;
    }

    public void setUserScreenName(String userScreenName) {
        this.mUserScreenName = userScreenName;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        this.mAccessToken = accessToken;
    }

    public String getAccessTokenSecret() {
        return mAccessTokenSecret;
    }

    public void setAccessTokenSecret(String accessTokenSecret) {
        this.mAccessTokenSecret = accessTokenSecret;
    }
}
