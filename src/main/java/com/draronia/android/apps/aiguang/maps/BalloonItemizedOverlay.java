package com.draronia.android.apps.aiguang.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.Env;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;

import java.util.List;

/**
 * A BalloonItemizedOverlay represents a set of OverlayItems that should all
 * share a single onscreen balloon view tied to the overlay. For example, an
 * overlay that uses map pins to show interesting locations on a map could show
 * information about each location in a balloon view when touched. Only a single
 * "balloon" may be visible at one time - when an overlay item is tapped and its
 * balloon is displayed, the balloon for any other overlay item is automatically
 * hidden.
 * 
 * <p>
 * This abstract extension of {@link ItemizedOverlay} handles basic lifecycle
 * and event management of item balloons, leaving subclasses to focus on
 * producing the overlay items and balloon views. Subclasses should implement
 * the {@link ItemizedOverlay#createItem} method to produce the overlay items
 * themselves and the {@link onCreateView} method to supply a view to be
 * rendered in an overlay item's balloon.
 * 
 * <p>
 * Subclasses who wish to customize how an overlay item's balloon responds to
 * touch events may do so by overriding the {@link onBalloonTap} method.
 */
public abstract class BalloonItemizedOverlay<Item> extends ItemizedOverlay<OverlayItem> {

	private BalloonOverlayView mBalloonView;

	private Drawable mMarker;
	private MapView mMapView;
	private View mClickRegion;
	private int mViewOffset;
	final MapController mMapController;

	public BalloonItemizedOverlay(final Drawable defaultMarker, final MapView mapView) {
		super(defaultMarker);
		mMarker = defaultMarker;
		mMapView = mapView;
		mViewOffset = 0;
		mMapController = mapView.getController();
	}

	/**
	 * Sets the amount of vertical space by which balloons should be offset.
	 * 
	 * @param pixelOffset the number of pixels to shift balloon views away from
	 *            their items. A value of 0 means "item icons should touch
	 *            balloon views".
	 */
	public void setBalloonBottomOffset(final int pixelOffset) {
		mViewOffset = pixelOffset;
	}

	/**
	 * Override this method to handle a "tap" on a balloon. By default, does
	 * nothing and returns false.
	 * 
	 * @param index The index of the item whose balloon is tapped.
	 * @return true if you handled the tap, otherwise false.
	 */
	protected boolean onBalloonTap(final int index) {
		return false;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event, final MapView mapView) {
		final boolean isTapHandled = super.onTouchEvent(event, mapView);
		if (!isTapHandled) {
			hideBalloon();
		}

		return isTapHandled;
	}

	@Override
	protected boolean onTap(final int index) {
		final int thisIndex = index;
		final OverlayItem oi = createItem(index);
		final GeoPoint point = adjustPoint(oi.getPoint(), mMarker.getBounds());
		final boolean isCreated;

		if (mBalloonView == null) {
			mBalloonView = onCreateView(mMapView.getContext(), mViewOffset);
			mClickRegion = mBalloonView.findViewById(R.id.balloon_inner_layout);
			isCreated = false;
		} else {
			isCreated = true;
		}

		mBalloonView.setVisibility(View.GONE);

		final List<Overlay> mapOverlays = mMapView.getOverlays();

		if (mapOverlays.size() > 1) {
			hideOtherBalloons(mapOverlays);
		}

		mBalloonView.setData(createItem(index));

		final MapView.LayoutParams params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
				point, MapView.LayoutParams.BOTTOM_CENTER);
		params.mode = MapView.LayoutParams.MODE_MAP;

		setBalloonTouchListener(thisIndex);

		mBalloonView.setVisibility(View.VISIBLE);

		if (isCreated) {
			mBalloonView.setLayoutParams(params);
		} else {
			mMapView.addView(mBalloonView, params);
		}

		mMapController.animateTo(point);
		return true;

	}

	/**
	 * Creates the balloon view. Subclasses may override this method to achieve
	 * custom balloon layouts as well as attach controls other than the default
	 * {@link BalloonOverlayView}.
	 * 
	 * @param context - the context in which the balloon view will be placed and
	 *            displayed
	 * 
	 * @return the root View of your balloon view hierarchy.
	 */
	protected BalloonOverlayView onCreateView(final Context context, final int viewOffset) {
		mBalloonView = new BalloonOverlayView(context, viewOffset);
		return mBalloonView;
	}

	private GeoPoint adjustPoint(final GeoPoint gp, final Rect rect) {
		final Projection projection = mMapView.getProjection();
		final Point tp = projection.toPixels(gp, null);
		tp.x -= (rect.width() - Env.getDevice().dpi2px(20)) / 2;
		tp.y -= rect.height() / 2;
		return projection.fromPixels(tp.x, tp.y);
	}

	/**
	 * Sets the visibility of this overlay's balloon view to GONE.
	 */
	public void hideBalloon() {
		if (mBalloonView != null) {
			mBalloonView.setVisibility(View.GONE);
		}
	}

	private void hideOtherBalloons(final List<Overlay> overlays) {

		for (final Overlay overlay : overlays) {
			if (overlay instanceof BalloonItemizedOverlay<?> && overlay != this) {
				((BalloonItemizedOverlay<?>) overlay).hideBalloon();
			}
		}
	}

	private void setBalloonTouchListener(final int thisIndex) {

		try {
			// only attach the listener when the subclass declares onBalloonTap
			this.getClass().getDeclaredMethod("onBalloonTap", int.class);

			mClickRegion.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(final View v, final MotionEvent event) {
					final boolean isTouchHandled;
					final View l = ((View) v.getParent()).findViewById(R.id.balloon_main_layout);
					final Drawable d = l.getBackground();

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						final int[] states = { android.R.attr.state_pressed };

						if (d.setState(states)) {
							d.invalidateSelf();
						}
						isTouchHandled = true;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						final int newStates[] = {};

						if (d.setState(newStates)) {
							d.invalidateSelf();
						}
						onBalloonTap(thisIndex);
						isTouchHandled = true;
					} else {
						isTouchHandled = false;
					}

					return isTouchHandled;
				}
			});

		} catch (final SecurityException e) {
			Log.e("BalloonItemizedOverlay", "setBalloonTouchListener reflection SecurityException");
			return;
		} catch (final NoSuchMethodException ignored) {

		}
	}

	@Override
	public void draw(final Canvas canvas, final MapView mapView, final boolean shadow) {
		if (!shadow) {
			super.draw(canvas, mapView, false);
		}
	}
}
