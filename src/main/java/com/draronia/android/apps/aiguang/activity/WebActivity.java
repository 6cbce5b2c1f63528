/*
 * Shows either a remote URL or an inline HTML string in a WebView, taking the title, URL, content
 * and link policy from intent extras. The inner WebViewClient toggles the progress bar, replaces
 * the title with the loaded page's title, and routes each clicked link either into the same
 * WebView or out through UIUtils.browse. When the config provider reports debug mode, a JavaScript
 * bridge named "debug" is registered, and after each page finishes its HTML is pushed into that
 * bridge and logged.
 */
package com.draronia.android.apps.aiguang.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangActivity;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.util.UIUtils;
import com.draronia.android.common.bean.Logger;

public class WebActivity extends AiguangActivity{
    private static final String TAG = "WebActivity";
    private Logger mLogger = Env.getLogger();
    private ProgressBar mProgress;

    private boolean mOpenLinksInNewActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_web);
        mProgress = (ProgressBar) findViewById(R.id.progress_bar);
        final WebView webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setJavaScriptEnabled(true);
        if (Env.getConfigProvider().isDebugEnabled()) {
            // The name "debug" must match window.debug in the script that onPageFinished runs.
            webview.addJavascriptInterface(new DebugJavascriptInterface(),
                    "debug");
        }

        String title = getIntent().getStringExtra(
                "com.draronia.android.intent.extra.web_title");
        String url = getIntent().getExtras().getString(
                "com.draronia.android.intent.extra.web_url");
        String content = getIntent().getExtras().getString(
                "com.draronia.android.intent.extra.web_content");
        // Defaults to true, so links leave this screen unless the caller passes false.
        mOpenLinksInNewActivity = getIntent().getExtras().getBoolean(
                "com.draronia.android.intent.open_links_in_new_activity", true);
        if(!TextUtils.isEmpty(title)){
            setTitle(title);
        }
        // A non-empty URL wins over content; if both are empty nothing is loaded.
        if (!TextUtils.isEmpty(url)) {
            webview.loadUrl(url);
        } else if (!TextUtils.isEmpty(content)) {
            StringBuilder hmtlStr = new StringBuilder(content);
            // With a null base URL the HTML is rendered as UTF-8 text/html.
            webview.loadDataWithBaseURL(null, hmtlStr.toString(), "text/html",
                    "utf-8", null);
        }

        webview.setWebViewClient(new OAuthWebViewClient(this));
        // LOAD_NO_CACHE makes each load come from the network and not from the WebView cache.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    private class OAuthWebViewClient extends WebViewClient {


        public OAuthWebViewClient(WebActivity activity) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mLogger.v(TAG, "page start: " + url);
            mProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mLogger.v(TAG, "page finished: " + url);
            // INVISIBLE keeps the bar's space in the layout, so the page does not shift when it
            // hides.
            mProgress.setVisibility(View.INVISIBLE);
            // A non-empty page title overrides the title set from the intent extra.
            if (!TextUtils.isEmpty(view.getTitle())) {
                setTitle(view.getTitle());
            }
            if (Env.getConfigProvider().isDebugEnabled()) {
                // Sends the innerHTML of the first html element to
                // DebugJavascriptInterface.onGetPageSource.
                view.loadUrl("javascript:window.debug.onGetPageSource(document.getElementsByTagName('html')[0].innerHTML);");
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            mLogger.v(TAG, "shouldOverrideUrlLoading: " + url);
            // Returning true in every case stops the WebView's default navigation; the flag then
            // decides between loading here and handing the URL to UIUtils.browse.
            if (!mOpenLinksInNewActivity) {
                view.loadUrl(url);
            } else {
                UIUtils.browse(WebActivity.this, url);
            }
            return true;
        }
    }

    private class DebugJavascriptInterface {
        /**
         * Called from page script with the page source, which is written to the verbose log.
         */
        public void onGetPageSource(final String text) {
            mLogger.v(TAG, "load page source: " + text);
        }
    }
}
