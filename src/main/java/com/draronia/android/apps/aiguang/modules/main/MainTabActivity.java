/*
 * Hosts a tab bar in which each RadioGroup button selects one embedded activity in the TabHost:
 * addTab records a radio id to tab tag mapping that onCheckedChanged looks up. onCreate builds the
 * tabs, starts background tasks and statistics, and registers a receiver that selects a tab from a
 * broadcast; onDestroy undoes that setup. Deep-link URIs from the launching or a later intent open
 * detail screens, and Back must be pressed twice in a row to leave.
 */
package com.draronia.android.apps.aiguang.modules.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangApplication;
import com.draronia.android.apps.aiguang.AiguangTabActivity;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.stat.StatHelper;
import com.draronia.android.apps.aiguang.task.ActiveTask;
import com.draronia.android.apps.aiguang.task.LoginTask;
import com.draronia.android.common.utils.FileWriter;
import com.draronia.android.common.utils.SystemUtils;

import java.util.HashMap;
import java.util.List;

public class MainTabActivity extends AiguangTabActivity implements
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Kept so onDestroy can cancel them; mLoginTask stays null when no account is stored.
	 */
	private LoginTask mLoginTask;
	private ActiveTask mActiveTask;

	private RadioGroup mRadioGroup;

	/**
	 * The check id extra must hold a radio button id as a decimal string; after selecting it, a
	 * favourites edit broadcast is sent.
	 */
	private BroadcastReceiver mOpenTabByIdReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getStringExtra("com.draronia.android.intent.extra.check.id") != null) {
				try {
					int i = Integer.parseInt(intent
							.getStringExtra("com.draronia.android.intent.extra.check.id"));

					// Checking fires onCheckedChanged, which switches the TabHost; an id with no
					// entry in mTabMap leaves the shown tab as it is.
					mRadioGroup.check(i);

					Intent news2 = new Intent(
							"com.draronia.android.intent.action.bc.fav.edit");
					sendBroadcast(news2);

				} catch (Exception e) {
					// A non-numeric extra such as "abc" throws NumberFormatException and lands
					// here, so neither the tab change nor the broadcast happens.
					Log.d("temp", "int parse error");
				}
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main_tab);

		mRadioGroup = (RadioGroup) findViewById(R.id.main_tab);
		// Tab order follows call order, and each call maps the radio id to the tag
		// onCheckedChanged needs.
		addTab(R.id.tab_nearby, NearbyActivity.class);
		addTab(R.id.tab_search, SearchActivity.class);
		addTab(R.id.tab_favorites, FavoritesActivity.class);
		addTab(R.id.tab_more, SettingsActivity.class);

		mRadioGroup.setOnCheckedChangeListener(this);
		// Done after the listener is attached, so this first check also goes through
		// onCheckedChanged and shows the nearby tab.
		mRadioGroup.check(R.id.tab_nearby);

		FileWriter.cleanLog();
		StatHelper.onApplicationStart();

		Preference preference = Preference.getInstance();
		// The shortcut is installed only on first use, and the change log is offered in both
		// branches whenever it reports it should show.
		if (preference.isFirstUse()) {
			SystemUtils.installShortcut(this);
			if (Env.getChangeLog().shouldShow(this)) {
				Env.getChangeLog().show(this);
			}
			preference.setUsed();
		} else {
			if (Env.getChangeLog().shouldShow(this)) {
				Env.getChangeLog().show(this);
			}
		}

		mActiveTask = new ActiveTask();
		mActiveTask.execute();

		if (preference.hasAccount()) {
			mLoginTask = new LoginTask(null, preference.getUname(),
					preference.getPassword());
			mLoginTask.execute();
		}

		StatHelper.startUploadLog();

		registerReceiver(mOpenTabByIdReceiver, new IntentFilter(
				"com.draronia.android.intent.action.bc.open_tab"));
		Log.d("temp", "完成注册");

		// 深度链接，判断是否启动
		entrySuitedDetailPage(getIntent().getData());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// 深度链接，判断是否启动
		if (intent.getData() != null) {
			entrySuitedDetailPage(intent.getData());
		}

	};

	@Override
	protected void onResume() {
		super.onResume();

		System.out.println(getClass().getSimpleName() + ":onResume");
	};

	@Override
	protected void onPause() {
		super.onPause();

		System.out.println(getClass().getSimpleName() + ":onPause");
	}

	// 深度链接
	private void entrySuitedDetailPage(Uri uri) {
		if (uri != null) {
			String scheme = uri.getScheme();
			String host = uri.getHost();
			List<String> path = uri.getPathSegments();
			if (path.isEmpty()) {
				return;
			}
			String param = path.get(0);
			if ("draronia-aiguang".equals(scheme)) {
				if ("discountdetail".equals(host)) {
					Env.getController().viewDiscountDetail(this, param, null);
				}

				if ("groupondetail".equals(host) && path.size() > 1) {
					// the groupon id is the second path segment
					param = path.get(1);
					Env.getController().viewTuanDetail(this, param);
				}

				if ("bizdetail".equals(host)) {
					Env.getController().viewBiz(this, param, null);
				}
				
				
			}

		}
	}

	@Override
	protected void onDestroy() {
		if (mActiveTask != null) {
			mActiveTask.cancel(true);
		}

		if (mLoginTask != null) {
			mLoginTask.cancel(true);
		}

		unregisterReceiver(mOpenTabByIdReceiver);
		Log.d("temp", "解除注册");
		StatHelper.onApplicationStop();

		Preference preference = Preference.getInstance();
		// The user id is cleared on every exit; the saved address only when the debug config asks
		// for it.
		preference.setUid(null);
		if (Env.getConfigProvider().isDebugClearAddressOnExit()) {
			preference.setAddress(null);
		}

		AiguangApplication.getInstance().onExit();
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		String tabTag = mTabMap.get(checkedId);
		if (tabTag != null) {
			getTabHost().setCurrentTabByTag(tabTag);
		}
	}

	/**
	 * Filled only by addTab; field initialisers run before onCreate, so the map exists when the
	 * tabs are added.
	 */
	private HashMap<Integer, String> mTabMap = new HashMap<Integer, String>();

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Kept in the app-scope container and also cleared by dispatchTouchEvent.
		boolean is_back_pressed_once = Env.getAppScopeVariableContainer()
				.getBoolean("is_back_pressed_once", false);

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// First Back press shows the exit prompt, sets the flag and consumes the event.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					&& !is_back_pressed_once) {
				Env.getUiToolkit().showToast(R.string.exit_ensure_prompt);

				Env.getAppScopeVariableContainer().putBoolean(
						"is_back_pressed_once", true);

				return true;
			}

			// A second Back press in a row is passed on normally.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					&& is_back_pressed_once) {
				return super.dispatchKeyEvent(event);
			}
			// Any other key resets the sequence, so the two Back presses must have nothing in
			// between.
			Env.getAppScopeVariableContainer().putBoolean(
					"is_back_pressed_once", false);
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		Env.getAppScopeVariableContainer().putBoolean("is_back_pressed_once",
				false);

		return super.dispatchTouchEvent(event);
	}

	private void addTab(int radioId, Class<?> clazz) {
		// The canonical class name serves as both tab tag and indicator label, and the tab content
		// is an intent for that class.
		String tag = clazz.getCanonicalName();
		TabHost.TabSpec tabSpec = getTabHost().newTabSpec(tag);
		tabSpec.setIndicator(tag);
		tabSpec.setContent(new Intent(this, clazz));
		getTabHost().addTab(tabSpec);
		mTabMap.put(radioId, tag);
	}

}
