package com.draronia.android.apps.aiguang.modules.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AppTestBase;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.activity.AboutActivity;
import com.draronia.android.apps.aiguang.activity.AppRecommendedActivity;
import com.draronia.android.apps.aiguang.activity.BizSearchListActivity;
import com.draronia.android.apps.aiguang.activity.DebugActivity;
import com.draronia.android.apps.aiguang.persistant.ConfigProvider;
import com.draronia.android.common.utils.Config;
import com.draronia.android.common.widget.WebImageView;
import com.draronia.android.apps.aiguang.activity.FeedbackActivity;
import com.draronia.android.downloader.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Properties;

public class SettingsJobsTest extends AppTestBase {

	/** 更多 → 意见反馈; empty text is refused, a text with contact is sent and the screen closes. */
	@Test
	public void sendFeedback() {
		MainTabActivity main = startApp();
		Activity more = openTab(main, R.id.tab_more);
		clickText(more, "意见反馈");
		FeedbackActivity feedback = (FeedbackActivity) next();

		click(feedback, R.id.btn_right);
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

		((EditText) feedback.findViewById(R.id.feedback_content)).setText("地图加载太慢");
		((EditText) feedback.findViewById(R.id.feedback_contact_way)).setText("13800000000");
		int before = server().getStore().getFeedback().size();
		click(feedback, R.id.btn_right);
		assertEquals("反馈已发送，谢谢！", ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
		Map<String, String> sent = server().getStore().getFeedback().get(before);
		assertEquals("地图加载太慢", sent.get("content"));
		assertEquals("13800000000", sent.get("contact"));
		assertEquals("北京", sent.get("city"));
	}

	/** 更多 → 应用推荐 lists the server's apps; a tap downloads the package through DownloadService. */
	@Test
	public void recommendedAppsAndDownload() {
		MainTabActivity main = startApp();
		Activity more = openTab(main, R.id.tab_more);
		clickText(more, "应用推荐");
		AppRecommendedActivity apps = (AppRecommendedActivity) next();
		idle();
		ListView list = (ListView) apps.findViewById(R.id.list_view);
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(allText(row).contains("城市地铁"));
		assertTrue(allText(list.getAdapter().getView(2, null, list)).contains("记账本"));

		list.performItemClick(row, 0, 0);
		Intent installer = runDownload(assertStarted(downloadStarted()));
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertTrue(installer.getData().toString().endsWith("/cache/app/城市地铁.apk"));
	}

	/**
	 * Opening 附近 checks the version (发现新版本); Cancel re-prompts on return to the screen, OK
	 * downloads the new package; once downloaded, OK opens it in the installer directly.
	 */
	@Test
	public void upgradeToNewVersion() {
		MainTabActivity main = startApp();
		Intent tab = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		ActivityController<NearbyActivity> nearby = Robolectric.buildActivity(NearbyActivity.class, tab).setup();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否要升级到新版本？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		ShadowAlertDialog.reset();
		nearby.pause().resume();
		idle();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("re-prompted", dialog);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent installer = runDownload(assertStarted(downloadStarted()));
		assertTrue(installer.getData().toString().endsWith("/cache/app/生活指南v30.apk"));

		currentTab(main);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(downloadStarted());
		installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertTrue(installer.getData().toString().endsWith("/cache/app/生活指南v30.apk"));
	}

	/**
	 * The first result list asks 是否显示图片; OK turns pictures on (rows show them, the 更多
	 * switch follows), the list's 隐藏图片 menu item hides them, and the 更多 switch turns them on again.
	 */
	@Test
	public void showPicturesInLists() {
		MainTabActivity main = startApp();
		SettingsActivity more = (SettingsActivity) openTab(main, R.id.tab_more);
		CompoundButton picSwitch = (CompoundButton) first(more.findViewById(R.id.section_settings), CompoundButton.class);
		assertFalse(picSwitch.isChecked());

		BizSearchListActivity results = searchTab(main, "美食");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否显示图片", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		ListView list = (ListView) results.findViewById(R.id.list_view);
		assertEquals(View.VISIBLE, rowPicture(list).getVisibility());
		picSwitch = (CompoundButton) first(more.findViewById(R.id.section_settings), CompoundButton.class);
		assertTrue(picSwitch.isChecked()); // 更多 redrew on bc.show_pic

		Menu menu = new RoboMenu(results);
		results.onCreateOptionsMenu(menu);
		results.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.show_pic).isVisible());
		results.onOptionsItemSelected(menu.findItem(R.id.hide_pic));
		idle();
		assertEquals(View.GONE, rowPicture(list).getVisibility());
		picSwitch = (CompoundButton) first(more.findViewById(R.id.section_settings), CompoundButton.class);
		assertFalse(picSwitch.isChecked());

