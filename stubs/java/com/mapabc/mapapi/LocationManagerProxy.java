// Stand-in for the mapabc location SDK's location manager (the SDK is not available to this
// build). It hands every call on to the platform's android.location.LocationManager.
package com.mapabc.mapapi;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.List;

public class LocationManagerProxy {

	private final LocationManager mLocationManager;

	public LocationManagerProxy(Context context, String apiKey) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public List<String> getProviders(boolean enabledOnly) {
		return mLocationManager.getProviders(enabledOnly);
	}

	public boolean isProviderEnabled(String provider) {
		return mLocationManager.isProviderEnabled(provider);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
		mLocationManager.requestLocationUpdates(provider, minTime, minDistance, listener);
	}

	public void removeUpdates(LocationListener listener) {
		mLocationManager.removeUpdates(listener);
	}
}
