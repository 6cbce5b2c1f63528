/*
 * A route-planning screen on a Baidu map. onCreate takes the application's shared BMapManager
 * through a WeakReference and reads the city, the initial start and end, and an optional
 * destination Biz from the intent. It then fills the start and end fields, adds a my-location
 * overlay, and adds a marker overlay when a Biz is given. onResume and onPause start and stop the
 * manager together with the location and compass updates, and onDestroy hands the manager back to
 * the application. A search click resolves each field's text to a coordinate with getCoord and
 * opens the bus-transfer list or the driving-route screen with a new RouteSearchParams.
 */
package com.draronia.android.apps.aiguang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangApplication;
import com.draronia.android.apps.aiguang.AiguangMapActivity;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.maps.BizOverlay;
import com.draronia.android.apps.aiguang.maps.MapUtils;
import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.apps.aiguang.types.RouteSearchParams;
import com.draronia.android.common.types.GpsCoord;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;

import java.lang.ref.WeakReference;

public class RouteMainActivity extends AiguangMapActivity implements
		View.OnClickListener {
	private WeakReference<BMapManager> mBMapManager;
	private MapView mMapView;
	private MyLocationOverlay mMyLocationOverlay;
	private BizOverlay mBizOverlay;
	private EditText mStartEdit;
	private EditText mEndEdit;

	/**
	 * BUS is the default, matching the bus radio button that onCreate checks; only clicks on bus
	 * or drive change it.
	 */
	private RouteSearchParams.RouteType mSearchType = RouteSearchParams.RouteType.BUS;

	/** 传入的城市 */
	private String mCity;
	/** 传入的初始起点 */
	private String mInitialStartAddress;
	private GpsCoord mInitialStartCoord;
	/** 传入的初始终点 */
	private String mInitialEndAddress;
	private GpsCoord mInitialEndCoord;
	/** 目的地 */
	private Biz mBiz;

	/**
	 * Sentinel text that means "use the saved Preference address". getCoord and the search branch
	 * compare field text against it, and search replaces it with a real address before the next
	 * screen sees it.
	 */
	private static final String MY_LOC_STR = "当前位置";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_main);
		
		mBMapManager = new WeakReference<BMapManager>(AiguangApplication.getInstance().getMapManager());
		super.initMapActivity(mBMapManager.get());

		mMapView = (MapView) findViewById(R.id.map_view);
		mMapView.setBuiltInZoomControls(true);		
		final RadioButton rb = (RadioButton)findViewById(R.id.bus);
		rb.setChecked(true);
		
		mStartEdit = (EditText) findViewById(R.id.start);
		mEndEdit = (EditText) findViewById(R.id.end);

		// City, initial addresses, coordinates and destination all come from the intent; without
		// extras they stay null and the field setup below falls through to its other branches.
		if (getIntent().getExtras() != null) {
			RouteSearchParams params = getIntent().getParcelableExtra(
					"com.draronia.android.intent.extra.route_search_params");
			mCity = params.getCity();
			mInitialStartAddress = params.getStart();
			mInitialStartCoord = params.getStartCoord();
			mInitialEndAddress = params.getEnd();
			mInitialEndCoord = params.getEndCoord();
			mBiz = (Biz) getIntent().getExtras().getParcelable(
					"com.draronia.android.intent.extra.biz");
		}

		Preference pref = Preference.getInstance();
		// A supplied start is shown and locked. Otherwise the start defaults to the
		// current-location sentinel only when the route's city equals the GPS city; in every other
		// case it is blank and the user must type one.
		if (!TextUtils.isEmpty(mInitialStartAddress)) {
			mStartEdit.setText(mInitialStartAddress);
			mStartEdit.setEnabled(false);
		} else if (mCity != null && mCity.equals(pref.getGpsCity())) {
			mStartEdit.setText(MY_LOC_STR);
		} else {
			mStartEdit.setText("");
		}

		// A supplied end is shown and locked. Otherwise the sentinel is used when a saved address
		// exists; if not, the field keeps its layout text.
		if (!TextUtils.isEmpty(mInitialEndAddress)) {
			mEndEdit.setText(mInitialEndAddress);
			mEndEdit.setEnabled(false);
		} else if (pref.getAddress() != null) {
			mEndEdit.setText(MY_LOC_STR);
		}

		mMyLocationOverlay = new MyLocationOverlay(this, mMapView);

		findViewById(R.id.change).setOnClickListener(this);
		findViewById(R.id.search).setOnClickListener(this);
		findViewById(R.id.bus).setOnClickListener(this);
		findViewById(R.id.drive).setOnClickListener(this);

		init();

		mMapView.getOverlays().add(mMyLocationOverlay);

		// The marker overlay is built only for a destination Biz. onTap is then called at the
		// Biz's own point, as though the marker had been tapped, before the overlay is added on
		// top of the location overlay.
		if (mBiz != null) {
			mBizOverlay = new BizOverlay(getResources().getDrawable(
					R.drawable.map_marker_biz), mMapView);
			mBizOverlay.addOverlay(MapUtils.createNameOverlayItem(mBiz.getName(),
					mBiz.getAddress(), mBiz.getGpsCoord()));
			mBizOverlay.onTap(
					MapUtils.toBaiduGeoPoint(mBiz.getGpsCoord()), mMapView);
			mMapView.getOverlays().add(mBizOverlay);
		}
		
		// The route header is hidden only when the caller set route_from to exactly "from text".
		if("from text".equals(getIntent().getStringExtra("com.draronia.android.intent.extra.route_from"))){
			// 从文本进入时隐藏路线头部
			findViewById(R.id.route_header).setVisibility(View.GONE);
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	@Override
	protected void onDestroy() {
		// The weak reference is cleared and the application is told to recycle the shared manager,
		// so this screen keeps no hold on it.
		mBMapManager = null;
		AiguangApplication.getInstance().recycleMapManager();
		super.onDestroy();
	}

	/**
	 * Sets zoom level 14 and centres on the Biz. With no Biz, reading its coordinate throws, and
	 * the catch leaves the zoom applied and the centre unchanged.
	 */
	private void init() {
		try {
			mMapView.getController().setZoom(14);
			mMapView.getController().setCenter(
					MapUtils.toBaiduGeoPoint(mBiz.getGpsCoord()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		// Updates are turned off before the manager stops, the reverse of onResume, which starts
		// the manager before enabling the compass and location.
		mMyLocationOverlay.disableMyLocation();
		mMyLocationOverlay.disableCompass();
		mBMapManager.get().stop();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mBMapManager.get().start();
		
		mMyLocationOverlay.enableCompass();
		mMyLocationOverlay.enableMyLocation();
		
		// init runs again on every resume, so the map re-centres on the destination each time the
		// screen returns.
		init();

		mMapView.invalidate();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.home, menu);

		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bus) {
			mSearchType = RouteSearchParams.RouteType.BUS;
		} else if (v.getId() == R.id.drive) {
			mSearchType = RouteSearchParams.RouteType.DRIVE;
		} else if (v.getId() == R.id.change) {
			// Swapping moves the enabled states with the texts, so a locked intent-supplied
			// address stays locked in its new field.
			final String start = mStartEdit.getText().toString();
			final String end = mEndEdit.getText().toString();
			mStartEdit.setText(end);
			mEndEdit.setText(start);

			final boolean start_enable = mStartEdit.isEnabled();
			final boolean end_enable = mEndEdit.isEnabled();
			mStartEdit.setEnabled(end_enable);
			mEndEdit.setEnabled(start_enable);
		} else if (v.getId() == R.id.search) {
			String start = mStartEdit.getText().toString();
			String end = mEndEdit.getText().toString();

			// Start is checked before end, so only the first empty field gets an error and a
			// toast.
			if (TextUtils.isEmpty(start)) {
				mStartEdit
						.setError(getResources().getString(R.string.err_no_start));
				Env.getUiToolkit().showToast(R.string.err_no_start);
			} else if (TextUtils.isEmpty(end)) {
				mEndEdit.setError(getResources().getString(R.string.err_no_end));
				Env.getUiToolkit().showToast(R.string.err_no_end);
			} else {
				// Coordinates are looked up from the raw texts, before the sentinel is replaced,
				// so getCoord can still recognise it.
				GpsCoord start_coord = getCoord(start);
				GpsCoord end_coord = getCoord(end);
				// The sentinel without a coordinate means no saved address, so the search stops
				// with a toast. Otherwise it becomes the saved address's short description. The
				// end field below follows the same rule.
				if (MY_LOC_STR.equals(start)) {
					if (start_coord == null) {
						Env.getUiToolkit().showToast(R.string.err_no_location);
						return;
					} else {
						start = Preference.getInstance().getAddress()
								.getShortDescription();
					}
				}
				if (MY_LOC_STR.equals(end)) {
					if (end_coord == null) {
						Env.getUiToolkit().showToast(R.string.err_no_location);
						return;
					} else {
						end = Preference.getInstance().getAddress()
								.getShortDescription();
					}
				}
				
				// The bus-transfer list is the default target; drive mode swaps it for the
				// driving-route detail screen.
				Intent intent = new Intent(RouteMainActivity.this,
						BusTransferSearchListActivity.class);
				if(mSearchType == RouteSearchParams.RouteType.DRIVE){
					intent = new Intent(RouteMainActivity.this,DriveRouteDetailActivity.class);
				}
				// Only the city and the two resolved addresses go forward; a coordinate is null
				// for any typed address that getCoord cannot match.
				RouteSearchParams rsp = new RouteSearchParams(
						mCity);
				rsp.setStart(start, start_coord);
				rsp.setEnd(end, end_coord);
				intent.putExtra(
						"com.draronia.android.intent.extra.route_search_params", rsp);
				startActivity(intent);
			}
		}
	}

	/**
	 * Matches on text, not on which field it came from. For example, if the intent set the start
	 * to "A" and the user then swaps the fields, the end text "A" still returns
	 * mInitialStartCoord. A saved address wins for the sentinel; unmatched text returns null.
	 */
	private GpsCoord getCoord(String str) {
		Preference pref = Preference.getInstance();
		if (MY_LOC_STR.equals(str) && pref.getAddress() != null) {
			return pref.getAddress().getGpsCoord();
		} else if (mInitialStartAddress != null
				&& mInitialStartAddress.equals(str)) {
			return mInitialStartCoord;
		} else if (mInitialEndAddress != null && mInitialEndAddress.equals(str)) {
			return mInitialEndCoord;
		} else {
			return null;
		}
	}
}
