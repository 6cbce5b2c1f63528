// Stand-in for the Baidu map SDK's map controller (the SDK is not available to this build).
// It keeps the centre and the zoom level of its MapView; changes are shown at once.
package com.baidu.mapapi;

public class MapController {

	static final int MIN_ZOOM = 3;
	static final int MAX_ZOOM = 18;

	private final MapView mMapView;
	private GeoPoint mCenter = new GeoPoint(0, 0);
	private int mZoom = 12;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	GeoPoint getCenter() {
		return mCenter;
	}

	int getZoom() {
		return mZoom;
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		mCenter = point;
		mMapView.onMapMoved();
	}

	/** Returns the zoom level now in force. */
	public int setZoom(int level) {
		mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		mMapView.onMapMoved();
		return mZoom;
	}

	public boolean zoomIn() {
		int old = mZoom;
		return setZoom(mZoom + 1) != old;
	}

	public boolean zoomOut() {
		int old = mZoom;
		return setZoom(mZoom - 1) != old;
	}
}
