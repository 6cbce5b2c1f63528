// Stand-in for the Baidu map SDK's coordinate converter (the SDK is not available to this build).
// The stand-in map has no datum of its own, so the point is passed through unchanged.
package com.baidu.mapapi;

import android.os.Bundle;

public class CoordinateConvert {

	private static final String LAT = "lat";
	private static final String LNG = "lng";

	public static Bundle fromGcjToBaidu(GeoPoint point) {
		Bundle b = new Bundle();
		b.putInt(LAT, point.getLatitudeE6());
		b.putInt(LNG, point.getLongitudeE6());
		return b;
	}

	public static GeoPoint bundleDecode(Bundle b) {
		return new GeoPoint(b.getInt(LAT), b.getInt(LNG));
	}
}
