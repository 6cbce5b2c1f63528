package com.draronia.android.apps.aiguang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.android.apps.aiguang.activity.SplashScreenActivity;
import com.draronia.android.apps.aiguang.modules.main.MainTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

	@SuppressWarnings("unchecked")
	protected <T extends Activity> T open(Intent intent) {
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
		View v = find(activity.getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no text " + text);
		}
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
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
