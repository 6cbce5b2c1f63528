/*
 * Starts background work when created. A version check reports back to this fragment, and a
 * city-list fetch stores any result through Env's data provider. It also listens for
 * download-error broadcasts and shows a toast when one arrives. A successful version result is
 * cached app-wide and then handed to UpgradeUtils to start the upgrade flow. onDestroy cancels
 * both tasks and unregisters the receiver that onCreate registered.
 */
package com.draronia.android.apps.aiguang.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.task.CheckVersionTask;
import com.draronia.android.apps.aiguang.task.CityListTask;
import com.draronia.android.apps.aiguang.task.TaskListener;
import com.draronia.android.apps.aiguang.types.CityList;
import com.draronia.android.apps.aiguang.types.Version;
import com.draronia.android.apps.aiguang.util.ChannelUtils;
import com.draronia.android.apps.aiguang.util.UpgradeUtils;

public class CheckVersionFragment extends AiguangFragment implements
		TaskListener<Version> {

	private CheckVersionTask mCheckVersionTask;
	private CityListTask mUpdateCityListTask;

	private TaskListener<CityList> mCityListListener = new TaskListener<CityList>() {
		@Override
		public void onTaskComplete(TaskListener<CityList> listener,
				CityList result, Exception e) {
			// A null result leaves the stored city list unchanged; the exception is not reported.
			if (result != null) {
				Env.getDataProvider().updateCityList(result);
			}
		}

		@Override
		public void onTaskStart(TaskListener<CityList> objectTaskListener) {
		}
	};

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);

		IntentFilter intentFilter = new IntentFilter(
				"com.draronia.android.downloader.download_error");
		// Registered on the host activity, so onDestroy must unregister it from that same
		// activity.
		getActivity().registerReceiver(mDownloadReceiver, intentFilter);

		mCheckVersionTask = new CheckVersionTask(this);

		mCheckVersionTask.execute();

		mUpdateCityListTask = new CityListTask(mCityListListener);
		mUpdateCityListTask.execute();
	}

	@Override
	public void onDestroy() {
		// Both tasks are cancelled with interruption so their results are not delivered after the
		// fragment is gone.
		if (mCheckVersionTask != null) {
			mCheckVersionTask.cancel(true);
		}

		if (mUpdateCityListTask != null) {
			mUpdateCityListTask.cancel(true);
		}

		// Pairs with the registration in onCreate.
		getActivity().unregisterReceiver(mDownloadReceiver);
		super.onDestroy();
	}

	@Override
	public void onTaskStart(TaskListener<Version> e) {
	}

	@Override
	public void onTaskComplete(TaskListener<Version> e, Version result,
			Exception exception) {
		// On failure only the exception text is printed; no version is stored and no upgrade
		// starts.
		if (exception != null) {
			System.err.println("temp" + exception.toString());
			return;
		}
		Log.d("tag", "is need upgrade=" + ChannelUtils.get().isNeedUpdate()
				+ "\n" + "has new version = " + result.hasNewVersion());
		// The version is cached before the upgrade starts so other code can read it from the
		// app-scope container.
		Env.getAppScopeVariableContainer().putVersion(result);
		UpgradeUtils.createUpgradeUtils(result, this.getActivity())
				.startUpgrade(result);
	}

	private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			// Only the download-error action triggers the toast.
			if ("com.draronia.android.downloader.download_error".equals(intent.getAction())) {
				Env.getUiToolkit()
						.showToast(
								"下载新版本失败, 建议您前往示例网【http://www.download-site.example】进行下载");
			}
		}
	};
}
