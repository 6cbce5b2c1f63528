/*
 * Builds the app-wide services once per process and hands them out through getters on a static
 * instance. onCreate records the boot time and creates the config, change-log, category and data
 * providers and the controller. It also starts the base-station cache, channel, crash-catching,
 * HTTP, location, map and download helpers, passing the map manager a key read from config. onExit
 * turns GPS off when the app-scope flag "auto_open_gps" is true, destroys the map manager, runs
 * the parent's exit logic and then kills the process. onTerminate also goes through onExit.
 */
package com.draronia.android.apps.aiguang;

import android.app.Activity;

import com.draronia.android.apps.aiguang.bean.ChangeLog;
import com.draronia.android.apps.aiguang.bean.VoiceEngine;
import com.draronia.android.apps.aiguang.http.HttpApi;
import com.draronia.android.apps.aiguang.persistant.CategoryFactory;
import com.draronia.android.apps.aiguang.persistant.ConfigProvider;
import com.draronia.android.apps.aiguang.persistant.DataProvider;
import com.draronia.android.apps.aiguang.service.AbLocationClient;
import com.draronia.android.apps.aiguang.service.BaseStationCache;
import com.draronia.android.apps.aiguang.stat.CatchCrash;
import com.draronia.android.apps.aiguang.util.ChannelUtils;
import com.draronia.android.common.app.AbApplication;
import com.draronia.android.downloader.DownloadManager;
import com.baidu.mapapi.BMapManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Date;
import java.util.WeakHashMap;

public class AiguangApplication extends AbApplication {

	/**
	 * Assigned at the start of onCreate, so getInstance returns null if called before the
	 * application object is created.
	 */
	private static AiguangApplication sInstance;

	private long mBootTime;
	private BMapManager mBMapManager;
	private CategoryFactory mCategoryFactory;
	private ConfigProvider mConfigProvider;
	private DataProvider mDataProvider;
	private Controller mController;
	private ChangeLog mChangeLog;
	private DownloadManager mDownloadManager;
	/**
	 * Weak keys let an activity and its voice engine leave the pool once nothing else holds the
	 * activity strongly.
	 */
	private WeakHashMap<Activity, VoiceEngine> mVoiceEnginePool;

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		// Wall-clock milliseconds at the moment onCreate ran, returned unchanged by getBootTime.
		mBootTime = new Date().getTime();
		mChangeLog = new ChangeLog(this, "changelog");
		mConfigProvider = new ConfigProvider(this);
		mVoiceEnginePool = new WeakHashMap<Activity, VoiceEngine>();

		BaseStationCache.getInstanse().init(this);
		BaseStationCache.getInstanse().reloadAddressFromCache(false);

		ChannelUtils.get().init(this, Preference.getInstance().getSource());

		CatchCrash.getInstance().init(getApplicationContext());

		mCategoryFactory = new CategoryFactory(this);

		mDataProvider = new DataProvider(this);
		mController = new Controller();

		HttpApi.init(this);// 初始化HttpApi
		AbLocationClient.init(this);// 初始化定位客户端

		mBMapManager = new BMapManager(this);
		mBMapManager.init(Env.getConfigProvider().getBaiduMapApiKey(), null);
		
		mDownloadManager = new DownloadManager(this);
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	@Override
	public void onExit() {

		if (getAppScopeVariableContainer().getBoolean(
				"auto_open_gps", false)) {
			getDevice().closeGps();
		}

		// Guards the destroy call in case the map manager was never created.
		if (null != mBMapManager) {
			mBMapManager.destroy();
		}

		super.onExit();

		// Ends the process with status 0 after the parent exit logic, so no code after this call
		// runs.
		System.exit(0);
	}

	/**
	 * Calls super first, then onExit, which ends with System.exit.
	 */
	public void onTerminate() {
		super.onTerminate();
		onExit();
	}

	public static AiguangApplication getInstance() {
		return sInstance;
	}

	public long getBootTime() {
		return mBootTime;
	}

	public BMapManager getMapManager() {
		return mBMapManager;
	}

	/**
	 * Deprecated and empty; calling it has no effect.
	 */
	@Deprecated
	public void recycleMapManager() {

	}

	public CategoryFactory getCategoryFactory() {
		return mCategoryFactory;
	}

	public ConfigProvider getConfigProvider() {
		return mConfigProvider;
	}

	public DataProvider getDataProvider() {
		return mDataProvider;
	}

	public Controller getController() {
		return mController;
	}

	public ChangeLog getChangeLog() {
		return mChangeLog;
	}
	
	public DownloadManager getDownloadManager(){
		return mDownloadManager;
	}

	/**
	 * Lazily creates one engine per activity: the first call for activity A builds and stores an
	 * engine, and a second call for A returns that same instance while A is still a live key.
	 */
	public VoiceEngine getVoiceEngine(Activity activity) {
		if (mVoiceEnginePool.get(activity) == null) {
			mVoiceEnginePool.put(activity, new VoiceEngine(activity));
		}
		return mVoiceEnginePool.get(activity);
	}
}
