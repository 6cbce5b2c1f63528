package com.draronia.android.apps.aiguang.service;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.draronia.android.apps.aiguang.AblifeIntent;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.stat.StatHelper;
import com.draronia.android.apps.aiguang.types.Address;
import com.draronia.android.common.types.GpsCoord;

/**
 * The app's location state. ABService reports fixes and geocoded addresses here; each address
 * result is stored and announced with the new_location broadcast, whose int extra LOCATING_STATE
 * is the LocatingState ordinal.
 */
public class AbLocationClient {
	private static final String TAG = "AbLocationClient";

	/** Receivers read the state back by ordinal, so the order is part of the broadcast. */
	public enum LocatingState {
		LOCATING, FAIL, SUCCESS
	}

	private static AbLocationClient sInstance;

	private Context mContext;

	/** The last fix, in the form the geocoder is given. */
	private GpsCoord mCoord;

	private AbLocationClient(Context ctx) {
		mContext = ctx;
	}

	public static void init(Context ctx) {
		sInstance = new AbLocationClient(ctx);
	}

	/**
	 * Null until init has run.
	 */
	public static AbLocationClient getInstance() {
		return sInstance;
	}

	/**
	 * Starts the location service; results come later through updateLocation and updateAddress.
	 */
	public void start() {
		ABService.startService(mContext);
	}

	/**
	 * Keeps the fix and returns its coordinate for geocoding.
	 */
	public GpsCoord updateLocation(Location location) {
		mCoord = new GpsCoord((int) (location.getLongitude() * 1e6),
				(int) (location.getLatitude() * 1e6));
		Env.getLogger().v(TAG, "updateLocation: " + location.getProvider() + ", " + mCoord);
		StatHelper.onLocationSuccess(mContext, mCoord);
		return mCoord;
	}

	/**
	 * On SUCCESS the address becomes the app's address and is kept for the next start; on FAIL the
	 * failed fix is logged. Either way the state is broadcast.
	 */
	public void updateAddress(LocatingState state, Address address) {
		if (state == LocatingState.SUCCESS) {
			Preference.getInstance().setAddress(address);
			BaseStationCache.getInstanse().save(address);
		} else if (state == LocatingState.FAIL) {
			StatHelper.onGeocoderFail(String.valueOf(mCoord));
		}

		Intent intent = new Intent(AblifeIntent.ACTION_BC_NEW_LOCATION);
		intent.putExtra("LOCATING_STATE", state.ordinal());
		mContext.sendBroadcast(intent);
	}
}
