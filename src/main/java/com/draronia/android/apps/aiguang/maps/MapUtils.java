/*
 * Converts the app's GpsCoord values into map GeoPoints and builds labelled overlay items at those
 * points.
 */
package com.draronia.android.apps.aiguang.maps;

import com.draronia.android.common.types.GpsCoord;
import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.OverlayItem;

/**
 * 地图辅助工具类
 * 
 */
public class MapUtils {

	/**
	 * Builds a GeoPoint from the microdegree latitude and longitude, converts it from GCJ to the
	 * map's coordinate system, and bundleDecode gives the GeoPoint returned.
	 */
	public static GeoPoint toBaiduGeoPoint(final GpsCoord coord) {
		return CoordinateConvert.bundleDecode(CoordinateConvert.fromGcjToBaidu(new GeoPoint(coord.getLatE6(), coord.getLngE6())));
	}

	/**
	 * 创建名称标签。
	 */
	public static OverlayItem createNameOverlayItem(final String name, final String addr, final GpsCoord coord) {
		return new OverlayItem(toBaiduGeoPoint(coord), name, addr);
	}

}
