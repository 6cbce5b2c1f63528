// Stand-in for the mapabc location SDK's geocoder (the SDK is not available to this build).
// It hands the lookup on to the platform's android.location.Geocoder.
package com.mapabc.mapapi;

import android.content.Context;
import android.location.Address;

import java.io.IOException;
import java.util.List;

public class Geocoder {

	private final android.location.Geocoder mGeocoder;

	public Geocoder(Context context, String apiKey) {
		mGeocoder = new android.location.Geocoder(context);
	}

	public List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
		return mGeocoder.getFromLocation(latitude, longitude, maxResults);
	}
}
