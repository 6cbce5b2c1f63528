package com.draronia.android.apps.aiguang.maps;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;

/**
 * A layer of bus stations and of the start, end and transfer points of a route. Tapping a
 * marker opens the item's balloon with its title and snippet.
 */
public class BusStationOverlay extends BalloonItemizedOverlay<OverlayItem> {
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();

	public BusStationOverlay(final Drawable defaultMarker, final MapView mapView) {
		super(boundCenter(defaultMarker), mapView);
	}

	public void addOverlay(final OverlayItem overlay) {
		mOverlays.add(overlay);
		populate();
	}

	@Override
	protected OverlayItem createItem(final int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}
}
