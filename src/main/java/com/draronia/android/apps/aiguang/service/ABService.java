/*
 * Runs in the background to keep the user's address current. It registers a listener on every
 * enabled location provider and passes each fix to AbLocationClient. It then reverse-geocodes the
 * resulting coordinate on a GeocoderTask, whose result goes back to AbLocationClient.
 * delayStopService only sets a flag; a low-priority watchdog thread started in onCreate stops the
 * service once that flag is set and a minute has passed since the last onStart, and any new start
 * clears the flag.
 */
package com.draronia.android.apps.aiguang.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.draronia.android.apps.aiguang.AiguangApplication;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.types.Address;
import com.draronia.android.common.types.GpsCoord;
import com.mapabc.mapapi.Geocoder;
import com.mapabc.mapapi.LocationManagerProxy;

import java.util.Date;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class ABService extends Service {
	private static final String TAG = "ABService_service";

	private static final String EXTRA_IMMEDIATE = "immediate";

	public static final String PROVIDER_MAPABC = "AutonaviCellLocationProvider";
	public static final String PROVIDER_BAIDU = "Baidu";
	public static final String PROVIDER_GPS = "gps";

	/**
	 * Static so that onDestroy can interrupt the watchdog.
	 */
	private static Thread sThread;

	private LocationManagerProxy mLocationManager;
	private LocationListener mLocationListener = new LocationListener() {


		@Override
		public void onLocationChanged(Location location) {
			Env.getLogger().v(TAG, "onLocationChanged: " + location);

			updateLocation(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Env.getLogger().v(TAG, "onStatusChanged: " + status);
		}

		@Override
		public void onProviderEnabled(String provider) {
			Env.getLogger().v(TAG, "onProviderEnabled: " + provider);
		}

		@Override
		public void onProviderDisabled(String provider) {
			Env.getLogger().v(TAG, "onProviderDisabled: " + provider);
		}
	};
	/**
	 * One minute in milliseconds, measured from the last onStart rather than from the last fix.
	 */
	private static final long BACKGROUND_LOCATING_MAX_DELAY = 1 * 60 * 1000;
	private AsyncTask<Void, Void, Address> mGeocoderTask;
	/**
	 * Static flag shared by the watchdog and the static helpers; delayStopService sets it and each
	 * onStart clears it.
	 */
	private static boolean sWillDelayStop = false;

	private long mLastLocatingMillis;

	public static void startService(Context context) {
		startService(context, false);
	}

	/**
	 * The service is always started through the application context, so the passed context only
	 * builds the intent.
	 */
	public static void startService(Context context, boolean immediate) {
		Env.getLogger().v(TAG, "startService(), " + immediate);

		Intent intent = new Intent(context, ABService.class);
		intent.putExtra(EXTRA_IMMEDIATE, immediate);
		Context ctx = AiguangApplication.getInstance();
		ctx.startService(intent);
	}

	public static void stopService() {
		Env.getLogger().v(TAG, "stopService()");

		Context ctx = AiguangApplication.getInstance();
		ctx.stopService(new Intent(ctx, ABService.class));
	}

	public static void delayStopService() {
		Env.getLogger().v(TAG, "delayStopService()");

		sWillDelayStop = true;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Env.getLogger().v(TAG, "oncreate()");

		mLocationManager = new LocationManagerProxy(this, Env
				.getConfigProvider().getMapabcMapApiKey());

		startLocating();

		sThread = new Thread(new Runnable() {

			@Override
			public void run() {
				boolean b = true;

				while (b) {
					try {
						// Example: with the flag set and the last onStart at 0 ms, a check at
						// 30000 ms only logs, while a check at 90000 ms exceeds 60000 and stops
						// the service.
						if (sWillDelayStop
								&& System.currentTimeMillis()
										- mLastLocatingMillis > BACKGROUND_LOCATING_MAX_DELAY) {
							b = false;
							stopService();
						} else if (sWillDelayStop) {
							Env.getLogger()
									.v(TAG,
											"updateAddress() : undelay = "
													+ (System
															.currentTimeMillis() - mLastLocatingMillis));
						}

						Thread.sleep(30 * 1000);
					} catch (Exception e) {
						break;
					}
				}

			}
		});

		sThread.setPriority(Thread.MIN_PRIORITY);
		sThread.start();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		Env.getLogger().v(TAG, "onstart()");
		sWillDelayStop = false;
		mLastLocatingMillis = System.currentTimeMillis();

		// An immediate start re-registers the listener and cancels any pending geocode, so that a
		// fresh fix is requested.
		if (intent != null
				&& intent.getBooleanExtra(EXTRA_IMMEDIATE, false) == true) {
			stopLocating();
			startLocating();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Env.getLogger().v(TAG, "ondestroy()");
		stopLocating();

		if (sThread != null) {
			sThread.interrupt();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void startLocating() {
		registerLocationListener();
	}
	private void stopLocating() {
		removeLocationListener();

		if (mGeocoderTask != null) {
			mGeocoderTask.cancel(true);
		}
	}
	/**
	 * Runs one reverse-geocode per fix; updateLocation cancels the previous task, so only the
	 * latest one is kept.
	 */
	public class GeocoderTask extends AsyncTask<Void, Void, Address> {

		private GpsCoord mCoord;
		private Location mLocation;
		protected Context mContext;

		public GeocoderTask(Context ctx, Location location, GpsCoord coord) {
			this.mContext = ctx;
			mCoord = coord;
			mLocation = location;
		}

		@Override
		protected com.draronia.android.apps.aiguang.types.Address doInBackground(
				Void... params) {
			Geocoder mapabc_geocoder = new Geocoder(mContext, Env
					.getConfigProvider().getMapabcMapApiKey());
			try {
				// Coordinates are stored as degrees times a million, so 39904200 becomes 39.9042;
				// only one result is requested.
				List<android.location.Address> addrs = mapabc_geocoder
						.getFromLocation(mCoord.getLatE6() / 1e6, mCoord
								.getLngE6() / 1e6, 1);
				if (addrs != null && addrs.size() > 0) {
					android.location.Address addr = addrs.get(0);
					String admin = addr.getAdminArea(), locality = addr
							.getLocality();

					// addr.getLocality() may return an empty string; fall
					// back to the admin area then.
					admin = TextUtils.isEmpty(locality) ? admin : locality;

					String street = addr.getFeatureName();
					street = TextUtils.isEmpty(street) ? "" : street;

					Env.getLogger().v(TAG, "addr: " + addr.toString());
					Env.getLogger().v(TAG,
							"NEW ADDRESS: " + mLocation.getProvider() + ", "
									+ street);

					// District: reuse the one of the previously saved address.
					String district = "";
					// The district is copied from the saved address, since this lookup does not
					// supply one; with no saved district it stays empty.
					Address old_address = Preference.getInstance()
							.getAddress();
					if (old_address != null
							&& !TextUtils.isEmpty(old_address.getDistrict())) {
						district = old_address.getDistrict();
					}

					return new Address(mLocation, mCoord, admin, district,
							street);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Returns null when there is no result or on any exception, and onPostExecute treats
			// that as a failed lookup.
			return null;
		}

		@Override
		protected void onPostExecute(Address address) {
			// A success replaces the address. A null result reports FAIL only when no address was
			// saved before; otherwise the old address stays unchanged.
			if (address != null) {
				AbLocationClient.getInstance().updateAddress(
						AbLocationClient.LocatingState.SUCCESS, address);
			} else {
				// If address is null already, mark the locating state as
				// FAILED. Otherwise use the older one.
				if (Preference.getInstance().getAddress() == null) {
					AbLocationClient.getInstance().updateAddress(
							AbLocationClient.LocatingState.FAIL, null);
				}
			}

		}
	}
	private void updateLocation(Location location) {
		if (location != null) {
			location.setTime(new Date().getTime());
			// If execute throws RejectedExecutionException because the executor refuses the task,
			// the exception is swallowed and the fix is not geocoded.
			try{
				GpsCoord coord = AbLocationClient.getInstance().updateLocation(
					location);
			
				// A null coordinate from AbLocationClient skips geocoding entirely.
				if (coord != null) {
					// Using a geocoder to get district information.
					if (mGeocoderTask != null) {
						mGeocoderTask.cancel(true);
					}
					mGeocoderTask = (GeocoderTask) new GeocoderTask(
						AiguangApplication.getInstance(), location, coord).execute();
				}
			}catch(RejectedExecutionException e){
				//ignore
			}
		}
	}

	
	private void removeLocationListener() {
		mLocationManager.removeUpdates(mLocationListener);
	}
	private void registerLocationListener() {
		List<String> providers = mLocationManager.getProviders(true);
		for (String provider : providers) {

			// On devices with this one manufacturer string, the GPS provider is skipped and only
			// the other providers are used.
			if ("huawei".equals(Build.MANUFACTURER.toLowerCase())
					&& PROVIDER_GPS.equals(provider)) {
				continue;
			}

			Env.getLogger().v(
					TAG,
					"locate provider: "
							+ provider
							+ (mLocationManager.isProviderEnabled(provider) ? " ok"
									: " error"));

			// Zero minimum time and distance ask for every update the provider delivers.
			mLocationManager.requestLocationUpdates(provider, 0, 0,
					mLocationListener);
		}
	}

}
