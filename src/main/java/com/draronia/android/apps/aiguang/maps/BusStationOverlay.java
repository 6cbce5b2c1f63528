package com.draronia.android.apps.aiguang.maps;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.MapView;

/**
 * A layer of bus stations and of the start, end and transfer points of a route. Tapping a
 * marker opens the item's balloon with its title and snippet.
 */
public class BusStationOverlay extends BizOverlay {

	public BusStationOverlay(final Drawable defaultMarker, final MapView mapView) {
		super(defaultMarker, mapView);
	}
}
