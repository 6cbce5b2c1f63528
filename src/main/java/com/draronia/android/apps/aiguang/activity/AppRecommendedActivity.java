/*
 * Lists recommended apps and starts a download of the one tapped. The list uses a MergeAdapter
 * holding one AppCommendedAdapter, rebuilt by refresh. A broadcast receiver shows a toast when the
 * downloader reports an error.
 */
package com.draronia.android.apps.aiguang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangFragmentActivity;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.adaptor.AppCommendedAdapter;
import com.draronia.android.apps.aiguang.mixin.Refreshable;
import com.draronia.android.apps.aiguang.types.App;
import com.draronia.android.common.widget.MergeAdapter;
import com.draronia.android.downloader.DownloadManager;

public class AppRecommendedActivity extends AiguangFragmentActivity implements
		Refreshable, AdapterView.OnItemClickListener {

	private MergeAdapter mAdapter;
	private ListView mListView;

	private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.draronia.android.downloader.download_error".equals(intent.getAction())) {
				Env.getUiToolkit().showToast("下载失败");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_recommeded);

		// The list view must be looked up before refresh, which sets its adapter.
		memberAssignment();

		refresh();

		IntentFilter intentFilter = new IntentFilter(
				"com.draronia.android.downloader.download_error");
		// The receiver is registered in onCreate and unregistered in onDestroy, so it stays active
		// for the whole life of the activity.
		registerReceiver(mDownloadReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mDownloadReceiver);
	}

	@Override
	public void refresh() {
		// Each refresh builds a new adapter instead of reloading the old one.
		mAdapter = new MergeAdapter();
		mAdapter.addAdapter(new AppCommendedAdapter(this));
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Expects each row view's tag to hold its App. The app's title and URL go to the download
		// manager.
		App app = (App) view.getTag();
		Env.getDownloadManager().download(
				new DownloadManager.DownloadItem(app.getTitle(), app.getUrl()));
	}

	private void memberAssignment() {
		mListView = (ListView) findViewById(R.id.list_view);
	}
}
