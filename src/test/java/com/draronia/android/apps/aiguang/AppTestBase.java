package com.draronia.android.apps.aiguang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draronia.android.apps.aiguang.activity.SplashScreenActivity;
import com.draronia.android.apps.aiguang.modules.main.MainTabActivity;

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
		// The preferences singleton, and the location it holds, outlive each test's application.
		Preference.getInstance().setAddress(null);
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

	private static void collect(View v, List<String> out) {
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
