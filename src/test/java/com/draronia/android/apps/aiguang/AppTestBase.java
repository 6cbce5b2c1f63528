package com.draronia.android.apps.aiguang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.activity.BizSearchListActivity;
import com.draronia.android.apps.aiguang.activity.SearchInputActivity;
import com.draronia.android.apps.aiguang.activity.SplashScreenActivity;
import com.draronia.android.apps.aiguang.adaptor.MainNavigationAdapter.NavigationItem;
import com.draronia.android.apps.aiguang.modules.main.MainTabActivity;
import com.draronia.android.apps.aiguang.service.AbLocationClient;
import com.draronia.android.apps.aiguang.types.Address;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.ReplacementServer;

/**
 * Drives the app the way a user's device would: the replacement server runs in-process on the port
 * that ablife.properties names, the app starts at its launcher, and each screen is opened from the
 * intent the previous one started. Background tasks run on the caller's thread, and their results
 * arrive when the main looper is idled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	private static ReplacementServer sServer;

	@Before
	public void startServer() throws Exception {
		if (sServer == null) {
			sServer = ReplacementServer.start(18080);
		}
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		resetAppState();
	}

	/** Each class stops its server: a class in another sandbox (AppStart's) has its own sServer. */
	@AfterClass
	public static void stopServer() {
		sServer.stop();
		sServer = null;
	}

	/**
	 * The preferences singleton, with the user, city and location it holds, outlives each test's
	 * application: every test starts and ends logged out, in 北京, with no location.
	 */
	@After
	public void resetAppState() {
		Preference.getInstance().clearUser(null);
		Preference.getInstance().setAddress(null);
		Preference.getInstance().setCity(Env.getDataProvider().findCity("北京"));
	}

	protected static ReplacementServer server() {
		return sServer;
	}

	/** Runs what the main looper has due, and what falls due within the given milliseconds. */
	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Launches the splash screen (with an optional deep link) and follows it to the main screen. */
	protected MainTabActivity startApp(Uri deepLink) {
		Intent launch = new Intent(Intent.ACTION_VIEW, deepLink);
		Robolectric.buildActivity(SplashScreenActivity.class, launch).setup();
		idle(2000);
		return (MainTabActivity) next();
	}

	protected MainTabActivity startApp() {
		return startApp(null);
	}

	/**
	 * Opens the activity of the main screen's current tab from the intent the tab host records
	 * (Robolectric's tab host does not embed it).
	 */
	protected Activity currentTab(MainTabActivity main) {
		Intent intent = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		return open(intent);
	}

	/** Selects a tab by its radio button and opens its activity. */
	protected Activity openTab(MainTabActivity main, int radioId) {
		main.findViewById(radioId).performClick();
		idle();
		return currentTab(main);
	}

	/** Opens the activity that the app started last, or null when it started none. */
	protected Activity next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return intent == null ? null : open(intent);
	}

	/** Opens the intent's activity; an implicit intent is resolved through the manifest. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T open(Intent intent) {
		if (intent.getComponent() == null) {
			ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			if (ri == null) {
				throw new AssertionError("nothing handles " + intent);
			}
			intent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
		}
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T activity = Robolectric.buildActivity(cls, intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Clicks the view with the given id and lets what it started run. */
	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** The texts of the shown text views under the activity's window, in layout order. */
	protected static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	protected static String allText(Activity activity) {
		return String.join("\n", texts(activity));
	}

	/** The shown text view under v whose text is exactly the given text, or null. */
	protected static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = find(g.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the shown text view with the given text, or its nearest clickable parent. */
	protected static void clickText(Activity activity, String text) {
		clickText(activity.getWindow().getDecorView(), text);
	}

	protected static void clickText(View root, String text) {
		View v = find(root, text);
		if (v == null) {
			throw new AssertionError("no text " + text);
		}
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		idle();
	}

	/** Starts the app, feeds a location fix the way ABService reports it, and taps the 附近 row of the type. */
	protected Activity openNearbyRow(double lng, double lat, NavigationItem.Type type) {
		Activity nearby = currentTab(startApp());
		Location loc = new Location("gps");
		loc.setLongitude(lng);
		loc.setLatitude(lat);
		AbLocationClient client = AbLocationClient.getInstance();
		client.updateAddress(AbLocationClient.LocatingState.SUCCESS,
				new Address(loc, client.updateLocation(loc), "北京", "东城区", "东单"));
		idle();
		ListView lv = (ListView) nearby.findViewById(R.id.list_view);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			if (v.getTag() instanceof NavigationItem && ((NavigationItem) v.getTag()).getType() == type) {
				lv.performItemClick(v, i, lv.getAdapter().getItemId(i));
				idle();
				return next();
			}
		}
		throw new AssertionError("no row " + type);
	}

	/** Picks 分享到微博 (0) or 分享到微信 (1) in the detail screen's share dialog. */
	protected static void share(Activity detail, int choice) {
		click(detail, R.id.share);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		idle();
	}

	/** Hands the result of a finished screen back to the screen that started it. */
	protected static void returnTo(Activity caller, Activity finished) {
		Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		idle(1000);
	}

	/** Opens the input screen from the given button and submits the keyword. */
	protected SearchInputActivity type(Activity from, int button, String keyword) {
		click(from, button);
		SearchInputActivity input = (SearchInputActivity) next();
		((EditText) input.findViewById(R.id.edit)).setText(keyword);
		click(input, R.id.search);
		return input;
	}

	/** Types a keyword on the search tab and opens the result list. */
	protected BizSearchListActivity searchTab(MainTabActivity main, String keyword) {
		Activity tab = openTab(main, R.id.tab_search);
		returnTo(tab, type(tab, R.id.btn_input, keyword));
		BizSearchListActivity list = (BizSearchListActivity) next();
		idle(1000);
		return list;
	}

	/** Fills the dialog's fields (id, text, id, text, ...) and presses its positive button. */
	protected static void submit(AlertDialog dialog, Object... fields) {
		for (int i = 0; i < fields.length; i += 2) {
			((EditText) dialog.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Lets an endless list load, then gives each row's shown texts joined by " | ". */
	protected static List<String> rowTexts(ListView lv) {
		for (int k = 0; k < 3; k++) {
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				lv.getAdapter().getView(i, null, lv);
			}
			idle();
		}
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			List<String> t = new ArrayList<String>();
			collect(lv.getAdapter().getView(i, null, lv), t);
			out.add(String.join(" | ", t));
		}
		return out;
	}

	/** Clicks the list row whose texts contain the given text. */
	protected static void clickRow(ListView lv, String text) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			List<String> t = new ArrayList<String>();
			collect(v, t);
			if (String.join(" | ", t).contains(text)) {
				lv.performItemClick(v, i, lv.getAdapter().getItemId(i));
				idle();
				return;
			}
		}
		throw new AssertionError("no row with " + text);
	}

	protected static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
