/*
 * Shows the details of one bus route picked on the list screen. onCreate copies the search
 * parameters and the BusRoute object from the intent, then ensureView fills the title, the
 * description and the step list. The menu can send the route by SMS or open BusRouteMapActivity.
 * The map screen gets only the search parameters, index and sort, not the route object, and
 * fetches the route again itself.
 */
package com.draronia.android.apps.aiguang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangActivity;
import com.draronia.android.apps.aiguang.adaptor.BusTransferDetailAdapter;
import com.draronia.android.apps.aiguang.types.BusRoute;
import com.draronia.android.apps.aiguang.types.BusTransferSort;
import com.draronia.android.apps.aiguang.types.RouteSearchParams;
import com.draronia.android.apps.aiguang.util.SmsUtils;
import com.draronia.android.apps.aiguang.util.UIUtils;
import com.draronia.android.common.types.GpsCoord;
import com.draronia.android.common.utils.SystemUtils;

public class BusTransferSearchDetailActivity extends AiguangActivity {
    /**
     * Replaced in onCreate by the sort carried in the parameters and forwarded unchanged to the
     * map screen.
     */
    private BusTransferSort mRouteSort = BusTransferSort.getDefault();

    private String mCity;

    private String mStartAddress;

    private GpsCoord mStartCoord;

    private String mEndAddress;

    private GpsCoord mEndCoord;

    /**
     * Not used for display here; kept only so the map screen can find the same route in its own
     * results.
     */
    private int mRouteIndex;

    private BusRoute mRoute;

    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bus_transfer_detail);

        RouteSearchParams params = getIntent().getParcelableExtra(
                "com.draronia.android.intent.extra.route_search_params");
        mCity = params.getCity();
        mStartAddress = params.getStart();
        mStartCoord = params.getStartCoord();
        mEndAddress = params.getEnd();
        mEndCoord = params.getEndCoord();
        mRouteIndex = params.getRouteIndex();
        mRouteSort = params.getBusSort();
        
        // The route drawn on this screen; it feeds the description, the list adapter and the SMS
        // text.
        mRoute = (BusRoute) getIntent().getParcelableExtra(
                "com.draronia.android.intent.extra.bus_route");

        mListView = (ListView) findViewById(R.id.list_view);
        ensureView();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.route_detail, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items the base class handles are not processed again; the method returns true whether or
        // not an item matched.
        boolean handled = super.onOptionsItemSelected(item);

        if (!handled) {
            switch (item.getItemId()) {
            case R.id.send:
                SystemUtils.sms(this, SmsUtils.getBusRouteSmsInfo(mRoute));
                break;
            case R.id.map:
                Intent intent = new Intent(this, BusRouteMapActivity.class);
                // Rebuilt from the stored fields rather than passing the received parameters on,
                // so the map screen gets the same city, endpoints, index and sort.
                RouteSearchParams rsp = new RouteSearchParams(
                        mCity);
                rsp.setStart(mStartAddress, mStartCoord);
                rsp.setEnd(mEndAddress, mEndCoord);
                rsp.setRouteIndex(mRouteIndex);
                rsp.setBusSort(mRouteSort);
                intent.putExtra("com.draronia.android.intent.extra.route_search_params",
                        rsp);
                startActivity(intent);
                break;
            }
        }
        return true;
    }

    /**
     * The title and description views are optional in the layout and checked for null. The list
     * view is not checked and must exist.
     */
    private void ensureView() {
        TextView title = (TextView) findViewById(R.id.title);
        if (title != null) {
            UIUtils.setTransferDetailTitle(this, title, mStartAddress,
                    mEndAddress);
        }

        TextView description = (TextView) findViewById(R.id.description);
        if (description != null) {
            UIUtils.setTransferDetailDescription(this, description, mRoute);
        }
        mListView.setAdapter(new BusTransferDetailAdapter(this, mRoute,
                mEndAddress));
    }

}
