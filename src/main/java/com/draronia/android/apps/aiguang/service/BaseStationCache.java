package com.draronia.android.apps.aiguang.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.types.Address;
import com.draronia.android.common.types.GpsCoord;

/**
 * Keeps the last located address across runs, so the app has an address at start, before the
 * first fix.
 */
public class BaseStationCache {
	private static final String PREFS_NAME = "base_station_cache";

	private static final String CITY = "city";
	private static final String DISTRICT = "district";
	private static final String STREET = "street";
	private static final String LNG_E6 = "lng_e6";
	private static final String LAT_E6 = "lat_e6";

	private static BaseStationCache sInstance;

	private SharedPreferences mPrefs;

	private BaseStationCache() {
	}

	public static synchronized BaseStationCache getInstanse() {
		if (sInstance == null) {
			sInstance = new BaseStationCache();
		}
		return sInstance;
	}

	public void init(Context ctx) {
		mPrefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Puts the saved address, if any, into Preference. Without override an address Preference
	 * already has is kept.
	 */
	public void reloadAddressFromCache(boolean override) {
		if (!mPrefs.contains(CITY)) {
			return;
		}
		if (override || Preference.getInstance().getAddress() == null) {
			GpsCoord coord = new GpsCoord(mPrefs.getInt(LNG_E6, 0), mPrefs.getInt(LAT_E6, 0));
			Preference.getInstance().setAddress(new Address(null, coord, mPrefs.getString(CITY, ""),
					mPrefs.getString(DISTRICT, ""), mPrefs.getString(STREET, "")));
		}
	}

	/**
	 * Keeps address as the one to reload at the next start.
	 */
	void save(Address address) {
		GpsCoord coord = address.getGpsCoord();
		mPrefs.edit()
				.putString(CITY, address.getCity())
				.putString(DISTRICT, address.getDistrict())
				.putString(STREET, address.getStreet())
				.putInt(LNG_E6, coord.getLngE6())
				.putInt(LAT_E6, coord.getLatE6())
				.commit();
	}
}
