/*
 * Base activity whose subclasses get the shared behaviour around the lifecycle. onCreate builds an
 * ActivityMixinManagerImpl holding a home menu mixin, and lifecycle and options-menu callbacks are
 * forwarded to it until onDestroy drops it. Resume and pause also report statistics, start or
 * delay-stop ABService, and run or record a local upgrade. Screen starts and the first back press
 * set transition animations. Helpers give a reused progress dialog, toasts and control of the
 * btn_left and btn_right buttons when the layout has them.
 */
package com.draronia.android.apps.aiguang;

import android.app.Activity;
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

/**
 * 主要是一些基础操作封装的Activity
 * <p>
 * 主要包括：<br/>
 *    1.函数覆盖，用于填充跳转动画<br/>
 *    2.封装统计分析<br/>
 *    3.封装数据升级<br/>
 *    4.封装Dialog对象<br/>
 */
public class AiguangActivity extends Activity implements ActivityMixinManager {
    
	private ProgressDialog mProgressDialog;
	
	private ActivityMixinManagerImpl mActivityMixinManager;
	
    private HomeMenuItemActivityMixin mHomeMixin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The manager exists only after super.onCreate. A subclass that calls addActivityMixin
		// before this point is ignored by the null check below.
		mActivityMixinManager = new ActivityMixinManagerImpl(this);
		mHomeMixin = new HomeMenuItemActivityMixin();
		mActivityMixinManager.addActivityMixin(mHomeMixin);
	}
	
    @Override
    protected void onDestroy() {
        mActivityMixinManager.removeActivityMixin(mHomeMixin);
        // From here on, addActivityMixin and removeActivityMixin do nothing, while the lifecycle
        // and menu methods use the field without a check. They rely on being called between
        // onCreate and onDestroy.
        mActivityMixinManager = null;
        dismissProgressDialog();
        super.onDestroy();
    }
	
    @Override
    protected void onStart() {
        // Mixins start after the framework's onStart and, in onStop, stop before the framework's
        // onStop.
        super.onStart();
        mActivityMixinManager.onStart(this);
    }
	
    @Override
    protected void onStop() {
        mActivityMixinManager.onStop(this);
        super.onStop();
    }
	
	@Override
	protected void onResume() {
	    super.onResume();
        StatHelper.onResume(this);
        // Started on every resume, matched by delayStopService in onPause.
        ABService.startService(this);
        mActivityMixinManager.onResume(this);
        localUpgrade();
	}
	
	protected void localUpgrade() {
        UpgradeUtils upgradeUtils = UpgradeUtils.createDeaultUtils(this);
        // getClass().getName() gives the concrete subclass name, the same value onPause stores
        // with setLastActivityName.
        if (upgradeUtils.isSatisfiedUpgradeConditions(getClass().getName())) {
            upgradeUtils.startUpgrade(Env.getAppScopeVariableContainer().getVersoin());
            //升级后恢复状态
            upgradeUtils.recover();
        }
	}
	
	@Override
	protected void onPause() {
	    mActivityMixinManager.onPause(this);
		super.onPause();
        StatHelper.onPause(this);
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
		// Called right after the start, so the "in" animation applies to the transition that start
		// begins.
		ActivityUtils.overridePendingTransition(this, 
				Env.getConfigProvider().getActivitySwitchEffect(), "in");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat count 0 limits this to the first press and not key auto-repeat. The event still
		// goes to super, so normal back handling goes on.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
	    	ActivityUtils.overridePendingTransition(this, 
	    			Env.getConfigProvider().getActivitySwitchEffect(), "out");
		}
		return super.onKeyDown(keyCode, event);
	}
	
	protected void showProgressDialog(String msg) {
		// Created once and reused, so later calls only change the message. It can be cancelled and
		// has no fixed progress.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setIndeterminate(true);
		}
		mProgressDialog.setMessage(msg);
		mProgressDialog.show();
	}
	
	protected void dismissProgressDialog() {
		// Does nothing when the dialog was never shown, so onDestroy can call it every time.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
	
	protected void showToast(CharSequence str) {
	    Env.getUiToolkit().showToast(str);
	}
	
	protected void showToast(int resId) {
	    Env.getUiToolkit().showToast(resId);
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        mActivityMixinManager.onCreateOptionsMenu(this, menu, getMenuInflater());
        // Returns true so the menu is shown even when no mixin adds items.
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
		// The result from super is ignored. StatHelper records every selection, and whether the
		// item counts as handled depends only on the mixins.
		super.onOptionsItemSelected(item);
        StatHelper.onOptionsItemSelected(this, item);
		return mActivityMixinManager.onOptionsItemSelected(this, item);
	}

    @Override
    public void addActivityMixin(ActivityMixin mixin) {
       if (mActivityMixinManager != null) {
           mActivityMixinManager.addActivityMixin(mixin);
       }
    }

    @Override
    public void removeActivityMixin(ActivityMixin mixin) {
        if (mActivityMixinManager != null) {
            mActivityMixinManager.removeActivityMixin(mixin);
        }
    }
	
    public void setRightButton(int resId, View.OnClickListener listener) {
        setRightButton(getString(resId), listener);
    }
    
    public void setRightButton(String text, View.OnClickListener listener) {
        // Every button helper looks up the view by id, and does nothing if the current layout has
        // no such button.
        Button rightBtn = (Button)findViewById(R.id.btn_right);
        if (rightBtn != null) {
            rightBtn.setText(text);
            rightBtn.setOnClickListener(listener);
            showRightButton();
        }
    }
    
    public void hideRightButton() {
        Button rightBtn = (Button)findViewById(R.id.btn_right);
        if (rightBtn != null) {
            rightBtn.setVisibility(View.GONE);
        }
    }
    
    protected void showRightButton() {
        Button rightBtn = (Button)findViewById(R.id.btn_right);
        if (rightBtn != null) {
            rightBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides both buttons. Each one missing from the layout is skipped on its own.
     */
    protected void hideButtons() {
        Button leftBtn = (Button)findViewById(R.id.btn_left);
        if (leftBtn != null) {
            leftBtn.setVisibility(View.GONE);
        }
        Button rightBtn = (Button)findViewById(R.id.btn_right);
        if (rightBtn != null) {
            rightBtn.setVisibility(View.GONE);
        }
    }
}
