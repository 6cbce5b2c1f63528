/*
 * Requests a driving route between two points over HTTP. Each endpoint is given both as text and
 * as a GpsCoord, along with a DriveSort and the city. The task returns the BusDriveList from
 * getDriveRoute.
 */
package com.draronia.android.apps.aiguang.task;

import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.android.apps.aiguang.types.BusDriveList;
import com.draronia.android.apps.aiguang.types.DriveSort;
import com.draronia.android.common.types.GpsCoord;

public class DriveRouteCoordTask extends AbstractTask<BusDriveList> {

    private String mCity;
    private String mStart;
    private GpsCoord mStartCoord;
    private String mEnd;
    private GpsCoord mEndCoord;
    /**
     * Only the id of the sort option is sent, so this field must be non-null before execution.
     */
    private DriveSort mSort;

    public DriveRouteCoordTask(TaskListener<BusDriveList> listener, String city, String start,
            GpsCoord startCoord, String end, GpsCoord endCoord, DriveSort sort) {
        super(listener);
        mCity = city;
        mStart = start;
        mStartCoord = startCoord;
        mEnd = end;
        mEndCoord = endCoord;
        mSort = sort;
    }

    @Override
    protected BusDriveList doExecute() throws Exception {
        HttpService httpService = new HttpService();
        // The stored fields are passed in this order. The trailing true is a constant, so every
        // request made by this task sends the same flag.
        return httpService.getDriveRoute(mCity, mStart, mStartCoord, mEnd, mEndCoord, mSort.getId(),
                true);
    }

}
