// Stand-in for the Baidu map SDK's projection between map points and screen pixels (the SDK is
// not available to this build). MapView returns the implementation.
package com.baidu.mapapi;

import android.graphics.Point;

public interface Projection {

	/** Fills out (or a new Point when out is null) with the pixel of the point. */
	Point toPixels(GeoPoint point, Point out);

	GeoPoint fromPixels(int x, int y);
}
