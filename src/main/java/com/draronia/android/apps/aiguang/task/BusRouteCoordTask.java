/*
 * Fetches one bus route between two named, coordinate-tagged points. The sort decides whether the
 * clustered or the plain route request is used; both take the same arguments and the given index,
 * and only the first route of the returned list is kept.
 */
package com.draronia.android.apps.aiguang.task;

import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.android.apps.aiguang.types.BusRoute;
import com.draronia.android.apps.aiguang.types.BusRouteList;
import com.draronia.android.apps.aiguang.types.BusTransferSort;
import com.draronia.android.common.types.GpsCoord;

public class BusRouteCoordTask extends AbstractTask<BusRoute> {

    private String mCity;

    private String mStart;

    private GpsCoord mStartCoord;

    private String mEnd;

    private GpsCoord mEndCoord;

    private BusTransferSort mSort;

    private int mIndex;

    public BusRouteCoordTask(TaskListener<BusRoute> listener, String city,
            String start, GpsCoord startCoord, String end, GpsCoord endCoord,
            BusTransferSort sort, int index) {
        super(listener);
        this.mCity = city;
        this.mStart = start;
        this.mStartCoord = startCoord;
        this.mEnd = end;
        this.mEndCoord = endCoord;
        this.mSort = sort;
        this.mIndex = index;
    }

    @Override
    protected BusRoute doExecute() throws Exception {
        HttpService service = new HttpService();
        BusRoute route = null;
        BusRouteList routeList;
        // isAggr picks the clustered request; the sort's id is passed to either call.
        if (mSort.isAggr()) {
            routeList = service.getBusClusterRoute(mCity, mStart, mStartCoord, mEnd,
                    mEndCoord, mSort.getId(), true, mIndex);
        } else {
            routeList = service.getBusRoute(mCity, mStart, mStartCoord, mEnd,
                    mEndCoord, mSort.getId(), true, mIndex);
        }
        // A null list, null routes or an empty list all yield a null route, which reaches the
        // listener with no exception.
        if (routeList != null && routeList.getRoutes() != null && routeList.getRoutes().size() > 0) {
            route = routeList.getRoutes().get(0);
        }
        return route;
    }

}
