/*
 * Shows the nearby tab: a NearbyFragment for the current Place and a MyLocationFragment, plus a
 * CheckVersionFragment added without a container in onCreate. refresh creates the two visible
 * fragments on its first call and afterwards only refreshes the main one; each switch-city
 * broadcast calls it again. Successful-location broadcasts and each resume call ensureInGpsCity,
 * which offers a city switch when the stored address lies outside the GPS city;
 * mIsPromptedSwitchCity limits this to one prompt per resumed period and blocks it while paused.
 */
package com.draronia.android.apps.aiguang.modules.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangFragmentActivity;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.fragment.CheckVersionFragment;
import com.draronia.android.apps.aiguang.fragment.MyLocationFragment;
import com.draronia.android.apps.aiguang.service.AbLocationClient;
import com.draronia.android.apps.aiguang.types.Place;
import com.draronia.android.apps.aiguang.util.UIUtils;

public class NearbyActivity extends AiguangFragmentActivity {

	private NearbyFragment mMainFragment;
	private MyLocationFragment mMyLocationFragment;

	/**
	 * True while paused or after one prompt; reset in onResume.
	 */
	private boolean mIsPromptedSwitchCity;

	private BroadcastReceiver mNewLocationReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// The extra holds a LocatingState ordinal; when missing it defaults to FAIL, so only
			// an explicit SUCCESS leads to the city check.
			int localState = intent.getIntExtra("LOCATING_STATE",
					AbLocationClient.LocatingState.FAIL.ordinal());
			AbLocationClient.LocatingState state = AbLocationClient.LocatingState.values()[localState];
			switch (state) {
			case SUCCESS:
				ensureInGpsCity();
				break;
			default:
				break;
			}
		}
	};

	/** A city switch refreshes the tab, which loads the new city's notices. */
	private BroadcastReceiver mSwitchCityReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	/**
	 * Read once when the activity object is created and never reassigned here, so refresh always
	 * passes the same Place.
	 */
	private Place mPlace = Place.getCurrentPlace();
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_nearby);

		FragmentManager fm = getSupportFragmentManager();
		fm.beginTransaction()
				.add(new CheckVersionFragment(), "check_version").commit();

		registerReceiver(mNewLocationReceiver, new IntentFilter(
				"com.draronia.android.intent.action.bc.new_location"));
		registerReceiver(mSwitchCityReceiver, new IntentFilter(
				"com.draronia.android.intent.action.bc.switch_city"));

		refresh();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mNewLocationReceiver);
		unregisterReceiver(mSwitchCityReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		mIsPromptedSwitchCity = false;

		// Posting defers the check until after onResume has returned on the main thread.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				ensureInGpsCity();
			}
		});

		System.out.println(getClass().getName() + "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stops location broadcasts that arrive while paused from prompting.
		mIsPromptedSwitchCity = true;

		System.out.println(getClass().getName() + ":onPause");

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		if (Env.getConfigProvider().isDebugMenuEnabled()) {
			getMenuInflater().inflate(R.menu.debug, menu);
		}
		// Items are added only when the debug config allows; true is returned either way.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = super.onOptionsItemSelected(item);

		// The debug item is handled only when the superclass did not consume the selection.
		if (!handled) {
			handled = true;
			int itemId = item.getItemId();
			switch (itemId) {
			case R.id.debug:
				Env.getController().debug(this);
				break;

			default:
				handled = false;
				break;
			}
		}

		return handled;
	}

	private void refresh() {
		// The first call creates and attaches the main fragment; later calls reuse it through
		// refresh(mPlace).
		if (mMainFragment == null) {
			mMainFragment = NearbyFragment.newInstance(mPlace);
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.fragment_container, mMainFragment,
							"main_fragment").commit();
		} else {
			mMainFragment.refresh(mPlace);
		}

		// The location fragment is created once and never refreshed here.
		if (mMyLocationFragment == null) {
			mMyLocationFragment = new MyLocationFragment();
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.fragment_my_location, mMyLocationFragment,
							"location_fragment").commit();
		}
	}

	private void ensureInGpsCity() {
		if (!mIsPromptedSwitchCity) {
			Preference pf = Preference.getInstance();
			// Prompts only when a stored address exists and is outside the GPS city; setting the
			// flag stops further prompts until the next onResume.
			if (!pf.isInGpsCity() && pf.getAddress() != null) {
				UIUtils.popupSwitchCityDialog(this, pf.getAddress().getCity());
				mIsPromptedSwitchCity = true;
			}
		}
	}

}
