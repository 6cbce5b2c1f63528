package com.draronia.android.apps.aiguang.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AppTestBase;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.android.apps.aiguang.modules.main.FavoritesActivity;
import com.draronia.android.apps.aiguang.modules.main.MainTabActivity;
import com.draronia.android.apps.aiguang.modules.main.NearbyActivity;
import com.draronia.android.apps.aiguang.modules.main.SearchActivity;
import com.draronia.android.apps.aiguang.modules.main.SettingsActivity;
import com.draronia.android.apps.aiguang.modules.youhui.ActivityDetailDiscount;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class StartupTest extends AppTestBase {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void setGps(boolean on) {
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
	}

	/** The four tabs open their screens, the changelog shows once, the client id is used. */
	@Test
	public void mainTabsChangelogAndActivation() throws Exception {
		setGps(true);
		MainTabActivity main = startApp();
		AlertDialog changelog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(changelog).getTitle().toString().endsWith("版本新特性"));

		assertTrue(currentTab(main) instanceof NearbyActivity);
		assertTrue(openTab(main, R.id.tab_search) instanceof SearchActivity);
		assertTrue(openTab(main, R.id.tab_favorites) instanceof FavoritesActivity);
		assertTrue(openTab(main, R.id.tab_more) instanceof SettingsActivity);

		String cid = Preference.getInstance().getCid();
		assertNotNull(cid);
		new HttpService().feedback(main, "", "启动测试");
		Map<String, String> sent = server().getStore().getFeedback()
				.get(server().getStore().getFeedback().size() - 1);
		assertEquals(cid, sent.get("CID"));

		ShadowAlertDialog.reset();
		startApp();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Back once warns, back twice leaves. */
	@Test
	public void backTwiceExits() {
		setGps(true);
		MainTabActivity main = startApp();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.exit_ensure_prompt), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	/** No network shows 网络不可用; backing out of it goes on to the main screen. */
	@Test
	public void noNetworkDialogThenMain() {
		setGps(true);
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		MainTabActivity main = startApp();
		assertNull(main);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络不可用", shadowOf(dialog).getTitle().toString());
		dialog.cancel();
		idle();
		assertTrue(next() instanceof MainTabActivity);

		// OK on it brings the 无法定位 prompt; backing out of that goes on to the main screen too
		ShadowAlertDialog.reset();
		assertNull(startApp());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("无法定位", shadowOf(dialog).getTitle().toString());
		dialog.cancel();
		idle();
		assertTrue(next() instanceof MainTabActivity);
	}

	/** GPS off asks; "don't ask again" is remembered and the next start opens GPS silently. */
	@Test
	public void gpsPromptRemembersDontAskAgain() {
		setGps(false);
		assertNull(startApp());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示", shadowOf(dialog).getTitle().toString());
		((CheckBox) dialog.findViewById(R.id.cb)).setChecked(true);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(next() instanceof MainTabActivity);
		assertFalse(Preference.getInstance().getGpsPrompt());
		assertTrue(Preference.getInstance().getGpsOpenNormal());

		ShadowAlertDialog.reset();
		setGps(false);
		assertNotNull(startApp());
	}

	/** A deep link goes through the splash and the main screen to the detail screen. */
	@Test
	public void deepLinksOpenDetails() {
		setGps(true);
		startApp(Uri.parse("draronia-aiguang://bizdetail/B1001"));
		Activity biz = next();
		assertTrue(biz instanceof BizInfoActivity);
		assertEquals("B1001", biz.getIntent().getStringExtra("com.draronia.android.intent.extra.biz_id"));

		startApp(Uri.parse("draronia-aiguang://discountdetail/Y1001"));
		assertTrue(next() instanceof ActivityDetailDiscount);

		startApp(Uri.parse("draronia-aiguang://groupondetail/B1001/T1001"));
		assertTrue(next() instanceof TuanDetailActivity);
	}
}
