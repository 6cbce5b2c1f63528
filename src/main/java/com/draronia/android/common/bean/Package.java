package com.draronia.android.common.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.ref.WeakReference;

/**
 * Reads this app's own package data; the context is held weakly, so once it is collected every
 * getter returns its default.
 */
public final class Package
{
	private WeakReference<Context>	mContext;

	public Package(Context ctx)
	{
		mContext = new WeakReference<Context>(ctx);
	}

	/**
	 * Empty string when the context is gone or the lookup fails.
	 */
	public String getAppName()
	{
		String ret;
		ret = "";

		Context ctx = mContext.get();
		if (ctx != null)
		{
			try
			{
				PackageManager pm = ctx.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
				ret = (String) pi.applicationInfo.loadLabel(pm);
			}
			catch (PackageManager.NameNotFoundException e)
			{
			}
		}

		return ret;
	}

	/**
	 * Empty string when the context is gone or the lookup fails.
	 */
	public String getAppVersion()
	{
		String ret;
		ret = "";

		Context ctx = mContext.get();
		if (ctx != null)
		{
			try
			{
				PackageManager pm = ctx.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
				ret = pi.versionName;
			}
			catch (PackageManager.NameNotFoundException e)
			{
			}
		}

		return ret;
	}

	/**
	 * Returns 0 when the context is gone or the lookup fails.
	 */
	public int getAppVersionCode(){
		int ret = 0;

		Context ctx = mContext.get();
		if (ctx != null)
		{
			try
			{
				PackageManager pm = ctx.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
				ret = pi.versionCode;
			}
			catch (PackageManager.NameNotFoundException e)
			{
			}
		}

		return ret;
	}
}
