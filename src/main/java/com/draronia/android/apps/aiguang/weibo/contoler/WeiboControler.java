package com.draronia.android.apps.aiguang.weibo.contoler;

import android.app.Activity;
import android.net.Uri;

import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.weibo.oauth2.AsyncWeiboRunner;
import com.draronia.android.apps.aiguang.weibo.oauth2.Weibo;

/**
 * 新浪微博: the OAuth2 sign-in page, the token it hands back, and posting a status.
 */
public class WeiboControler {
    private static final String AUTHORIZE_URL = "https://api.weibo.com/oauth2/authorize";
    private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

    private static final WeiboControler sInstance = new WeiboControler();

    public static WeiboControler getInstance() {
        return sInstance;
    }

    /**
     * The sign-in page. It asks for the token itself (response_type=token), so the redirect
     * carries it after a "#".
     */
    public String getOauth2Url() {
        return AUTHORIZE_URL + "?client_id=" + Uri.encode(Env.getConfigProvider().getSinaWeiboAppKey())
                + "&response_type=token&redirect_uri=" + Uri.encode(REDIRECT_URL) + "&display=mobile";
    }

    /**
     * Stores the token of the redirect "...#access_token=T&remind_in=R&expires_in=E" as "T#R#E",
     * the form Preference reads back. A redirect without a token (e.g. the user refused) stores
     * nothing.
     */
    public void onSinaGetOauth(String url, Activity activity) {
        String fragment = url.substring(url.indexOf('#') + 1);
        String token = null;
        String remindIn = "";
        String expiresIn = "";
        for (String pair : fragment.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String name = pair.substring(0, eq);
            String value = Uri.decode(pair.substring(eq + 1));
            if ("access_token".equals(name)) {
                token = value;
            } else if ("remind_in".equals(name)) {
                remindIn = value;
            } else if ("expires_in".equals(name)) {
                expiresIn = value;
            }
        }
        if (token != null) {
            Preference.getInstance().setSinaWeiboAccount(token + "#" + remindIn + "#" + expiresIn);
        }
    }

    /**
     * Posts a status with the session Preference.isShareSinaWeibo() has set up.
     */
    public void update(String status, AsyncWeiboRunner.RequestListener listener) {
        new AsyncWeiboRunner(Weibo.getInstance()).update(status, listener);
    }
}
