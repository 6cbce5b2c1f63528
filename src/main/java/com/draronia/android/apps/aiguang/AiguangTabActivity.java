/*
 * Base for tab host screens that repeats the shared activity behaviour on top of TabActivity. It
 * forwards start, stop, resume, pause and options-menu callbacks to a mixin manager that holds a
 * home-menu mixin from onCreate until onDestroy. On resume it reports stats, starts the background
 * service and runs the upgrade check for this class name; on pause it does the matching stat
 * report, delayed service stop and last-activity record. Forward and back navigation use the
 * configured transitions, and a single progress dialog is reused.
 */
package com.draronia.android.apps.aiguang;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.draronia.android.apps.aiguang.mixin.HomeMenuItemActivityMixin;
import com.draronia.android.apps.aiguang.service.ABService;
import com.draronia.android.apps.aiguang.stat.StatHelper;
import com.draronia.android.apps.aiguang.util.UIUtils;
import com.draronia.android.apps.aiguang.util.UpgradeUtils;
import com.draronia.android.common.utils.ActivityUtils;

public class AiguangTabActivity extends TabActivity implements ActivityMixinManager {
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
		// The add and remove methods check for null after this point; the lifecycle forwarders do
		// not.
		mActivityMixinManager = null;
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		mActivityMixinManager.onStart(this);
	}

	@Override
	protected void onStop() {
		// Mixins stop before super.onStop and start after super.onStart, so they only act while
		// the activity is started.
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
		// Uses the concrete subclass name, the same key that onPause records with
		// setLastActivityName.
		if (upgradeUtils.isSatisfiedUpgradeConditions(getClass().getName())) {
			upgradeUtils.startUpgrade(Env.getAppScopeVariableContainer()
					.getVersoin());
			// recover runs only after startUpgrade, and only when the conditions held.
			upgradeUtils.recover();
		}
	}

	@Override
	protected void onPause() {
		mActivityMixinManager.onPause(this);
		super.onPause();
		StatHelper.onPause(this);
		// Paired with startService in onResume.
		ABService.delayStopService();

		UpgradeUtils.createDeaultUtils(this).setLastActivityName(getClass().getName());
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
        // Adds the configured "in" animation after every forward launch through this method.
        ActivityUtils.overridePendingTransition(this, 
                Env.getConfigProvider().getActivitySwitchEffect(), "in");
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits the "out" transition to the first press; held-key repeats
		// skip it, and super still handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			
	        ActivityUtils.overridePendingTransition(this, 
	                Env.getConfigProvider().getActivitySwitchEffect(), "out");
		}
        return super.onKeyDown(keyCode, event);
	}

	protected void showProgressDialog(String msg) {
		// Created on first use and kept, so repeated calls update one dialog rather than stacking
		// several.
		if (null == mProgressDialog) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setIndeterminate(true);
		}
		mProgressDialog.setMessage(msg);
		mProgressDialog.show();
	}

	protected void dismissProgressDialog() {
		if (null != mProgressDialog) {
			mProgressDialog.dismiss();
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		mActivityMixinManager.onCreateOptionsMenu(this, menu, getMenuInflater());
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		mActivityMixinManager.onPrepareOptionsMenu(this, menu);
		// Returns true no matter what the mixins do.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		StatHelper.onOptionsItemSelected(this, item);
		// Stats are recorded before the mixins decide whether the item was handled.
		return mActivityMixinManager.onOptionsItemSelected(this, item);
	}

	@Override
	public void addActivityMixin(ActivityMixin mixin) {
		if(mActivityMixinManager != null)
			mActivityMixinManager.addActivityMixin(mixin);
	}

	@Override
	public void removeActivityMixin(ActivityMixin mixin) {
		if(mActivityMixinManager != null)
			mActivityMixinManager.removeActivityMixin(mixin);
		
	}
}
