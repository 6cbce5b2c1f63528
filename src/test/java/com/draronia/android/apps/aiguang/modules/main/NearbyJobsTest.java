package com.draronia.android.apps.aiguang.modules.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AppTestBase;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.activity.CityActivity;
import com.draronia.android.apps.aiguang.activity.WebActivity;
import com.draronia.android.apps.aiguang.service.ABService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The 附近 tab's location jobs: background locating (ABService), the current-location bar, the
 * city switch and the city's notices.
 */
@Config(shadows = NearbyJobsTest.ShadowPlaceGeocoder.class)
public class NearbyJobsTest extends AppTestBase {

	/**
	 * Robolectric's ShadowGeocoder keeps its answer per instance, and the geocoder stand-in makes a
	 * new platform Geocoder for each lookup, so the answer is kept here for every instance.
	 */
	@Implements(Geocoder.class)
	public static class ShadowPlaceGeocoder {
		static List<Address> sAnswer = Collections.emptyList();

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return sAnswer;
		}
	}

	private ServiceController<ABService> mService;

	@After
	public void stopLocating() {
		if (mService != null) {
			mService.destroy();
		}
	}

	@Test
	public void locatesInBackgroundAndRelocates() {
		MainTabActivity main = startApp();
		Activity nearby = currentTab(main);
		View bar = locationBar(nearby);
		TextView label = (TextView) bar.findViewById(R.id.text);
		assertEquals("正在定位…", label.getText().toString());

		locate(39.9087, 116.3975, null, null); // the geocoder finds no address
		assertEquals("定位失败，请稍后重试", label.getText().toString());
		locate(39.9087, 116.3975, "北京市", "天安门");
		assertEquals("当前位置:北京市天安门", label.getText().toString());

		click(nearby, R.id.btn_right); // 重新定位
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		locate(39.9149, 116.4039, "北京市", "王府井");
		assertFalse(progress.isShowing());
		assertEquals("当前位置:北京市王府井", label.getText().toString());

		bar.findViewById(R.id.refresh).performClick(); // no fix comes within 15 s
		service();
		idle(15000);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
		assertEquals("当前位置:北京市王府井", label.getText().toString());
	}

	@Test
	public void savesCurrentLocationAsFavouritePlace() {
		MainTabActivity main = startApp();
		Activity nearby = currentTab(main);
		Activity favourites = openTab(main, R.id.tab_favorites); // visited once, as the tab host keeps it
		main.findViewById(R.id.tab_nearby).performClick();
		View bar = locationBar(nearby);
		View add = bar.findViewById(R.id.add_zone);

		locate(39.9087, 116.3975, "北京市", "天安门");
		saveAs(add, "是否添加当前位置北京市天安门为关注地？", 0); // 工作地
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.id.tab_favorites, ((android.widget.RadioGroup) main.findViewById(R.id.main_tab)).getCheckedRadioButtonId());
		assertTrue(allText(favourites).contains("工作地\n北京市天安门")); // opened on its places
		assertEquals(View.INVISIBLE, add.getVisibility());

		locate(39.9149, 116.4039, "北京市", "王府井");
		saveAs(add, "是否添加当前位置北京市王府井为关注地？", 0);
		AlertDialog replace = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否将工作地\"北京市天安门\"替换为\"北京市王府井\"", shadowOf(replace).getMessage().toString());
		replace.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(allText(favourites).contains("工作地\n北京市王府井"));
		assertFalse(allText(favourites).contains("天安门"));
	}

	/** Taps 关注 on the location bar, confirms the prompt and picks the place type. */
	private static void saveAs(View add, String prompt, int type) {
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		idle();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(prompt, shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("选择类型", shadowOf(types).getTitle().toString());
		shadowOf(types).clickOnItem(type);
		idle();
	}

	@Test
	public void offersToSwitchToLocatedCity() {
		MainTabActivity main = startApp();
		Activity nearby = currentTab(main);
		locate(31.2304, 121.4737, "上海市", "外滩");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Gps定位您当前的城市在上海,需要切换吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("上海", Preference.getInstance().getCityName());
		ViewFlipper flipper = (ViewFlipper) noticePanel(nearby).findViewById(R.id.flipper_notice);
		assertEquals("外滩夜景酒吧节", ((TextView) flipper.getChildAt(0)).getText().toString());
	}

	@Test
	public void readsCityNotices() {
		MainTabActivity main = startApp();
		Activity nearby = currentTab(main);
		View panel = noticePanel(nearby);
		ViewFlipper flipper = (ViewFlipper) panel.findViewById(R.id.flipper_notice);
		assertEquals(View.VISIBLE, panel.findViewById(R.id.panel_notice).getVisibility());
		assertEquals(2, flipper.getChildCount()); // the text notice and the downloaded picture
		assertEquals("五道口新店开业，全场8折", ((TextView) flipper.getChildAt(0)).getText().toString());

		flipper.getChildAt(0).performClick();
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.draronia.android.intent.action.view_web", web.getAction());
		assertEquals("http://127.0.0.1:18080/notice/1.html?city=%E5%8C%97%E4%BA%AC&uname=&pwd="
				+ "da39a3ee5e6b4b0d3255bfef95601890afd80709&enc=2",
				web.getStringExtra("com.draronia.android.intent.extra.web_url"));
		Activity page = open(web);
		assertTrue(page instanceof WebActivity);
		assertEquals("五道口新店开业，全场8折", page.getTitle().toString());

		// with an account, the app's own notice page gets it, another site's page does not
		Preference.getInstance().setUname("xiaowang");
		Preference.getInstance().setPassword("123456");
		flipper.getChildAt(0).performClick();
		web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(web.getStringExtra("com.draronia.android.intent.extra.web_url").endsWith(
				"&uname=xiaowang&pwd=7c4a8d09ca3762af61e59520943dc26494f8941b&enc=2"));
		Preference.getInstance().setCity(Env.getDataProvider().findCity("广州"));
		ViewFlipper partner = (ViewFlipper) noticePanel(currentTab(startApp())).findViewById(R.id.flipper_notice);
		partner.getChildAt(1).performClick();
		web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("http://partner.invalid/week.html?city=%E5%B9%BF%E5%B7%9E&uname=&pwd="
				+ "da39a3ee5e6b4b0d3255bfef95601890afd80709&enc=2",
				web.getStringExtra("com.draronia.android.intent.extra.web_url"));

		panel.findViewById(R.id.btn_hide).performClick();
		assertEquals(View.GONE, panel.findViewById(R.id.panel_notice).getVisibility());
	}

	@Test
	public void switchesCityByHand() {
		MainTabActivity main = startApp();
		Activity more = openTab(main, R.id.tab_more);
		clickText(more, "当前城市");
		CityActivity cities = (CityActivity) next();
		ListView list = (ListView) cities.findViewById(R.id.list_view);
		assertEquals("[GPS定位城市, 定位中..., 热门城市, 北京, 上海, 广州]", rows(list).toString());

		locate(22.5431, 114.0579, "深圳市", "华强北");
		assertEquals("深圳, 当前不支持, 无法切换", rows(list).get(1));
		list.performItemClick(row(list, 1), 1, 1); // not selectable
		assertFalse(cities.isFinishing());

		((TextView) cities.findViewById(R.id.edit_search)).setText("guang");
		idle();
		assertEquals("[广州]", rows(list).toString());
		list.performItemClick(row(list, 0), 0, 0);
		idle();
		assertTrue(cities.isFinishing());
		assertEquals("广州", Preference.getInstance().getCityName());
		assertTrue(allText(more), allText(more).contains("当前城市\n广州"));
	}

	// ---------------------------------------------------------------- helpers

	/** The current-location bar under the 附近 tab. */
	private static View locationBar(Activity nearby) {
		return ((NearbyActivity) nearby).getSupportFragmentManager().findFragmentByTag("location_fragment").getView();
	}

	/** The search box and notice banner heading the 附近 list. */
	private static View noticePanel(Activity nearby) {
		ListView list = (ListView) nearby.findViewById(R.id.list_view);
		return list.getAdapter().getView(0, null, list);
	}

	/** Runs ABService for the starts the app asked for (the first creates it). */
	private void service() {
		Intent started;
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (mService == null) {
				mService = Robolectric.buildService(ABService.class, started).create();
			}
			mService.withIntent(started).startCommand(0, 1);
		}
	}

	/**
	 * A fix at the given place reaches the location manager; the geocoder answers with city and
	 * feature, or with nothing when city is null.
	 */
	private void locate(double lat, double lng, String city, String feature) {
		service();
		Address a = new Address(Locale.CHINA);
		a.setLocality(city);
		a.setFeatureName(feature);
		ShadowPlaceGeocoder.sAnswer = city == null ? Collections.<Address>emptyList() : Collections.singletonList(a);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(fix);
		idle();
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static List<String> rows(ListView list) {
		idle();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = row(list, i);
			TextView tv = (TextView) (v instanceof TextView ? v : v.findViewById(R.id.text));
			out.add(tv == null ? "" : tv.getText().toString());
		}
		return out;
	}

}
