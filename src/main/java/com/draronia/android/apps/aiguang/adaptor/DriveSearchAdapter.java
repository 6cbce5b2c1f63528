/*
 * Fetches a driving route for the given city, endpoints and sort, and lists its steps in an
 * endless list with one numbered row for each step. The EndlessAdapter base calls
 * cacheInBackground, which stores the response or the thrown exception in fields, and then
 * appendCachedData, which moves the steps into the wrapped inner adapter and calls the listener.
 * The two methods share mRouteList and mException, so each appendCachedData reads what the
 * preceding fetch left behind.
 */
package com.draronia.android.apps.aiguang.adaptor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.android.apps.aiguang.task.TaskListener;
import com.draronia.android.apps.aiguang.types.BusDrive;
import com.draronia.android.apps.aiguang.types.BusDriveList;
import com.draronia.android.apps.aiguang.types.DriveSort;
import com.draronia.android.common.types.GpsCoord;
import com.draronia.android.common.widget.EndlessAdapter;

import java.util.ArrayList;
import java.util.List;

public class DriveSearchAdapter extends EndlessAdapter {

    private Activity                mActivity;
    private TaskListener<BusDriveList>  mListener;
    private DriveSearchInnerAdapter mInnerAdaptor;

    private Exception           mException;
    private BusDriveList        mRouteList;

    private String              mCity;
    private String              mStart;
    private GpsCoord            mStartCoord;
    private String              mEnd;
    private GpsCoord            mEndCoord;
    private DriveSort           mSort;

    public DriveSearchAdapter(Activity activity, TaskListener<BusDriveList> listener, 
    		String city, String start, GpsCoord startCoord, 
    		String end, GpsCoord endCoord, DriveSort sort) {
        // The inner adapter is created here, passed to the base, and read back through
        // getWrappedAdapter so that appendCachedData can add steps to it.
        super(new DriveSearchInnerAdapter(activity));
        mActivity = activity;
        mListener = listener;
        mInnerAdaptor = (DriveSearchInnerAdapter) getWrappedAdapter();
        
        mCity = city;
        mStart = start;
        mStartCoord = startCoord;
        mEnd = end;
        mEndCoord = endCoord;
        mSort = sort;
    }

    @Override
    protected View getPendingView(ViewGroup parent) {
        // Inflated with no parent, so the layout parameters of the XML root are not applied to the
        // pending row.
        View row = mActivity.getLayoutInflater().inflate(R.layout.list_item_pending, null);
        return row;
    }

    @Override
    protected void appendCachedData() {
        // Only a non-null, non-empty step list is appended and reported. A failed request is
        // reported with its exception; other null or empty results only trigger the notify below.
        if (mRouteList != null && mRouteList.getDriveRoutes() != null
        		&& mRouteList.getDriveRoutes().size() > 0) {
            mInnerAdaptor.appendRoutes(mRouteList.getDriveRoutes());
            mListener.onTaskComplete(mListener, mRouteList, mException);
        } else if (mException != null) {
            mListener.onTaskComplete(mListener, mRouteList, mException);
        }
        // Runs even when nothing was appended, so the list is refreshed after every load.
        mInnerAdaptor.notifyDataSetChanged();
    }

    @Override
    protected boolean cacheInBackground() {
        // Cleared so that a failed request leaves it null and appendCachedData takes the error
        // branch.
        mRouteList = null;
        HttpService service = new HttpService();
        try {
        	// Any exception from the request is caught below and kept in mException instead of
        	// being thrown.
        	mRouteList = service.getDriveRoute(mCity, mStart, mStartCoord, 
        			mEnd, mEndCoord, mSort.getId(), false);
        } catch (Exception e) {
            mException = e;
        }
        
        return false;
    }

    /**
     * Holds every drive step received so far, in arrival order, and draws each one as a numbered
     * single-line row.
     */
    private static class DriveSearchInnerAdapter extends BaseAdapter {

        private Activity        mActivity;
        private List<BusDrive>  mRouteList;

        public DriveSearchInnerAdapter(Activity activity) {
            mActivity = activity;
            mRouteList = new ArrayList<BusDrive>();
        }

        /**
         * Adds the steps at the end of the list; appendCachedData only calls this with a non-empty
         * list.
         */
        public void appendRoutes(List<BusDrive> routes) {
            mRouteList.addAll(routes);
        }

        @Override
        public int getCount() {
            return mRouteList.size();
        }

        @Override
        public Object getItem(int position) {
            return mRouteList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(
                          R.layout.list_item_segment, parent, false);
            }

            TextView index = (TextView) convertView.findViewById(R.id.index);
            // Rows are numbered from 1, so position 0 shows 1.
            index.setText(String.valueOf(position + 1));

            BusDrive drive = mRouteList.get(position);
            TextView line1 = (TextView) convertView.findViewById(R.id.line1);
            line1.setText(drive.getSegmentDesc());
            TextView line2 = (TextView) convertView.findViewById(R.id.line2);
            // Cleared because a drive step has only one line of text, and a recycled view may
            // still hold an old second line.
            line2.setText("");

            return convertView;
        }
    }

}
