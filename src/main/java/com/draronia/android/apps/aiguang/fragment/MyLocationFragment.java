/*
 * Shows the device's current address and keeps it up to date from location broadcasts, with a
 * button to save that address as a zone. relocate() opens a progress dialog, arms a 15-second
 * timeout and starts the location service. Results come back as broadcasts that
 * mNewLocationReceiver turns into text updates and a dialog dismissal. Dismissing the dialog
 * cancels the pending timeout. mAddress is read from Preference at view creation and on each
 * successful fix, and it decides whether the add-zone button shows.
 */
package com.draronia.android.apps.aiguang.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.service.ABService;
import com.draronia.android.apps.aiguang.service.AbLocationClient;
import com.draronia.android.apps.aiguang.stat.StatHelper;
import com.draronia.android.apps.aiguang.types.Address;
import com.draronia.android.apps.aiguang.util.UIUtils;
import com.draronia.android.common.types.GpsCoord;

public class MyLocationFragment extends AiguangFragment implements
        View.OnClickListener, DialogInterface.OnDismissListener {
    public interface AddressListener {
        public void onAddressChanged(Address address);

        public void onLocationChanged(GpsCoord gpsCoord);
    }

    /**
     * Prefix put before the address description whenever a known address is displayed.
     */
    private static final String LOC_POS = "当前位置:";
    private TextView mLocationTextView;
    private ImageButton mRefreshButton;
    private View mAddZoneButton;
    private ProgressDialog mLocatingProgressDialog;
    private Address mAddress;

    // Closes the locating dialog if no result arrived in time
    private Runnable mDismissTask = new Runnable() {
        @Override
        public void run() {
            if (mLocatingProgressDialog != null
                    && mLocatingProgressDialog.isShowing()) {
                mLocatingProgressDialog.dismiss();
                // The failure text replaces the label only when no address was ever stored, so a
                // previously known address stays on screen after a timed-out refresh.
                if (Preference.getInstance().getAddress() == null) {
                    setLocationTextView(R.string.locating_fail);
                }

                Env.getUiToolkit().showToast(R.string.locating_fail);
            }

            mHandler.removeCallbacks(this);
        }
    };
    private Handler mHandler = new Handler();

    private BroadcastReceiver mZoneUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateAddZoneButton();
        }
    };

    /**
     * Maps the LOCATING_STATE extra (an ordinal of AbLocationClient.LocatingState) to label text
     * and, on a final state, closes the locating dialog.
     */
    private BroadcastReceiver mNewLocationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("service", "mNewLocationReceiver.onReceive()");
            // A broadcast without the extra defaults to the FAIL ordinal, so it is treated as a
            // failed fix.
            int status = intent.getIntExtra("LOCATING_STATE",
                    AbLocationClient.LocatingState.FAIL.ordinal());
            switch (AbLocationClient.LocatingState.values()[status]) {
            case LOCATING:
                setLocationTextView(R.string.locating);
                break;
            case FAIL:
                setLocationTextView(R.string.err_locating_fail);
                dismissLocatingProgressDialog();
                break;
            case SUCCESS:
                // The broadcast carries no address itself; the new address is re-read from
                // Preference, which the location side is expected to have written before sending
                // SUCCESS.
                mAddress = Preference.getInstance().getAddress();
                if (mAddress != null) {
                    setLocationTextView(LOC_POS + mAddress.getDescription());
                    updateAddZoneButton();
                }
                dismissLocatingProgressDialog();
                break;
            default:
                break;
            }

        }
    };
    private ViewGroup mRootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same receiver is registered under two filters so that adding or removing a place
        // both re-evaluate the add-zone button; a single unregisterReceiver call in onDestroy
        // drops both.
        getActivity().registerReceiver(
                mZoneUpdateReceiver,
                new IntentFilter("com.draronia.android.intent.action.bc.add_place"));
        getActivity()
                .registerReceiver(
                        mZoneUpdateReceiver,
                        new IntentFilter(
                                "com.draronia.android.intent.action.bc.remove_place"));
        getActivity()
                .registerReceiver(
                        mNewLocationReceiver,
                        new IntentFilter(
                                "com.draronia.android.intent.action.bc.new_location"));
    }

    @Override
    public void onDestroy() {
        // Cancels the timeout before teardown so it cannot run against a destroyed fragment's
        // dialog and views.
        mHandler.removeCallbacks(mDismissTask);
        dismissLocatingProgressDialog();
        getActivity().unregisterReceiver(mNewLocationReceiver);
        getActivity().unregisterReceiver(mZoneUpdateReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mRootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_my_location, container, false);
        initAddress();
        // The title-bar button and the refresh image button both lead to relocate().
        setRightButton("重新定位", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relocate();
            }
        });

        return mRootView;
    }

    @Override
    public void onClick(View v) {
        if (v == mAddZoneButton) {
            StatHelper.onClick(getActivity(), "addzone");
            UIUtils.addMyLocationAsZone(getActivity());
            // Re-checks visibility right away; once the address is stored as a place the lookup
            // returns an id of 0 or more and the button hides.
            updateAddZoneButton();
        } else if (v == mRefreshButton) {
            relocate();
        }

    }

    /**
     * Runs for every dismissal: a broadcast, a user cancel or the timeout itself. It removes the
     * pending timeout so a finished fix does not later toast a failure.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mDismissTask != null) {
            mHandler.removeCallbacks(mDismissTask);
        }

    }

    /**
     * Starts a new fix. The answer arrives asynchronously through the new_location broadcast
     * rather than as a return value.
     */
    public void relocate() {
        StatHelper.onClick(getActivity(), "refresh_location");
        // A stored address stays on screen while relocating; only an empty state shows the
        // locating text.
        if (Preference.getInstance().getAddress() == null) {
            setLocationTextView(R.string.locating);
        }
        showLocatingProgressDialog(R.string.locating, null);
        ABService.startService(getActivity(), true);
        AbLocationClient.getInstance().start();
    }

    /**
     * Must run after mRootView is inflated, since it looks up every view and sets the initial
     * label from the stored address.
     */
    private void initAddress() {
        mRootView.findViewById(R.id.fragment).setOnClickListener(this);
        mAddress = Preference.getInstance().getAddress();
        mRefreshButton = (ImageButton) mRootView.findViewById(R.id.refresh);
        mRefreshButton.setOnClickListener(this);

        mAddZoneButton = mRootView.findViewById(R.id.add_zone);
        mAddZoneButton.setOnClickListener(this);

        mLocationTextView = (TextView) mRootView.findViewById(R.id.text);
        if (mAddress != null) {
            setLocationTextView(LOC_POS + mAddress.getDescription());
        } else {
            setLocationTextView(R.string.locating);
        }

        updateAddZoneButton();
    }

    private void showLocatingProgressDialog(int messageId,
            DialogInterface.OnCancelListener cancelListener) {
        // A new dialog is created on each call, and the field then points only to the latest one.
        mLocatingProgressDialog = new ProgressDialog(getActivity());
        mLocatingProgressDialog.setCancelable(true);
        mLocatingProgressDialog.setIndeterminate(true);
        mLocatingProgressDialog.setOnCancelListener(cancelListener);
        mLocatingProgressDialog.setMessage(getString(messageId));
        mLocatingProgressDialog.setOnDismissListener(this);
        mLocatingProgressDialog.show();

        // 15 * 1000 = 15000 ms, so the locating dialog closes itself and reports failure after 15
        // seconds without a result.
        mHandler.postDelayed(mDismissTask, 15 * 1000);
    }

    /**
     * Nulling the field after dismiss makes a second call, from onDestroy or a late broadcast, do
     * nothing.
     */
    private void dismissLocatingProgressDialog() {
        if (mLocatingProgressDialog != null) {

            mLocatingProgressDialog.dismiss();
            mLocatingProgressDialog = null;
        }
    }

    /**
     * The button shows only when an address is known and the data provider has no place for its
     * city and short description; a negative id means no such place exists.
     */
    private void updateAddZoneButton() {
        if (mAddress == null) {
            mAddZoneButton.setVisibility(View.INVISIBLE);
        } else {
            mAddZoneButton.setVisibility(View.VISIBLE);
            int placeId = Env
                    .getDataProvider()
                    .getPlaceIdByAddress(mAddress.getCity(),
                            mAddress.getShortDescription());
            if (placeId >= 0) {
                mAddZoneButton.setVisibility(View.INVISIBLE);
            } else {
                mAddZoneButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setLocationTextView(String addrStr) {
        Log.d("temp", "init addr:" + addrStr);
        mLocationTextView.setText(addrStr);
    }

    private void setLocationTextView(int resid) {
        setLocationTextView(getResources().getString(resid));
    }
}
