/*
 * Shows a driving route between two places on a Baidu map. onCreate reads the city, start and end
 * from a RouteSearchParams intent extra, plus an optional DriveSort. It sets up the map, draws the
 * start and end markers right away, and then runs a DriveRouteCoordTask with this activity as its
 * listener. When the task reports a result, onTaskComplete stores it and calls resetOverlays
 * again, which rebuilds every overlay and adds the route path. onResume and onPause start and stop
 * the shared map manager and location tracking, and onDestroy cancels the task and hands the
 * manager back to the application.
 */
package com.draronia.android.apps.aiguang.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangApplication;
import com.draronia.android.apps.aiguang.AiguangMapActivity;
import com.draronia.android.apps.aiguang.maps.BusStationOverlay;
import com.draronia.android.apps.aiguang.maps.PathOverlay;
import com.draronia.android.apps.aiguang.task.DriveRouteCoordTask;
import com.draronia.android.apps.aiguang.task.TaskListener;
import com.draronia.android.apps.aiguang.types.BusDrive;
import com.draronia.android.apps.aiguang.types.BusDriveList;
import com.draronia.android.apps.aiguang.types.DriveSort;
import com.draronia.android.apps.aiguang.types.RouteSearchParams;
import com.draronia.android.apps.aiguang.util.NotificationUtils;
import com.draronia.android.common.types.GpsCoord;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.OverlayItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DriveRouteMapActivity extends AiguangMapActivity implements
        TaskListener<BusDriveList> {

    private MapView mMapView;
    private MapController mMapController;

    private String mCity;

    private String mStartAddress;
    private GpsCoord mStartCoord;

    private String mEndAddress;
    private GpsCoord mEndCoord;

    /**
     * Stays null until the task returns a result; resetOverlays adds path points only when it is
     * set.
     */
    private BusDriveList mRoute;

    private MyLocationOverlay mMyLocationOverlay;

    /**
     * A new, empty overlay is made on every reset and nothing in this class adds items to it, so
     * the size check in resetOverlays keeps it off the map.
     */
    private BusStationOverlay mCoordOverlay;

    private BusStationOverlay mStartOverlay;

    private BusStationOverlay mEndOverlay;

    private PathOverlay mDrivePathOverlay;// 汽车路线

    private DriveRouteCoordTask mDriveRouteCoordTask;

    /**
     * Starts at the default sort and is replaced only when the intent carries a non-null
     * drive_sort extra.
     */
    private DriveSort mRouteSort = DriveSort.getDefault();

    /**
     * onResume and onPause call get() on this reference to start and stop the manager.
     */
    private WeakReference<BMapManager> mBMapManager;

    @Override
    protected boolean isRouteDisplayed() {
    	return false;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        Intent intent = getIntent();
        // The route parameters must be present, because p is used right away without a null check.
        RouteSearchParams p = intent
                .getParcelableExtra("com.draronia.android.intent.extra.route_search_params");

        mCity = p.getCity();

        mStartAddress = p.getStart();
        mStartCoord = p.getStartCoord();

        mEndAddress = p.getEnd();
        mEndCoord = p.getEndCoord();
        DriveSort sort = intent.getParcelableExtra("com.draronia.android.intent.extra.drive_sort");
        if (sort != null) {
            mRouteSort = sort;
        }

        // With no route yet, the first resetOverlays call draws only the location, start and end
        // overlays and an empty path.
        mRoute = null;
        mBMapManager = new WeakReference<BMapManager>(AiguangApplication
                .getInstance().getMapManager());
        super.initMapActivity(mBMapManager.get());

        // Order matters: resetOverlays reads mMapView and mMapController, which initMap sets.
        initMap();
        resetOverlays();

        // Passing this as the listener makes the task report back through onTaskStart and
        // onTaskComplete.
        mDriveRouteCoordTask = new DriveRouteCoordTask(this, mCity,
                mStartAddress, mStartCoord, mEndAddress, mEndCoord, mRouteSort);
        mDriveRouteCoordTask.execute();
    }

    @Override
    protected void onDestroy() {
        if (mDriveRouteCoordTask != null) {
            // Cancels a lookup that may still be running before the map manager is released below.
            mDriveRouteCoordTask.cancel(true);
        }
        mBMapManager = null;
        AiguangApplication.getInstance().recycleMapManager();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mBMapManager.get().start();
        // mMyLocationOverlay is never null here, because resetOverlays in onCreate always creates
        // it.
        mMyLocationOverlay.enableMyLocation();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMyLocationOverlay.disableMyLocation();
        mBMapManager.get().stop();
    }

    @Override
    public void onTaskStart(TaskListener<BusDriveList> listener) {
        findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
    }

    @Override
    public void onTaskComplete(TaskListener<BusDriveList> listener,
            BusDriveList result, Exception exp) {
        // On a null result the progress bar stays visible and only the exception is shown as a
        // toast.
        if (result != null) {
            findViewById(R.id.progress_bar).setVisibility(View.GONE);

            mRoute = result;
            resetOverlays();
        } else {
            NotificationUtils.toastException(exp);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    private void initMap() {
        mMapView = (MapView) findViewById(R.id.map_view);
        mMapView.setBuiltInZoomControls(true);

        mMapController = mMapView.getController();
        // The map opens at zoom level 13, centred on the start point when one is known;
        // resetOverlays may recentre it later.
        mMapController.setZoom(13);

        if (mStartCoord != null) {
            mMapController.setCenter(toBaiduGeoPoint(mStartCoord));
        }
    }

    private void resetOverlays() {
        // Every overlay is removed and rebuilt, and the add order below sets the drawing order:
        // location, path, plain markers, start, end.
        mMapView.getOverlays().clear();

        if (mMyLocationOverlay != null) {
            // Turns off the old location overlay before it is replaced, so it stops tracking
            // location and compass once it leaves the map.
            mMyLocationOverlay.disableMyLocation();
            mMyLocationOverlay.disableCompass();
        }
        mMyLocationOverlay = new MyLocationOverlay(this, mMapView);
        mMyLocationOverlay.enableCompass();
        mMyLocationOverlay.enableMyLocation();
        mMapView.getOverlays().add(mMyLocationOverlay);

        mCoordOverlay = new BusStationOverlay(getResources().getDrawable(
                R.drawable.map_marker), mMapView);

        // A fresh path overlay must exist before parseRouteToOverlay, which fills it.
        mDrivePathOverlay = new PathOverlay(createBusPaint(), true);

        if (mRoute != null) {
            // Parsing may fill in a missing start or end coordinate from the path, so it has to
            // run before the start and end markers are built below.
            parseRouteToOverlay();
        }
        mMapView.getOverlays().add(mDrivePathOverlay);

        // 起点
        if (mStartCoord != null) {
            mStartOverlay = new BusStationOverlay(getResources().getDrawable(
                    R.drawable.map_start), mMapView);
            mStartOverlay.addOverlay(createNameOverlayItem(mStartAddress,
                    mStartCoord));
        }
        // 终点
        if (mEndCoord != null) {
            mEndOverlay = new BusStationOverlay(getResources().getDrawable(
                    R.drawable.map_end), mMapView);
            mEndOverlay.addOverlay(createNameOverlayItem(mEndAddress, mEndCoord));
        }

        if (mCoordOverlay.size() > 0) {
            mMapView.getOverlays().add(mCoordOverlay);
        }

        // The null check also guards mStartOverlay, which is created only when a start coordinate
        // exists; the map is recentred on the start each time.
        if (mStartCoord != null && mStartOverlay.size() > 0) {
            mMapView.getOverlays().add(mStartOverlay);
            mMapController.setCenter(toBaiduGeoPoint(mStartCoord));
        }

        if (mEndCoord != null && mEndOverlay.size() > 0) {
            mMapView.getOverlays().add(mEndOverlay);
        }
        mMapView.invalidate();
    }

    /**
     * Each segment's coordinate string is a comma-separated list of values that are read two at a
     * time into one GpsCoord. For example, "1,2,,4,5" splits into ["1","2","","4","5"], which
     * gives the pair (1,2); the pair ("","4") is skipped because one value is empty, and the
     * trailing "5" has no partner and is dropped.
     */
    private void parseRouteToOverlay() {
        if (mRoute != null) {
            List<GpsCoord> driveCoordList = new ArrayList<GpsCoord>();

            List<String[]> coordList = new ArrayList<String[]>();
            for (BusDrive seg : mRoute.getDriveRoutes()) {
                coordList.add(seg.getCoordListStr().split(","));
            }

            for (int i = 0; i < coordList.size(); i++) {
                String[] coords = coordList.get(i);
                for (int j = 0; (j + 1) < coords.length; j += 2) {
                    if (coords[j].length() > 0 && coords[j + 1].length() > 0) {
                        GpsCoord gpsCoord = new GpsCoord(coords[j],
                                coords[j + 1]);
                        driveCoordList.add(gpsCoord);
                    }
                }
            }
            if (driveCoordList.size() > 0) {
                mDrivePathOverlay.setPathList(driveCoordList);

                // A start or end that the search did not supply is taken from the first or last
                // path point.
                if (mStartCoord == null) {
                    mStartCoord = driveCoordList.get(0);
                }
                if (mEndCoord == null) {
                    mEndCoord = driveCoordList
                            .get((driveCoordList.size() - 1));
                }
            }
        }
    }

    private GeoPoint toBaiduGeoPoint(GpsCoord coord) {
        // The E6 integer latitude and longitude become a GeoPoint; fromGcjToBaidu returns a
        // Bundle, and bundleDecode turns it back into a GeoPoint.
        return CoordinateConvert.bundleDecode(CoordinateConvert
                .fromGcjToBaidu(new GeoPoint(coord.getLatE6(), coord.getLngE6()))); // 需要转成百度的坐标系
    }

    private OverlayItem createNameOverlayItem(String text, GpsCoord coord) {
        // The text becomes the item title, and the snippet is left empty.
        return new OverlayItem(toBaiduGeoPoint(coord), text, "");
    }

    private Paint createBusPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(220, 79, 3));
        // setAlpha comes after setColor because setColor replaces the alpha with the colour's own;
        // 100 out of 255 makes the path line semi-transparent.
        paint.setAlpha(100);
        paint.setStrokeWidth(6);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setStrokeCap(Paint.Cap.ROUND);
        return paint;
    }
}
