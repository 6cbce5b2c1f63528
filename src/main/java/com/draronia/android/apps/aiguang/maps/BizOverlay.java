package com.draronia.android.apps.aiguang.maps;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;

/**
 * A layer holding a business's marker. Tapping a marker, or onTap(GeoPoint, MapView) at its point,
 * opens the item's balloon with its title and snippet.
 */
public class BizOverlay extends BalloonItemizedOverlay<OverlayItem> {
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();

	public BizOverlay(final Drawable defaultMarker, final MapView mapView) {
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
