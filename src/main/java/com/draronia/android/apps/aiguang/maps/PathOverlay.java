/*
 * Draws straight line segments between GpsCoord points on the map. Each point goes through the
 * same GCJ-to-map conversion used by MapUtils before it is projected to screen pixels. In
 * continuous mode every neighbouring pair of points is joined. Otherwise, points are taken two at
 * a time as separate segments.
 */
package com.draronia.android.apps.aiguang.maps;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.draronia.android.common.types.GpsCoord;
import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.Projection;

import java.util.List;

/**
 * 画路线。mContinuous为true时相邻坐标点依次连线，
 * 为false时每两个坐标点画一段线。
 * 
 */
public class PathOverlay extends Overlay {

	private boolean mContinuous;
	private Paint mPaint;
	/**
	 * The given list itself is stored, so later changes to it appear on the next draw. While it is
	 * null, nothing is drawn.
	 */
	private List<GpsCoord> mGeoList;

	public PathOverlay(final Paint paint, final boolean continuous) {
		mPaint = paint;
		mContinuous = continuous;
	}

	public void setPathList(final List<GpsCoord> list) {
		mGeoList = list;
	}

	private GeoPoint toBaiduGeoPoint(final GpsCoord coord) {
		return CoordinateConvert.bundleDecode(CoordinateConvert.fromGcjToBaidu(new GeoPoint(coord.getLatE6(), coord.getLngE6())));
	}

	@Override
	public boolean draw(final Canvas canvas, final MapView mapView, final boolean shadow, final long when) {
		final Projection projection = mapView.getProjection();
		// Lines are drawn only in the non-shadow pass, so they are not drawn twice.
		if (!shadow) {
			if (mGeoList != null) {
				// The two Point objects are reused for every segment to avoid allocating during
				// drawing.
				final Point point = new Point();
				final Point point2 = new Point();
				if (mContinuous) {
					// With 4 points, this draws 0-1, 1-2 and 2-3, giving 3 segments. With fewer
					// than 2 points, it draws nothing.
					for (int i = 0, j = 1; i < mGeoList.size() && j < mGeoList.size(); i++, j++) {
						projection.toPixels(toBaiduGeoPoint(mGeoList.get(i)), point);
						projection.toPixels(toBaiduGeoPoint(mGeoList.get(j)), point2);
						canvas.drawLine(point.x, point.y, point2.x, point2.y, mPaint);
					}
				} else {
					// With 5 points, this draws 0-1 and 2-3, and point 4 is left unused because j
					// reaches 5.
					for (int i = 0, j = 1; i < mGeoList.size() && j < mGeoList.size(); i += 2, j += 2) {
						projection.toPixels(toBaiduGeoPoint(mGeoList.get(i)), point);
						projection.toPixels(toBaiduGeoPoint(mGeoList.get(j)), point2);
						canvas.drawLine(point.x, point.y, point2.x, point2.y, mPaint);
					}
				}
			}
		}
		// The base class decides the return value once the lines are drawn.
		return super.draw(canvas, mapView, shadow, when);
	}
}
