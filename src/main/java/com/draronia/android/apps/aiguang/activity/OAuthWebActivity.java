/*
 * Hosts a weibo OAuth login page in a WebView. The page URL and weibo_type come from the intent
 * extras, and cookies are cleared first so the page does not pick up an earlier session. A custom
 * WebViewClient watches each navigation. For weibo_type 1 it takes a verifier from a "v" or
 * oauth_verifier query parameter. For other types, or for any URL with a fragment, it hands the
 * URL to WeiboControler. Either way the activity returns RESULT_OK with weibo_type (and the
 * verifier, when there is one) and finishes.
 */
package com.draronia.android.apps.aiguang.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangActivity;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.weibo.contoler.WeiboControler;
import com.draronia.android.common.bean.Logger;

public class OAuthWebActivity extends AiguangActivity {
    private final static String TAG = "OAuthWebActivity";
    /**
     * Shown while a page loads and hidden when it finishes.
     */
    ProgressBar mProgress;
    private Logger mLogger = Env.getLogger();
    /**
     * Copied into every result intent; the value 1 selects the query-parameter path in
     * onPageStarted.
     */
    private int mWeiboType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView; Android rejects window features requested after content
        // has been added.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_web);
        mProgress = (ProgressBar) findViewById(R.id.progress_bar);
        WebView webview = (WebView) findViewById(R.id.webview);

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Assumes the starting intent has extras; getExtras() is used without a null check.
        String url = getIntent().getExtras().getString("url");
        mWeiboType = getIntent().getExtras().getInt("weibo_type");
        mLogger.v(TAG, url);

        // Created before any CookieManager calls, as older Android versions require.
        CookieSyncManager.createInstance(this);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.removeExpiredCookie();
        cookieManager.removeSessionCookie();

        webview.loadUrl(url);
        webview.setWebViewClient(new OAuthWebViewClient(this));
    }

    private class OAuthWebViewClient extends WebViewClient {

        private OAuthWebActivity mActivity;

        public OAuthWebViewClient(OAuthWebActivity activity) {
            mActivity = activity;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgress.setVisibility(View.VISIBLE);
            if (isTencent()) {
                Uri uri = Uri.parse(url);
                // On this path the verifier is read from the "v" query parameter; pages without it
                // load as normal.
                String oauth_verifier = uri.getQueryParameter("v");
                if (!TextUtils.isEmpty(oauth_verifier)) {
                    onTencentGetOAuthVerifier(oauth_verifier);
                }
            } else {
                // A "#" is taken to mean the token is in the URL fragment, and the whole URL is
                // passed on.
                if(url.contains("#")) {
                    onSinaGetOauth(url);
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mProgress.setVisibility(View.INVISIBLE);
        };

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            // only the location is logged; query and fragment may carry OAuth credentials
            mLogger.v(TAG, "goto url: " + uri.getHost() + uri.getPath());
            mLogger.v(TAG, "oauth_verifier present: "
                    + !TextUtils.isEmpty(uri.getQueryParameter("oauth_verifier")));
            // A redirect to the weibo4android scheme carries the verifier; if the parameter is
            // missing, null is passed on.
            if ("weibo4android".equals(uri.getScheme())) {
                String oauth_verifier = uri.getQueryParameter("oauth_verifier");
                onTencentGetOAuthVerifier(oauth_verifier);
                return false;
            }

            // Returning false lets the WebView handle the URL itself, while onSinaGetOauth has
            // already started finishing the activity.
            if(url.contains("#")) {
                onSinaGetOauth(url);
                return false;
            } else {
                // Other links are loaded in this same WebView and marked handled, so they never
                // open in an external browser.
                view.loadUrl(url);
                return true;
            }
        }

        private void onSinaGetOauth(String url) {
            // The controller reads the URL before the result is set and the activity finishes.
            WeiboControler.getInstance().onSinaGetOauth(url, OAuthWebActivity.this);
            Intent intent = new Intent();
            intent.putExtra("weibo_type", mWeiboType);
            mActivity.setResult(RESULT_OK, intent);
            mActivity.finish();
        }

        private void onTencentGetOAuthVerifier(String oauth_verifier) {
            Intent intent = new Intent();
            intent.putExtra("weibo_type", mWeiboType);
            intent.putExtra("oauth_verifier", oauth_verifier);
            // Both OAuth paths end here or in onSinaGetOauth, and each closes the activity.
            mActivity.setResult(RESULT_OK, intent);
            mActivity.finish();
        }

        private boolean isTencent() {
            return mWeiboType == 1;
        }
    }
}
