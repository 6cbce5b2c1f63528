/*
 * Shows one bus transfer route on a Baidu map. onCreate copies the search parameters from the
 * intent, centres the map on the start point and draws the start and end markers. It then runs
 * BusRouteCoordTask with this activity as its listener. When the task returns a BusRoute,
 * onTaskComplete stores it and calls resetOverlays again. That call rebuilds every overlay and,
 * because a route is now present, lets parseRouteToOverlay turn the route's segment strings into
 * station markers, a walking path and a bus path. The shared map manager is started in onResume,
 * stopped in onPause and recycled in onDestroy.
 */
package com.draronia.android.apps.aiguang.activity;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangApplication;
import com.draronia.android.apps.aiguang.AiguangMapActivity;
import com.draronia.android.apps.aiguang.maps.BusStationOverlay;
import com.draronia.android.apps.aiguang.maps.PathOverlay;
import com.draronia.android.apps.aiguang.task.BusRouteCoordTask;
import com.draronia.android.apps.aiguang.task.TaskListener;
import com.draronia.android.apps.aiguang.types.BusRoute;
import com.draronia.android.apps.aiguang.types.BusSegment;
import com.draronia.android.apps.aiguang.types.BusTransferSort;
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

public class BusRouteMapActivity extends AiguangMapActivity implements
        TaskListener<BusRoute> {
    public static final String TAG = "BusRouteMapActivity";

    /**
     * Only a placeholder; onCreate replaces it with the sort carried in the search parameters,
     * which the task needs to select the same route again.
     */
    private BusTransferSort mRouteSort = BusTransferSort.getDefault();

    /**
     * One station on the drawn route; its role decides which marker overlay receives it in
     * parseRouteToOverlay.
     */
    private static class BusStatData {
        /**
         * parseRouteToOverlay sets only NORMAL, TRANSFER, UP and DOWN; any role other than NORMAL,
         * UP or DOWN is drawn on the switch overlay.
         */
        public enum BusStatType {
            START,
            END,
            UP,
            DOWN,
            TRANSFER,
            NORMAL
        }

        private String mName;

        private GpsCoord mCoord;

        private BusStatType mType = BusStatType.NORMAL;

        public BusStatData(String name, GpsCoord coord, BusStatType type) {
            super();
            this.mName = name;
            this.mCoord = coord;
            this.mType = type;
        }

        public String getName() {
            return mName;
        }

        public GpsCoord getCoord() {
            return mCoord;
        }

        public BusStatType getType() {
            return mType;
        }

        public void setType(BusStatType type) {
            this.mType = type;
        }

    }

    private String mCity;

    private String mStartAddress;

    private GpsCoord mStartCoord;

    private String mEndAddress;

    private GpsCoord mEndCoord;

    /**
     * Position of the chosen route in the result list ordered by mRouteSort; it is passed to the
     * task with the sort so both pick the same route.
     */
    private int mRouteIndex;

    private BusRouteCoordTask mBusRouteCoordTask;

    /**
     * Stays null until the task succeeds; resetOverlays parses the route only when it is non-null,
     * so the first draw has no stations or paths.
     */
    private BusRoute mRoute;

    private MapController mMapController;

    private MapView mMapView;

    private MyLocationOverlay mMyLocationOverlay;

    /**
     * Holds markers for NORMAL (intermediate) stations only.
     */
    private BusStationOverlay mCoordOverlay;

    private BusStationOverlay mUpOverlay;
    private BusStationOverlay mDownOverlay;

    private BusStationOverlay mStartOverlay;
    private BusStationOverlay mEndOverlay;

    private BusStationOverlay mSwitchOverlay;

    private PathOverlay mFootPathOverlay;
    private PathOverlay mBusPathOverlay;

    /**
     * Points at the application's shared map manager; onResume and onPause call start and stop
     * through it, and onDestroy clears it before the application recycles the manager.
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

        // The launching intent must carry this extra, because its fields are read without a null
        // check; they are copied once here and not reread.
        RouteSearchParams params = getIntent().getParcelableExtra(
                "com.draronia.android.intent.extra.route_search_params");
        mCity = params.getCity();
        mStartAddress = params.getStart();
        mStartCoord = params.getStartCoord();
        mEndAddress = params.getEnd();
        mEndCoord = params.getEndCoord();
        mRouteIndex = params.getRouteIndex();

        mRouteSort = params.getBusSort();
        mRoute = null;

        mBMapManager = new WeakReference<BMapManager>(AiguangApplication
                .getInstance().getMapManager());
        // initMapActivity runs before initMap, which looks up the MapView and sets its zoom and
        // centre.
        super.initMapActivity(mBMapManager.get());
        initMap();

        // First draw, while mRoute is still null: only the location overlay and the start and end
        // markers.
        resetOverlays();

        // The task reports back through onTaskStart and onTaskComplete on this activity.
        mBusRouteCoordTask = new BusRouteCoordTask(this, mCity, mStartAddress,
                mStartCoord, mEndAddress, mEndCoord, mRouteSort, mRouteIndex);
        mBusRouteCoordTask.execute();
    }

    @Override
    protected void onDestroy() {
        if (mBusRouteCoordTask != null) {
            // cancel(true) may interrupt the running task, so the work does not go on after the
            // activity is gone.
            mBusRouteCoordTask.cancel(true);
        }
        mBMapManager = null;
        // The field is cleared first, so this activity holds no reference to the manager the
        // application recycles.
        AiguangApplication.getInstance().recycleMapManager();

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause: location updates and the map manager run only while the activity is
        // in the foreground.
        mBMapManager.get().start();
        mMyLocationOverlay.enableMyLocation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Location updates are disabled before the manager is stopped, which is the reverse of the
        // order in onResume.
        mMyLocationOverlay.disableMyLocation();
        mBMapManager.get().stop();
    }

    @Override
    public void onTaskStart(TaskListener<BusRoute> listener) {
        findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
    }

    @Override
    public void onTaskComplete(TaskListener<BusRoute> listener,
            BusRoute result, Exception e) {
        // On failure the progress bar stays visible, no route is stored and the exception is shown
        // as a toast.
        if (result != null) {
            findViewById(R.id.progress_bar).setVisibility(View.GONE);
            mRoute = result;
            resetOverlays();
        } else {
            NotificationUtils.toastException(e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.home, menu);

        return true;
    }

    private void initMap() {
        mMapView = (MapView) findViewById(R.id.map_view);
        mMapView.setBuiltInZoomControls(true);
        mMapController = mMapView.getController();
        // Zoom level 13, centred on the start coordinate after conversion to Baidu coordinates.
        mMapController.setZoom(13);
        mMapController.setCenter(toBaiduGeoPoint(mStartCoord));
    }

    /**
     * Builds the map layers from scratch on every call, so a second call replaces the first
     * drawing rather than stacking on it. The old location overlay is switched off before its
     * replacement is created, so its location and compass updates stop.
     */
    private void resetOverlays() {
        mMapView.getOverlays().clear();

        if (mMyLocationOverlay != null) {
            mMyLocationOverlay.disableMyLocation();
            mMyLocationOverlay.disableCompass();
        }

        mMyLocationOverlay = new MyLocationOverlay(this, mMapView);
        mMyLocationOverlay.enableCompass();
        mMyLocationOverlay.enableMyLocation();
        mMapView.getOverlays().add(mMyLocationOverlay);

        // Each marker overlay starts empty; only start and end are filled here, and the rest are
        // filled by parseRouteToOverlay.
        mCoordOverlay = new BusStationOverlay(getResources().getDrawable(
                R.drawable.map_marker), mMapView);

        mStartOverlay = new BusStationOverlay(getResources().getDrawable(
                R.drawable.map_start), mMapView);
        mEndOverlay = new BusStationOverlay(getResources().getDrawable(
                R.drawable.map_end), mMapView);

        mUpOverlay = new BusStationOverlay(getResources().getDrawable(
                R.drawable.map_up), mMapView);
        mDownOverlay = new BusStationOverlay(getResources().getDrawable(
                R.drawable.map_down), mMapView);
        mSwitchOverlay = new BusStationOverlay(getResources().getDrawable(
                R.drawable.map_switch), mMapView);

        mFootPathOverlay = new PathOverlay(createFootPaint(), false);
        mBusPathOverlay = new PathOverlay(createBusPaint(), true);

        mStartOverlay = new BusStationOverlay(getResources().getDrawable(
                R.drawable.map_start), mMapView);
        mEndOverlay = new BusStationOverlay(getResources().getDrawable(
                R.drawable.map_end), mMapView);

        mStartOverlay.addOverlay(createNameOverlayItem(mStartAddress,
                mStartCoord));
        mEndOverlay
                .addOverlay(createNameOverlayItem(mEndAddress, mEndCoord));

        // Must come after the overlays above are created, because parsing fills them.
        if (mRoute != null) {
            parseRouteToOverlay();
        }

        // Order of addition sets the stacking: paths first, then the station layers, with start
        // and end added last so they sit on top. The path overlays are always added; marker
        // overlays are added only if they hold items.
        mMapView.getOverlays().add(mFootPathOverlay);
        mMapView.getOverlays().add(mBusPathOverlay);
        if (mCoordOverlay.size() > 0) {
            mMapView.getOverlays().add(mCoordOverlay);
        }
        if (mSwitchOverlay.size() > 0) {
            mMapView.getOverlays().add(mSwitchOverlay);
        }
        if (mUpOverlay.size() > 0) {
            mMapView.getOverlays().add(mUpOverlay);
        }
        if (mDownOverlay.size() > 0) {
            mMapView.getOverlays().add(mDownOverlay);
        }
        if (mStartOverlay.size() > 0) {
            mMapView.getOverlays().add(mStartOverlay);
        }
        if (mEndOverlay.size() > 0) {
            mMapView.getOverlays().add(mEndOverlay);
        }
        mMapView.invalidate();
    }

    /**
     * Uses only the first branch of each segment. Its comma-separated coordinate strings are read
     * in pairs and its station names are split on spaces. For example, take two segments with
     * stations "A B C" and "D E". The first station of each segment and the last station of each
     * segment become TRANSFER. Then the very first station becomes UP and the very last becomes
     * DOWN, giving A UP, B NORMAL, C TRANSFER, D TRANSFER, E DOWN. The walking list ends up as
     * [start, A, C, D, E, end], which holds the legs start to A, C to D, and E to end.
     */
    private void parseRouteToOverlay() {

        if (mRoute != null) {
            List<GpsCoord> busCoordList = new ArrayList<GpsCoord>();
            List<BusStatData> allBusStatList = new ArrayList<BusStatData>();
            List<GpsCoord> footCoordList = new ArrayList<GpsCoord>();

            List<String[]> coordList = new ArrayList<String[]>();
            List<String[]> passDepotCoords = new ArrayList<String[]>();
            List<String[]> passDepots = new ArrayList<String[]>();
            for (BusSegment seg : mRoute.getSegments()) {
                passDepotCoords.add(seg.getBranches().get(0)
                        .getPassDepotCoordinate().split(","));
                coordList.add(seg.getBranches().get(0)
                        .getCoordinateList().split(","));
                passDepots.add(seg.getBranches().get(0)
                        .getPassDepotName().split(" "));
            }

            // parse bus way
            int i = 0;
            int j = 0;
            // Both lists get one entry per segment, so i and j always move together.
            for (; i < passDepots.size() && j < passDepotCoords.size(); i++, j++) {
                boolean first_depot = true;
                String depots[] = passDepots.get(i);
                String depotCoords[] = passDepotCoords.get(j);
                // Name m is paired with coordinate pair n, n+1, and the loop stops at whichever
                // runs out first. A pair with an empty half is skipped, but m still advances, so
                // names stay aligned by index.
                for (int m = 0, n = 0; m < depots.length
                        && n + 1 < depotCoords.length; m++, n += 2) {
                    if (depotCoords[n].length() == 0
                            || depotCoords[n + 1].length() == 0) {
                        continue;
                    }
                    BusStatData data = new BusStatData(depots[m], new GpsCoord(
                            depotCoords[n], depotCoords[n + 1]),
                            BusStatData.BusStatType.NORMAL);
                    if (first_depot) { // transfer station
                        data.setType(BusStatData.BusStatType.TRANSFER);
                        first_depot = false;
                        // From the second segment on, the walking leg runs from the previous
                        // segment's last station to this segment's first station.
                        if (allBusStatList.size() > 0) {
                            footCoordList.add(allBusStatList.get(
                                    allBusStatList.size() - 1).mCoord);
                            footCoordList.add(data.getCoord());
                        }
                    }
                    allBusStatList.add(data);
                }

                // Marks the last station found so far. If a segment yields no stations, this
                // re-marks the previous segment's last station.
                if (allBusStatList.size() > 0) {
                    allBusStatList.get(allBusStatList.size() - 1).setType(
                            BusStatData.BusStatType.TRANSFER);
                }
            }

            // No station at all means no walking path; the path overlay is then left without a
            // path list.
            if (allBusStatList.size() > 0) {
                allBusStatList.get(0).mType = BusStatData.BusStatType.UP;
                allBusStatList.get(allBusStatList.size() - 1).mType = BusStatData.BusStatType.DOWN;

                // Both inserts go at index 0, so the start point ends up before the first station.
                footCoordList.add(0, allBusStatList.get(0).getCoord());
                footCoordList.add(0, mStartCoord);
                footCoordList.add(allBusStatList.get(allBusStatList.size() - 1)
                        .getCoord());
                footCoordList.add(mEndCoord);
            }

            // The bus path joins every non-empty coordinate pair of all segments in segment order;
            // a trailing unpaired value is dropped by the j + 1 bound.
            for (i = 0; i < coordList.size(); i++) {
                String[] s = coordList.get(i);
                for (j = 0; j + 1 < s.length; j += 2) {
                    if (s[j].length() > 0 && s[j + 1].length() > 0) {
                        busCoordList.add(new GpsCoord(s[j], s[j + 1]));
                    }
                }
            }

            if (footCoordList.size() > 0) {
                mFootPathOverlay.setPathList(footCoordList);
            }

            if (busCoordList.size() > 0) {
                mBusPathOverlay.setPathList(busCoordList);
            }

            for (BusStatData bs : allBusStatList) {
                if (bs.getType() == BusStatData.BusStatType.NORMAL) {
                    mCoordOverlay.addOverlay(createBusStatItem(bs));
                } else if (bs.getType() == BusStatData.BusStatType.DOWN) {
                    mDownOverlay.addOverlay(createBusStatItem(bs));
                } else if (bs.getType() == BusStatData.BusStatType.UP) {
                    mUpOverlay.addOverlay(createBusStatItem(bs));
                } else {
                    mSwitchOverlay.addOverlay(createBusStatItem(bs));
                }
            }
        }

    }

    /**
     * Builds the point from the coordinate's microdegree (E6) latitude and longitude and treats it
     * as GCJ-02. fromGcjToBaidu converts it to Baidu coordinates, and bundleDecode turns that
     * bundle back into a GeoPoint.
     */
    private GeoPoint toBaiduGeoPoint(GpsCoord coord) {
        return CoordinateConvert
                .bundleDecode(CoordinateConvert.fromGcjToBaidu(new GeoPoint(coord
                        .getLatE6(), coord.getLngE6())));
    }

    /**
     * The snippet is left empty; only the name is shown.
     */
    private OverlayItem createNameOverlayItem(String name, GpsCoord coord) {
        return new OverlayItem(toBaiduGeoPoint(coord), name, "");
    }

    private OverlayItem createBusStatItem(BusStatData bs) {
        return createNameOverlayItem(bs.getName(), bs.getCoord());
    }

    /**
     * Semi-transparent blue dashed line, 6 px wide: 12 px drawn, 5 px gap, phase 1. setAlpha(100)
     * after setColor overrides the colour's full alpha.
     */
    private Paint createFootPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true); // 设置画笔的锯齿效果 true是去除
        paint.setColor(Color.rgb(23, 135, 197));
        paint.setAlpha(100);
        paint.setStrokeWidth(6);
        DashPathEffect dpe = new DashPathEffect(new float[] { 12, 5 }, 1);
        paint.setPathEffect(dpe);
        return paint;
    }

    /**
     * Same width and transparency as the walking line, but solid orange with round caps and mitred
     * joins, so bus legs stand apart from walking legs.
     */
    private Paint createBusPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true); // 设置画笔的锯齿效果 true是去除
        paint.setColor(Color.rgb(220, 79, 3));
        paint.setAlpha(100);
        paint.setStrokeWidth(6);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setStrokeCap(Paint.Cap.ROUND);
        return paint;
    }

}
