/*
 * Shows driving routes between two places taken from RouteSearchParams. The activity is passed to
 * DriveSearchAdapter and also implements TaskListener<BusDriveList>; onTaskComplete stores a
 * successful result and reveals the filter bar with the sort name and a title. The sort button
 * opens a dialog of DriveSort options, and picking one replaces the adapter using the new sort.
 * The menu sends the stored route by SMS or opens a map with the same endpoints and sort.
 */
package com.draronia.android.apps.aiguang.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangActivity;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.adaptor.DriveSearchAdapter;
import com.draronia.android.apps.aiguang.adaptor.ListDialogAdapter;
import com.draronia.android.apps.aiguang.task.TaskListener;
import com.draronia.android.apps.aiguang.types.BusDriveList;
import com.draronia.android.apps.aiguang.types.DriveSort;
import com.draronia.android.apps.aiguang.types.RouteSearchParams;
import com.draronia.android.apps.aiguang.util.NotificationUtils;
import com.draronia.android.apps.aiguang.util.SmsUtils;
import com.draronia.android.apps.aiguang.util.UIUtils;
import com.draronia.android.common.types.GpsCoord;
import com.draronia.android.common.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class DriveRouteDetailActivity extends AiguangActivity implements View.OnClickListener,
        TaskListener<BusDriveList> {
    private ListView mListView;
    private String mStartAddress;
    private String mEndAddress;
    private String mCity;
    private GpsCoord mStartCoord;
    private GpsCoord mEndCoord;

    private DriveSort mRouteSort;
    private BusDriveList mRoute;

    public DriveRouteDetailActivity() {
        // Set at construction so the first resetListView in onCreate already has a sort.
        mRouteSort = DriveSort.getDefault();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drive_route_detail);
        // The route-search-params extra is required; every field below is read from it.
        RouteSearchParams params = getIntent().getParcelableExtra("com.draronia.android.intent.extra.route_search_params");
        mCity = params.getCity();
        mStartAddress = params.getStart();
        mStartCoord = params.getStartCoord();
        mEndAddress = params.getEnd();
        mEndCoord = params.getEndCoord();

        // The filter bar stays hidden until the first successful result shows it.
        findViewById(R.id.filter_panel).setVisibility(View.GONE);
        findViewById(R.id.filter).setOnClickListener(this);
        mListView = (ListView)findViewById(R.id.list_view);
        resetListView();
    }

    @Override
    public void onTaskStart(TaskListener<BusDriveList> listener) {
    }

    @Override
    public void onTaskComplete(TaskListener<BusDriveList> listener, BusDriveList result, Exception e) {
        // A null result shows the exception as a toast and keeps any earlier mRoute.
        if (result != null) {
            mRoute = result;
            updateFilterBar();
        } else {
            NotificationUtils.toastException(e);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.filter) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            List<DriveSort> sorts = DriveSort.getList();
            List<String> names = new ArrayList<String>();
            // Names are built in the same order as sorts, so the dialog's index maps straight back
            // to a DriveSort.
            for (int i = 0; i < sorts.size(); i++) {
                names.add(sorts.get(i).getName());
            }
            ListDialogAdapter lda = new ListDialogAdapter(this, names, mRouteSort.getName());
            builder.setAdapter(lda, new SortFilterListener(sorts));

            AlertDialog dlg = builder.create();
            dlg.show();
        }
    }

    private class SortFilterListener implements DialogInterface.OnClickListener {
        private List<DriveSort> mSorts;

        public SortFilterListener(List<DriveSort> sorts) {
            mSorts = sorts;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // which indexes mSorts; for example, tapping the second entry selects sorts.get(1).
            mRouteSort = mSorts.get(which);
            Button btn = (Button)findViewById(R.id.filter);
            btn.setText(mRouteSort.getName());
            // The bar stays visible while the new adapter loads with the chosen sort.
            resetListView();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.route_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only items the base class did not handle are processed here; true is returned either
        // way.
        if (!super.onOptionsItemSelected(item)) {
            switch (item.getItemId()) {
            case R.id.send:
                // Sends the route stored by the last successful onTaskComplete.
                SystemUtils.sms(this, SmsUtils.getDriveRouteSmsInfo(mRoute));
                break;
            case R.id.map:
                Env.getController().viewDriveRouteMap(this, mCity, mStartAddress, mStartCoord,
                        mEndAddress, mEndCoord, mRouteSort);
                break;
            }

        }
        return true;
    }

    /**
     * A new adapter replaces the old one and its rows, so the list fills again under the current
     * mRouteSort.
     */
    private void resetListView() {
        mListView.setAdapter(new DriveSearchAdapter(this, this, mCity, mStartAddress, mStartCoord,
                mEndAddress, mEndCoord, mRouteSort));
    }

    /**
     * Called only after a successful result; it also sets the title from the start and end
     * addresses.
     */
    private void updateFilterBar() {
        findViewById(R.id.filter_panel).setVisibility(View.VISIBLE);
        Button btn = (Button)findViewById(R.id.filter);
        btn.setText(mRouteSort.getName());

        TextView transfer = (TextView)findViewById(R.id.title);
        UIUtils.setTransferDetailTitle(this, transfer, mStartAddress, mEndAddress);
    }
}
