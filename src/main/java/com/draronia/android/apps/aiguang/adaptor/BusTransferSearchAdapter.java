/*
 * Runs a bus-transfer search for the given city, endpoints and sort, and shows the returned routes
 * in an endless list. The EndlessAdapter base calls cacheInBackground to fetch, then
 * appendCachedData to move the fetched batch into the wrapped inner adapter and report it to the
 * listener. The two methods hand data over through mBusRoutes and mException, so cacheInBackground
 * must run before each appendCachedData. The sort's isAggr flag chooses between the clustered
 * route request and the plain one.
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
import com.draronia.android.apps.aiguang.types.BusRoute;
import com.draronia.android.apps.aiguang.types.BusRouteList;
import com.draronia.android.apps.aiguang.types.BusTransferSort;
import com.draronia.android.apps.aiguang.util.UIUtils;
import com.draronia.android.common.types.GpsCoord;
import com.draronia.android.common.widget.EndlessAdapter;

import java.util.ArrayList;
import java.util.List;

public class BusTransferSearchAdapter extends EndlessAdapter {

    private Activity                mActivity;
    private TaskListener<BusRouteList>  mListener;
    private BusTransferSearchInnerAdapter mInnerAdaptor;

    private Exception           mException;
    private BusRouteList        mBusRoutes;

    private String              mCity;
    private String              mStart;
    private GpsCoord            mStartCoord;
    private String              mEnd;
    private GpsCoord            mEndCoord;
    private BusTransferSort     mSort;

    public BusTransferSearchAdapter(Activity activity, TaskListener<BusRouteList> listener,
    		String city, String start, GpsCoord startCoord, 
    		String end, GpsCoord endCoord, BusTransferSort sort) {
        // The inner adapter is created here and given to the base, then read back through
        // getWrappedAdapter and cast, so this class can append routes to it later.
        super(new BusTransferSearchInnerAdapter(activity));
        mActivity = activity;
        mListener = listener;
        mInnerAdaptor = (BusTransferSearchInnerAdapter) getWrappedAdapter();
        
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
        // A route list is appended and reported. A failed request leaves mBusRoutes null and is
        // reported with its exception.
        if (mBusRoutes != null) {
            mInnerAdaptor.appendRoutes(mBusRoutes.getRoutes());
            mListener.onTaskComplete(mListener, mBusRoutes, mException);
        } else if (mException != null) {
            mListener.onTaskComplete(mListener, mBusRoutes, mException);
        }
        // Runs in every case, including a null result with no exception, where nothing is added
        // and the listener is not called.
        mInnerAdaptor.notifyDataSetChanged();
    }

    @Override
    protected boolean cacheInBackground() {
        // Both hand-off fields are cleared before each fetch, so appendCachedData never sees a
        // result or an error left over from an earlier call.
        mBusRoutes = null;
        mException = null;
        HttpService service = new HttpService();
        try {
        	// Aggregated sorts use the clustered request; both requests take the same arguments,
        	// including the sort id.
        	if (mSort.isAggr()) {
        		mBusRoutes = service.getBusClusterRoute(
        				mCity, mStart, mStartCoord, mEnd, mEndCoord, mSort.getId(), false, 0); 
        	} else {
                mBusRoutes = service.getBusRoute(
                		mCity, mStart, mStartCoord, mEnd, mEndCoord, mSort.getId(), false, 0);         		
        	}
        } catch (Exception e) {
            // Any failure is kept instead of thrown, so the listener receives it on the following
            // appendCachedData.
            mException = e;
        }
        
        return false;
    }

    /**
     * Holds every route received so far. appendRoutes only adds, so each batch lands after the
     * earlier ones.
     */
    private static class BusTransferSearchInnerAdapter extends BaseAdapter {

        private Activity        mActivity;
        private List<BusRoute>  mRouteList;

        public BusTransferSearchInnerAdapter(Activity activity) {
            mActivity = activity;
            mRouteList = new ArrayList<BusRoute>();
        }

        /**
         * Adds the batch after the existing routes; routes must not be null, because addAll
         * rejects null.
         */
        public void appendRoutes(List<BusRoute> routes) {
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
                    R.layout.list_item_transfer, parent, false);
            }

            BusRoute bizReview = mRouteList.get(position);
            TextView titleView = (TextView) convertView.findViewById(R.id.title);
            TextView subTitleView = (TextView) convertView.findViewById(R.id.content);
            UIUtils.setTransferListItemTitle(mActivity, titleView, bizReview);
            UIUtils.setTransferListItemSubtitle(mActivity, subTitleView, bizReview);

            // The route is stored as the row's tag, so code holding the view can read it back with
            // getTag.
            convertView.setTag(bizReview);
            return convertView;
        }
    }

}
