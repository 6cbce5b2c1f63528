/*
 * Lists candidate bus transfer routes between two addresses. onCreate copies the search
 * parameters, hides the filter panel and gives the ListView a BusTransferSearchAdapter built with
 * this activity, which implements TaskListener for BusRouteList. When onTaskComplete receives the
 * list, the activity keeps it, fills any missing endpoint coordinates from it and shows the filter
 * bar. Picking a sort in the dialog rebuilds the adapter with that sort. Tapping a row opens
 * BusTransferSearchDetailActivity with the row's route and its index.
 */
package com.draronia.android.apps.aiguang.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangActivity;
import com.draronia.android.apps.aiguang.adaptor.BusTransferSearchAdapter;
import com.draronia.android.apps.aiguang.adaptor.ListDialogAdapter;
import com.draronia.android.apps.aiguang.stat.StatHelper;
import com.draronia.android.apps.aiguang.task.TaskListener;
import com.draronia.android.apps.aiguang.types.BusRoute;
import com.draronia.android.apps.aiguang.types.BusRouteList;
import com.draronia.android.apps.aiguang.types.BusTransferSort;
import com.draronia.android.apps.aiguang.types.RouteSearchParams;
import com.draronia.android.apps.aiguang.util.NotificationUtils;
import com.draronia.android.apps.aiguang.util.UIUtils;
import com.draronia.android.common.types.GpsCoord;

import java.util.ArrayList;
import java.util.List;

public class BusTransferSearchListActivity extends AiguangActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener, TaskListener<BusRouteList> {
    /**
     * Shared by the sort dialog, the adapter and the detail intent, so the index sent to the
     * detail screen refers to the order this sort produces.
     */
    private BusTransferSort mSort = BusTransferSort.getDefault();

    private String mCity;

    private String mStartAddress;

    private GpsCoord mStartCoord;

    private String mEndAddress;

    private GpsCoord mEndCoord;

    /**
     * Null until onTaskComplete succeeds; onItemClick looks up the tapped route's index in it.
     */
    private BusRouteList mRouteList;

    private ListView mListView;

    /**
     * Holds the same list the dialog names were built from, so the dialog position which maps
     * straight to the matching sort.
     */
    private class SortFilterListener implements DialogInterface.OnClickListener {

        private List<BusTransferSort> mSorts;

        public SortFilterListener(List<BusTransferSort> sorts) {
            mSorts = sorts;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            mSort = mSorts.get(which);

            Button btn = (Button) findViewById(R.id.filter);
            btn.setText(mSort.getName());

            // A new adapter is built with the new sort, so the routes are loaded again in that
            // order.
            resetListView();

            StatHelper.onSelect(BusTransferSearchListActivity.this, "filter_bt_sort", mSort.getName());
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bus_transfer_list);

        RouteSearchParams params = getIntent().getParcelableExtra(
                "com.draronia.android.intent.extra.route_search_params");
        mCity = params.getCity();
        mStartAddress = params.getStart();
        mStartCoord = params.getStartCoord();
        mEndAddress = params.getEnd();
        mEndCoord = params.getEndCoord();

        // Hidden until the first successful result, when updateFilterBar shows it.
        findViewById(R.id.filter_panel).setVisibility(View.GONE);

        setListener();

        mListView = (ListView) findViewById(R.id.list_view);

        resetListView();
    }

    @Override
    public void onTaskStart(TaskListener<BusRouteList> listener) {

    }

    @Override
    public void onTaskComplete(TaskListener<BusRouteList> listener,
            BusRouteList result, Exception e) {
        if (result != null) {
            mRouteList = result;
            // Endpoints the caller gave without coordinates take them from the result, so later
            // screens receive coordinates.
            if (mStartCoord == null) {
                mStartCoord = new GpsCoord(result.getStartxy());
            }
            if (mEndCoord == null) {
                mEndCoord = new GpsCoord(result.getEndxy());
            }
            updateFilterBar();
        } else {
            // On failure the filter panel stays hidden and the exception is shown as a toast.
            NotificationUtils.toastException(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.filter:
            // Names are listed in the order of BusTransferSort.getList(), and the current sort's
            // name is also passed to the dialog adapter.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            List<BusTransferSort> sorts = BusTransferSort.getList();
            List<String> names = new ArrayList<String>();
            for (int i = 0; i < sorts.size(); i++) {
                names.add(sorts.get(i).getName());
            }
            ListDialogAdapter lda = new ListDialogAdapter(this, names,
                    mSort.getName());
            builder.setAdapter(lda, new SortFilterListener(sorts));
            AlertDialog dlg = builder.create();
            dlg.show();
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Object tag = view.getTag();
        // Only rows tagged with a BusRoute open details. The index comes from indexOf on the
        // stored list and is -1 if the tagged route is not found there.
        if (tag != null && tag instanceof BusRoute) {
            Intent intent = new Intent(BusTransferSearchListActivity.this,
                    BusTransferSearchDetailActivity.class);
            RouteSearchParams rsp = new RouteSearchParams(mCity);
            rsp.setStart(mStartAddress, mStartCoord);
            rsp.setEnd(mEndAddress, mEndCoord);
            rsp
                    .setRouteIndex(mRouteList.getRoutes()
                            .indexOf(tag));
            rsp.setBusSort(mSort);
            intent.putExtra("com.draronia.android.intent.extra.route_search_params", rsp);
            intent.putExtra("com.draronia.android.intent.extra.bus_route", (BusRoute) tag);
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.home, menu);
        return true;
    }

    private void setListener() {
        findViewById(R.id.filter).setOnClickListener(this);
    }

    private void resetListView() {
        // Each call replaces the adapter and reattaches the click listener.
        mListView.setAdapter(new BusTransferSearchAdapter(this, this, mCity,
                mStartAddress, mStartCoord, mEndAddress, mEndCoord, mSort));
        mListView.setOnItemClickListener(this);
    }

    /**
     * Shows the filter panel with the current sort name, the endpoints title and the number of
     * routes found. The count is 0 if no list has been stored.
     */
    private void updateFilterBar() {
        findViewById(R.id.filter_panel).setVisibility(View.VISIBLE);

        Button btn = (Button) findViewById(R.id.filter);
        btn.setText(mSort.getName());

        TextView transfer = (TextView) findViewById(R.id.transfer);
        if (transfer != null) {
            UIUtils.setTransferDetailTitle(this, transfer, mStartAddress,
                    mEndAddress);
        }

        TextView solution = (TextView) findViewById(R.id.solution);
        int count = 0;
        if (mRouteList != null) {
            count = mRouteList.getCount();
        }
        // Unlike the transfer view, this view is not checked for null before use.
        solution.setText("有" + count + "种方案");
    }

}
