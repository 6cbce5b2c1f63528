// Stand-in for the Baidu map SDK's map view (the SDK is not available to this build). It draws no
// tiles: it keeps its overlays, draws them over a plain light grey map, hands them touches and
// taps, and lays out the views added to it at their map points. The projection is a plain linear
// mapping around the centre at the zoom level kept by the MapController.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	private final MapController mController = new MapController(this);
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final Projection mProjection = new LinearProjection();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return mController;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public Projection getProjection() {
		return mProjection;
	}

	/** The stand-in shows no zoom controls. */
	public void setBuiltInZoomControls(boolean on) {
	}

	void onMapMoved() {
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point p = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp instanceof LayoutParams) {
				// BOTTOM_CENTER: the bottom centre of the view sits on the map point.
				mProjection.toPixels(((LayoutParams) lp).point, p);
				child.layout(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
			} else {
				child.layout(0, 0, w, h);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFE0E0E0); // opaque, so views behind the map do not show through
		for (int i = 0; i < mOverlays.size(); i++) {
			mOverlays.get(i).draw(canvas, this, false, getDrawingTime());
		}
	}

	/** Touches go to the overlays, topmost first; a touch that ends untaken is a tap. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		for (int i = mOverlays.size() - 1; i >= 0 && !handled; i--) {
			handled = mOverlays.get(i).onTouchEvent(event, this);
		}
		if (!handled && event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint point = mProjection.fromPixels((int) event.getX(), (int) event.getY());
			for (int i = mOverlays.size() - 1; i >= 0; i--) {
				if (mOverlays.get(i).onTap(point, this)) {
					break;
				}
			}
		}
		return true;
	}

	private class LinearProjection implements Projection {

		/** Pixels per 1e-6 degree: the world is 256 pixels wide at zoom 0, doubling per level. */
		private double scale() {
			return 256.0 * (1 << mController.getZoom()) / 360e6;
		}

		@Override
		public Point toPixels(GeoPoint point, Point out) {
			if (out == null) {
				out = new Point();
			}
			GeoPoint c = mController.getCenter();
			double s = scale();
			out.x = (int) Math.round(getWidth() / 2 + (point.getLongitudeE6() - c.getLongitudeE6()) * s);
			out.y = (int) Math.round(getHeight() / 2 - (point.getLatitudeE6() - c.getLatitudeE6()) * s);
			return out;
		}

		@Override
		public GeoPoint fromPixels(int x, int y) {
			GeoPoint c = mController.getCenter();
			double s = scale();
			return new GeoPoint((int) Math.round(c.getLatitudeE6() - (y - getHeight() / 2) / s),
					(int) Math.round(c.getLongitudeE6() + (x - getWidth() / 2) / s));
		}
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {

		public static final int MODE_MAP = 0;
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public int mode = MODE_MAP;
		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
