/*
 * Base for fragment screens that forwards each lifecycle and options-menu callback to a mixin
 * manager, which gets a home-menu mixin in onCreate and loses it in onDestroy. On resume it
 * reports stats, starts the background service and, when the upgrade conditions hold for this
 * class name, starts an upgrade with the app version and then calls recover. On pause it reports
 * stats, calls the delayed service stop and stores its class name as the last activity for later
 * upgrade checks. It also applies configured transitions on forward and back navigation and offers
 * a reusable progress dialog, toast shortcuts, title-bar button helpers and a list of visible
 * attached fragments.
 */
package com.draronia.android.apps.aiguang;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AiguangFragmentActivity extends FragmentActivity implements 
		ActivityMixinManager {
	private ProgressDialog mProgressDialog;
	private HomeMenuItemActivityMixin mHomeMixin;
	private ActivityMixinManagerImpl mActivityMixinManager;
	/**
	 * Weak references keep this list from holding fragments alive; entries are never removed, and
	 * cleared ones are skipped when the list is read.
	 */
	private List<WeakReference<Fragment>> mActiveFragmentList;
	
	public AiguangFragmentActivity() {
		super();
		// Built in the constructor rather than in onCreate so the list exists before any
		// onAttachFragment callback.
		mActiveFragmentList = new ArrayList<WeakReference<Fragment>>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The lifecycle and menu forwarders below use this field without a null check, so they
		// depend on onCreate having set it.
		mActivityMixinManager = new ActivityMixinManagerImpl(this);
		mHomeMixin = new HomeMenuItemActivityMixin();
		mActivityMixinManager.addActivityMixin(mHomeMixin);
		
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		mActivityMixinManager.removeActivityMixin(mHomeMixin);
		// Once this is null, addActivityMixin and removeActivityMixin silently do nothing.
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
		// Mixins are stopped before super.onStop, the reverse of onStart, where they start after
		// super.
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
		// Checks use the runtime class name, so each subclass is tracked separately; onPause
		// stores the same name with setLastActivityName.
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
		// Paired with startService in onResume.
		ABService.delayStopService();

		UpgradeUtils.createDeaultUtils(this).setLastActivityName(getClass().getName());
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// Also writes the title into the layout's own title view through UIUtils.
		UIUtils.setActivityTitle(this, title);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Runs after the content is set, so the activity label can be placed in the title view of
		// the new layout.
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
        // Applies the configured "in" transition after every start, including plain startActivity
        // calls that route through here.
        ActivityUtils.overridePendingTransition(this, 
                Env.getConfigProvider().getActivitySwitchEffect(), "in");
    }
	
	/**
	 * Calls super directly to skip this class's override, so no "in" transition runs; a negative
	 * request code means no result comes back to onActivityResult.
	 */
	public void startDialog(Intent intent) {
		super.startActivityForResult(intent, -1);
	}
	
	public void onBackPressed() {
		super.onBackPressed();
        // Applies the configured "out" transition after the default back handling.
        ActivityUtils.overridePendingTransition(this, 
                Env.getConfigProvider().getActivitySwitchEffect(), "out");
	};

	protected void showProgressDialog(int resId,
			DialogInterface.OnCancelListener cancelListener) {
		showProgressDialog(getString(resId), cancelListener);
	}

	protected void showProgressDialog(String msg, DialogInterface.OnCancelListener cancelListener) {
		// The dialog is built once and then reused. The cancel listener is set only at that first
		// build, so listeners passed on later calls are not applied.
		if (null == mProgressDialog) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setOnCancelListener(cancelListener);
		}
		mProgressDialog.setMessage(msg);
		mProgressDialog.show();
	}

	protected void showProgressDialog(String msg) {
		showProgressDialog(msg, null);
	}

	protected void dismissProgressDialog() {
		// Does nothing if no dialog has been shown yet.
		if (null != mProgressDialog) {
			mProgressDialog.dismiss();
		}
	}

	protected void showToast(CharSequence str) {
		Env.getUiToolkit().showToast(str);
	}

	protected void showToast(int id) {
		Env.getUiToolkit().showToast(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		mActivityMixinManager.onCreateOptionsMenu(this, menu, getMenuInflater());
		// Returns true no matter what the mixins add, so the menu is always allowed to show.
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
		// The result comes from the mixins, not from super, and the stat report happens first.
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
	
	@Override
	public void onAttachFragment(Fragment fragment) {
		// Each attach appends a new entry, with no duplicate check.
		mActiveFragmentList.add(new WeakReference<Fragment>(fragment));
		
	}
	
	public List<Fragment> getActiveFragments(){
		List<Fragment> ret = new ArrayList<Fragment>();
		for(WeakReference<Fragment> ref : mActiveFragmentList){
			Fragment f = ref.get();
			// Only fragments that are still reachable and currently visible are returned, in
			// attach order.
			if(f != null && f.isVisible()){
				ret.add(f);
			}
		}
		
		return ret;
	}
	
	/**
	 * Resolves the string resource, then defers to the String overload.
	 */
	public void setRightButton(int redId, View.OnClickListener listener) {
		setRightButton(getString(redId), listener);
	}

	public void setRightButton(String name, View.OnClickListener listener) {
		Button btn = (Button) findViewById(R.id.btn_right);
		// Does nothing when the current layout has no right button.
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
	 * Hides the left and right title buttons, skipping any the layout lacks.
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
