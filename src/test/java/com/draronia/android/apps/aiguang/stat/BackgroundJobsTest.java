package com.draronia.android.apps.aiguang.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AppTestBase;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.activity.BizSearchListActivity;
import com.draronia.android.apps.aiguang.database.StaticsDBAdapter;
import com.draronia.android.apps.aiguang.modules.main.MainTabActivity;
import com.draronia.android.apps.aiguang.persistant.DataProvider;
import com.draronia.android.apps.aiguang.types.StaticsItem;
import com.draronia.android.downloader.DownloadManager;
import com.draronia.android.downloader.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class BackgroundJobsTest extends AppTestBase {

	private static final String BASE = "http://127.0.0.1:18080";

	/** The app's start and screens are logged; the uploader sends the oldest rows and deletes them. */
	@Test
	public void usageStatisticsUploaded() throws Exception {
		MainTabActivity main = startApp();
		openTab(main, R.id.tab_more);
		List<StaticsItem> rows = waitForRow("SettingsActivity");
		assertTrue(rows.size() <= 50);

		int sentBefore = server().getStore().getStatLogs().size();
		StatUploader.startUploadLog(); // what the 30-minute timer runs
		idle();
		List<String> logs = server().getStore().getStatLogs();
		assertEquals(sentBefore + 1, logs.size());
		String sent = logs.get(logs.size() - 1);
		assertEquals(rows.size(), sent.split("@@@").length);
		assertTrue(sent, sent.startsWith(rows.get(0).getActivity() + "$$")); // oldest first
		assertTrue(sent, sent.contains(" $$ $$6$$ $$")); // app start
		assertTrue(sent, sent.contains("SettingsActivity$$ $$0$$ $$")); // resume of 更多

		// the sent rows are deleted; only rows logged since (the upload's own request) remain
		long deadline = System.currentTimeMillis() + 5000;
		while (hasRow("SettingsActivity") && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
		}
		assertFalse(hasRow("SettingsActivity"));
	}

	/**
	 * DownloadService with a page instead of a package opens the browser; a failed download
	 * broadcasts download_error, which the 附近 tab shows as a toast.
	 */
	@Test
	public void downloadServiceNonApkAndFailure() {
		MainTabActivity main = startApp();
		currentTab(main); // registers the version check's download error receiver

		Intent browser = runDownload(new DownloadManager.DownloadItem("公告", BASE + "/notice/1.html"));
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(BASE + "/notice/1.html", browser.getDataString());

		Intent none = runDownload(new DownloadManager.DownloadItem("缺失", BASE + "/apk-missing/x.apk"));
		assertEquals(null, none);
		assertEquals("下载新版本失败, 建议您前往示例网【http://www.download-site.example】进行下载",
				ShadowToast.getTextOfLatestToast());
		assertFalse(Env.getDownloadManager().isDownloaded(new DownloadManager.DownloadItem("缺失", "")));
	}

	/** Opening 附近 fetches the supported cities and stores them; the next start reads them back. */
	@Test
	public void cityListRefreshedAndReadBack() {
		MainTabActivity main = startApp();
		currentTab(main);
		Context app = RuntimeEnvironment.getApplication();
		String stored = app.getSharedPreferences("city-store", Context.MODE_PRIVATE).getString("city_list", null);
		assertNotNull(stored);
		assertTrue(stored, stored.contains("shanghai"));

		DataProvider nextStart = new DataProvider(app);
		assertEquals(3, nextStart.getAllCities().size());
		assertEquals("广州", nextStart.getAllCities().get(2).getName());
	}

	/**
	 * An uncaught exception on any thread is recorded as a crash row; a second identical
	 * search the same day is answered from the HTTP cache (no second request is logged).
	 */
	@Test
	public void crashCapturedAndSearchCached() throws Exception {
		MainTabActivity main = startApp();
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("崩溃了");
		});
		crashing.start();
		crashing.join();
		StaticsItem crash = waitFor("java.lang.IllegalStateException: 崩溃了");
		assertEquals(StaticsDBAdapter.ACTION_GET_CRASH_INFO, crash.getActionId());
		assertTrue(crash.getExtra(), crash.getExtra().contains("at " + BackgroundJobsTest.class.getName()));

		String first = allText(search(main, "cachej15"));
		assertEquals(1, requestsFor("cachej15"));
		String second = allText(search(main, "cachej15"));
		assertEquals(1, requestsFor("cachej15"));
		assertTrue(second, second.contains("为您在全市找到0个商户"));
		assertEquals(first, second);
	}

	// ---- helpers

	private BizSearchListActivity search(MainTabActivity main, String keyword) throws InterruptedException {
		BizSearchListActivity list = searchTab(main, keyword);
		Thread.sleep(300); // the request's stat row is written on its own thread
		return list;
	}

	/** Network requests to /search.c for the keyword, as the stat log recorded them. */
	private static int requestsFor(String keyword) {
		int n = 0;
		for (StaticsItem r : StatHelper.getStats(1000)) {
			if (r.getActionId() == 12 && r.getItem().contains("/search.c?m=search2") && r.getItem().contains(keyword)) {
				n++;
			}
		}
		return n;
	}

	private static StaticsItem waitFor(String item) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < deadline) {
			for (StaticsItem r : StatHelper.getStats(1000)) {
				if (item.equals(r.getItem())) {
					return r;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no stat row " + item);
	}

	private static boolean hasRow(String activity) {
		for (StaticsItem r : StatHelper.getStats(1000)) {
			if (activity.equals(r.getActivity())) {
				return true;
			}
		}
		return false;
	}

	private static List<StaticsItem> waitForRow(String activity) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < deadline) {
			if (hasRow(activity)) {
				Thread.sleep(200); // let the other loggers of the moment finish
				return StatHelper.getStats(1000);
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no stat row of " + activity);
	}

	/** Starts a download through the app's DownloadManager, runs the service, returns the activity it opened. */
	private static Intent runDownload(DownloadManager.DownloadItem item) {
		Context app = RuntimeEnvironment.getApplication();
		new DownloadManager(app).download(item);
		Intent service = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			if (DownloadService.class.getName().equals(i.getComponent().getClassName())) {
				service = i;
			}
		}
		assertNotNull(service);
		DownloadService s = Robolectric.buildService(DownloadService.class, service).create().get();
		s.onStart(service, 1);
		idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
