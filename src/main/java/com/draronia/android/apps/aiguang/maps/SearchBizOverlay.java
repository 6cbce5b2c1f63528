/*
 * Holds business search results as map items, each optionally paired with its Biz. The base
 * balloon overlay reads the items through size and createItem. It gets its balloon from
 * onCreateView, which returns a MyBalloonOverlayView that looks up the Biz through getBizData. A
 * tap on the balloon moves the map and reopens the Biz details.
 */
package com.draronia.android.apps.aiguang.maps;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.types.Biz;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchBizOverlay extends BalloonItemizedOverlay<OverlayItem> {
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private MapView mMap;
	/**
	 * Items added without a Biz have no entry, and getBizData returns null for them.
	 */
	private HashMap<OverlayItem, Biz> mHashMap = new HashMap<OverlayItem, Biz>();
	private Activity mActivity;

	public SearchBizOverlay(final Activity activity, final Drawable defaultMarker, final MapView mapView) {
		// boundCenter centres the marker's bounds on each item's point.
		super(boundCenter(defaultMarker), mapView);
		mMap = mapView;
		this.mActivity = activity;
	}

	public void addOverlay(final OverlayItem overlay) {
		mOverlays.add(overlay);
		// populate is called after each add so the base class reads the new size and items.
		populate();
	}

	public void addOverlay(final OverlayItem key, final Biz value) {
		mOverlays.add(key);
		mHashMap.put(key, value);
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

	/**
	 * Because this override is declared in this class, the base class's reflection check finds it
	 * and attaches the balloon touch listener.
	 */
	@Override
	protected boolean onBalloonTap(final int index) {
		final MapController mc = mMap.getController();
		final OverlayItem item = mOverlays.get(index);
		mc.animateTo(item.getPoint());
		// Shows the balloon again for the same item before the Biz details are opened.
		super.onTap(index);
		final Biz biz = mHashMap.get(mOverlays.get(index));
		if (biz != null) {
			Env.getController().viewBiz(mActivity, biz, "biz_search_list", -1);
		}
		return true;
	}

	public Biz getBizData(final OverlayItem item) {
		return mHashMap.get(item);
	}

	@Override
	protected BalloonOverlayView onCreateView(final Context context, final int balloonBottomOffset) {
		// Passing this overlay lets the balloon find the Biz for each tapped item.
		return new MyBalloonOverlayView(context, balloonBottomOffset, this);
	}
}
