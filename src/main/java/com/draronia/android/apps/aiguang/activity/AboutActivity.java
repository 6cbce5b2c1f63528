/*
 * Builds the about screen. It shows the app version, an optional partner-channel panel and a web
 * page loaded from the configured about link, and the activity is its own click listener for the
 * partner link.
 */
package com.draronia.android.apps.aiguang.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangActivity;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.util.ChannelUtils;
import com.draronia.android.common.utils.SystemUtils;

public class AboutActivity extends AiguangActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		String ver = "软件版本:" + Env.getPackage().getAppVersion();
		((TextView) findViewById(R.id.app_version)).setText(ver);

		// show channel info
		if (ChannelUtils.get().isCustomize()) {
			// The partner panel appears only for a customized channel. Otherwise it is set to GONE
			// so it takes no space in the layout.
			findViewById(R.id.channel_panel).setVisibility(View.VISIBLE);
			TextView tv = (TextView) findViewById(R.id.channel_link);
			tv.setText(Html.fromHtml(String.format("战略合作伙伴：<a href=\"%s\">%s</a>",
					ChannelUtils.get().getAboutLink(),
					ChannelUtils.get().getAboutName())));
			// The HTML anchor only gives the link its look. The tap itself is handled by onClick
			// below, which opens the same link in a browser.
			tv.setClickable(true);
			tv.setOnClickListener(this);
		} else {
			findViewById(R.id.channel_panel).setVisibility(View.GONE);
		}

		WebView webview = (WebView) findViewById(R.id.webview);
		webview.loadUrl(Env.getConfigProvider().getAppAboutLink());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.channel_link) {
			// Only the partner link is registered with this listener, so no other view id needs
			// handling.
			SystemUtils.browse(this, ChannelUtils.get().getAboutLink());
		}
	}
}