		picSwitch.setChecked(true);
		idle();
		assertEquals(View.VISIBLE, rowPicture(list).getVisibility());
	}

	/** 推荐给朋友 composes an SMS with the app name and download link; 应用宝 opens the channel's store link. */
	@Test
	public void recommendBySmsAndOpenStore() {
		MainTabActivity main = startApp();
		Activity more = openTab(main, R.id.tab_more);
		clickText(more, "推荐给朋友");
		Intent sms = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("sms:", sms.getDataString());
		String body = sms.getStringExtra("sms_body");
		assertTrue(body, body.startsWith("嗨!我正在玩【爱逛】呢!"));
		assertTrue(body, body.endsWith("http://127.0.0.1:18080/download"));

		clickText(more, "应用宝");
		Intent store = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://127.0.0.1:18080/appstore", store.getDataString());
	}

	/** 关于我们 shows the version, hides the partner line for this channel, and loads the about page. */
	@Test
	public void aboutTheApp() {
		MainTabActivity main = startApp();
		clickText(openTab(main, R.id.tab_more), "关于我们");
		AboutActivity about = (AboutActivity) next();
		assertEquals("软件版本:1.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
		assertEquals(View.GONE, about.findViewById(R.id.channel_panel).getVisibility());
		assertEquals("http://127.0.0.1:18080/about.html",
				shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/**
	 * DebugActivity: the 附近 tab has no debug menu item while debug.dev.menu.enable is off (as
	 * shipped); with the flags on, the item opens DebugActivity with the asset configs.
	 */
	@Test
	public void debugMenuShowsAssetConfigs() throws Exception {
		MainTabActivity main = startApp();
		Activity nearby = currentTab(main);
		Menu menu = new RoboMenu(nearby);
		nearby.onCreateOptionsMenu(menu);
		assertNull(menu.findItem(R.id.debug));

		setConfig("debug.enable", "true");
		setConfig("debug.dev.menu.enable", "true");
		menu = new RoboMenu(nearby);
		nearby.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.debug));
		nearby.onOptionsItemSelected(menu.findItem(R.id.debug));
		Activity debug = open(shadowOf(nearby).getNextStartedActivity());
		assertEquals(DebugActivity.class, debug.getClass());
		String text = allText(debug);
		assertTrue(text, text.contains("[ablife.properties]"));
		assertTrue(text, text.contains("server.ablife.host=http://127.0.0.1:18080"));
	}

	// ---- helpers

	/** Changes a setting read from ablife.properties for this test's application only. */
	private static void setConfig(String key, String value) throws Exception {
		Field f = ConfigProvider.class.getDeclaredField("mConfig");
		f.setAccessible(true);
		Object config = f.get(Env.getConfigProvider());
		Field p = Config.class.getDeclaredField("mProperties");
		p.setAccessible(true);
		((Properties) p.get(config)).setProperty(key, value);
	}

	private static View rowPicture(ListView list) {
		idle();
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		return first(row, WebImageView.class);
	}

	static View first(View v, Class<?> cls) {
		if (cls.isInstance(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = first(((ViewGroup) v).getChildAt(i), cls);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** The last DownloadService start the app asked for, or null. */
	static Intent downloadStarted() {
		Intent found = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			if (DownloadService.class.getName().equals(i.getComponent().getClassName())) {
				found = i;
			}
		}
		return found;
	}

	static Intent assertStarted(Intent service) {
		assertNotNull("DownloadService started", service);
		return service;
	}

	/** Runs the started DownloadService and returns the activity it opened (the installer or the browser). */
	static Intent runDownload(Intent service) {
		DownloadService s = Robolectric.buildService(DownloadService.class, service).create().get();
		s.onStart(service, 1);
		idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static String allText(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
