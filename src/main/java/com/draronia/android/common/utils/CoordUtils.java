package com.draronia.android.common.utils;

import com.draronia.android.common.types.GpsCoord;

/**
 * Converts coordinates to and from the server's mapx/mapy strings. On the wire a coordinate is
 * the decimal integer of degrees times 1e6, e.g. "116337700".
 */
public final class CoordUtils {
	private CoordUtils(){}

	private static final double EARTH_RADIUS = 6371000; // 米

	/**
	 * Reads one mapx or mapy value. A value with a '.' is taken as degrees. Null, empty or
	 * unreadable text gives 0.
	 */
	public static int decodeSingleE6(String encoded) {
		if (encoded == null) {
			return 0;
		}
		final String s = encoded.trim();
		try {
			if (s.indexOf('.') >= 0) {
				return (int) Math.round(Double.parseDouble(s) * 1E6);
			}
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static String encode(int e6) {
		return String.valueOf(e6);
	}

	/**
	 * "x,y" with longitude first; null for a null coordinate.
	 */
	public static String encode(GpsCoord coord) {
		if (coord == null) {
			return null;
		}
		return encode(coord.getLngE6()) + "," + encode(coord.getLatE6());
	}

	/**
	 * Great-circle distance in whole metres.
	 */
	public static long getDistance(GpsCoord c1, GpsCoord c2) {
		final double lat1 = Math.toRadians(c1.getLatE6() / 1E6);
		final double lat2 = Math.toRadians(c2.getLatE6() / 1E6);
		final double dLat = lat2 - lat1;
		final double dLng = Math.toRadians((c2.getLngE6() - c1.getLngE6()) / 1E6);
		final double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2)
				* Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return Math.round(2 * EARTH_RADIUS * Math.asin(Math.sqrt(a)));
	}
}
