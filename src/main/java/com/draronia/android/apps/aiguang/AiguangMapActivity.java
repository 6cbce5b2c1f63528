/*
 * Base for map screens that provides the same lifecycle-to-mixin forwarding, stats reporting,
 * service start and delayed stop, and upgrade check as the other base activities, built on the map
 * SDK's activity. A home-menu mixin is added in onCreate and removed in onDestroy, and all
 * forwarders dereference the mixin manager, so it must exist from onCreate until onDestroy.
 * Forward navigation gets the configured "in" transition in startActivityForResult, and back
 * navigation gets the "out" transition from onKeyDown. It also holds a reusable progress dialog
 * and title-bar button helpers.
 */
package com.draronia.android.apps.aiguang;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.mixin.HomeMenuItemActivityMixin;
import com.draronia.android.apps.aiguang.service.ABService;
import com.draronia.android.apps.aiguang.stat.StatHelper;
import com.draronia.android.apps.aiguang.util.UIUtils;
import com.draronia.android.apps.aiguang.util.UpgradeUtils;
import com.draronia.android.common.utils.ActivityUtils;
import com.baidu.mapapi.MapActivity;

public class AiguangMapActivity extends MapActivity implements
		ActivityMixinManager {
	private ProgressDialog mProgressDialog;
	private ActivityMixinManagerImpl mActivityMixinManager;
	private HomeMenuItemActivityMixin mHomeMixin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivityMixinManager = new ActivityMixinManagerImpl(this);
		mHomeMixin = new HomeMenuItemActivityMixin();
		mActivityMixinManager.addActivityMixin(mHomeMixin);
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		mActivityMixinManager.removeActivityMixin(mHomeMixin);
		// After this, addActivityMixin and removeActivityMixin become no-ops instead of throwing.
		mActivityMixinManager = null;
		super.onDestroy();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		mActivityMixinManager.onStart(this);
	}

	@Override
	protected void onStop() {
		// Mixins stop before super.onStop, mirroring onStart, where they start after super.
		mActivityMixinManager.onStop(this);
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatHelper.onResume(this);
		ABService.startService(this);

		mActivityMixinManager.onResume(this);
		UpgradeUtils upgradeUtils = UpgradeUtils.createDeaultUtils(this);
		// The check and the setLastActivityName call in onPause both use the runtime class name,
		// so each subclass is tracked separately.
		if (upgradeUtils.isSatisfiedUpgradeConditions(getClass().getName())) {
			upgradeUtils.startUpgrade(Env.getAppScopeVariableContainer()
					.getVersoin());
			upgradeUtils.recover();
		}
	}

	@Override
	protected void onPause() {
		mActivityMixinManager.onPause(this);
		super.onPause();
		StatHelper.onPause(this);
		ABService.delayStopService();

		UpgradeUtils.createDeaultUtils(this).setLastActivityName(
				getClass().getName());
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		UIUtils.setActivityTitle(this, title);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		UIUtils.setActivityLabelAsTitle(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		UIUtils.setActivityLabelAsTitle(this);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		// Every forward start through this method gets the configured "in" transition.
		ActivityUtils.overridePendingTransition(this, Env.getConfigProvider()
				.getActivitySwitchEffect(), "in");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key event gets the transition, because held-key repeats have a
		// nonzero repeat count; the key is then passed on to super unchanged.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ActivityUtils.overridePendingTransition(this,
					Env.getConfigProvider().getActivitySwitchEffect(), "out");
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void showProgressDialog(String msg) {
		// Built once and reused; later calls only change the message and show it again.
		if (null == mProgressDialog) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setIndeterminate(true);
		}
		mProgressDialog.setMessage(msg);
		mProgressDialog.show();
	}

	protected void dismissProgressDialog() {
		// Safe to call before any dialog exists.
		if (null != mProgressDialog) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		mActivityMixinManager.onCreateOptionsMenu(this, menu,
				getMenuInflater());
		// Always true, so the menu shows whatever the mixins add.
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		mActivityMixinManager.onPrepareOptionsMenu(this, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		StatHelper.onOptionsItemSelected(this, item);
		// The mixins decide whether the item was handled; the super result is ignored.
		return mActivityMixinManager.onOptionsItemSelected(this, item);
	}

	@Override
	public void addActivityMixin(ActivityMixin mixin) {
		if (mActivityMixinManager != null)
			mActivityMixinManager.addActivityMixin(mixin);
	}

	@Override
	public void removeActivityMixin(ActivityMixin mixin) {
		if (mActivityMixinManager != null)
			mActivityMixinManager.removeActivityMixin(mixin);

	}

	public void setRightButton(int redId, View.OnClickListener listener) {
		setRightButton(getString(redId), listener);
	}

	/**
	 * Sets the label and click listener and makes the button visible, or does nothing when the
	 * layout has no right button.
	 */
	public void setRightButton(String name, View.OnClickListener listener) {
		Button btn = (Button) findViewById(R.id.btn_right);
		if (btn != null) {
			btn.setText(name);
			btn.setOnClickListener(listener);
			showRightButton();
		}
	}

	public void hideRightButton() {
		Button btn = (Button) findViewById(R.id.btn_right);
		if (btn != null) {
			btn.setVisibility(View.GONE);
		}
	}

	protected void showRightButton() {
		Button btn = (Button) findViewById(R.id.btn_right);
		if (btn != null) {
			btn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides both title buttons, skipping any that are absent from the layout.
	 */
	protected void hideButtons() {
		Button btn_lfet = (Button) findViewById(R.id.btn_left);
		if (btn_lfet != null) {
			btn_lfet.setVisibility(View.GONE);
		}
		Button btn_right = (Button) findViewById(R.id.btn_right);
		if (btn_right != null) {
			btn_right.setVisibility(View.GONE);
		}
	}
}
