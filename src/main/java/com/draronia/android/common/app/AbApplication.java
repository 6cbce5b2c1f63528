package com.draronia.android.common.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;

import com.draronia.android.common.bean.AppScopeVariableContainer;
import com.draronia.android.common.bean.Device;
import com.draronia.android.common.bean.HttpManager;
import com.draronia.android.common.bean.Logger;
import com.draronia.android.common.bean.Package;
import com.draronia.android.common.bean.UiToolkit;
import com.draronia.android.common.utils.Config;

import java.util.List;

/**
 * Application subclass that builds the shared helpers once per process and hands them out through
 * getters.
 */
public class AbApplication
	extends Application
{
	private Device					mDevice;

	private Package					mPackage;

	private Logger					mLogger;

	private HttpManager				mHttpManager;

	private UiToolkit				mUiToolkit;

	private AppScopeVariableContainer mAppScopeVariableContainer;

	/**
	 * Null until onCreate runs, so anything reading it earlier sees null.
	 */
	public static AbApplication INSTANCE;

	@Override
	public void onCreate()
	{
		// Set before the helpers are built, so INSTANCE is already assigned even if a later
		// constructor throws.
		INSTANCE = this;
		mDevice = new Device(this);
		mPackage = new Package(this);
		mLogger = new Logger(Config.createFromAsset(this, "logger.properties"));
		mHttpManager = new HttpManager(Config.createFromAsset(this, "http.properties"));
		mUiToolkit = new UiToolkit(this);
		mAppScopeVariableContainer = new AppScopeVariableContainer();
	}
	
	/**
	 * Clears only the shared variable map; the other helpers stay in place.
	 */
	public void onExit(){
		mAppScopeVariableContainer.clear();
	}

	public Device getDevice()
	{
		return mDevice;
	}

	public Package getPackage()
	{
		return mPackage;
	}

	public Logger getLogger()
	{
		return mLogger;
	}

	public HttpManager getHttpManager()
	{
		return mHttpManager;
	}

	public UiToolkit getUiTooklit()
	{
		return mUiToolkit;
	}
	
	public AppScopeVariableContainer getAppScopeVariableContainer(){
		return mAppScopeVariableContainer;
	}
	
	/**
	 * True only when the newest task's top activity belongs to another package; an empty task list
	 * or any exception gives false.
	 */
	public boolean isInBackground() {  
	    try {  
	        // Open the activity manager  
	        ActivityManager activityManager = (ActivityManager)  
	                getSystemService(Activity.ACTIVITY_SERVICE);  
	  
	        // Get the most recently started task  
	        List<ActivityManager.RunningTaskInfo> listTaskInfo = activityManager.getRunningTasks(1);  
	  
	        if (!listTaskInfo.isEmpty()) {  
	            // Get the activity at the top  
	            ComponentName componentName = listTaskInfo.get(0).topActivity;  
	  
	            // Another package's activity is in the foreground  
	            if (!componentName.getPackageName().equals(getPackageName())) {  
	                return true;  
	            }  
	        }  
	    }  
	    catch(Exception exception) {  
	    }  
	  
	    return false;  
	}
}
