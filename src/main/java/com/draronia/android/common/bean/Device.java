package com.draronia.android.common.bean;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.draronia.android.common.app.AbApplication;
import com.draronia.android.common.utils.AssertUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpHost;

/**
 * Telephony and display values are captured once at construction; network, GPS and property
 * queries run on each call.
 */
public final class Device
{
	private String	mIMEI;

	private String	mIMSI;

	private String	mResolution;

	private String	mNetworkOperator;

	private int		mDensityDpi;

	private float	mDensity;

	private float	mScaledDensity;

	public Device(Context ctx)
	{
		// Empty defaults remain when there is no TelephonyManager; the getters can still return
		// null if the telephony calls return null.
		mIMEI = "";
		mIMSI = "";
		mResolution = "";
		mNetworkOperator = "";

		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null)
		{
			mIMEI = tm.getDeviceId();
			mIMSI = tm.getSubscriberId();
			mNetworkOperator = tm.getNetworkOperatorName();
		}

		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Height comes first: a display 800 high and 480 wide gives "800*480".
		mResolution = new StringBuilder(String.valueOf(display.getHeight())).append("*").append(display.getWidth()).toString();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);

		try
		{
			mDensity = displayMetrics.density;
			mScaledDensity = displayMetrics.scaledDensity;
			// Looked up by reflection, falling back to DENSITY_DEFAULT; density and scaledDensity
			// are assigned first, so they keep their values if the lookup fails.
			mDensityDpi = DisplayMetrics.class.getField("densityDpi").getInt(displayMetrics);
		}
		catch (Exception e)
		{
			mDensityDpi = DisplayMetrics.DENSITY_DEFAULT;
		}
	}

	public int dpi2px(int dpi)
	{
		// Rounds to nearest for non-negative input: 1.5 * 11 + 0.5 = 17.
		return (int) (mDensity * dpi + 0.5f);
	}
	
	public int sp2px(int sp){
		return (int) (mScaledDensity * sp + 0.5f);
	}

	public String getIMEI()
	{
		return mIMEI;
	}

	public String getIMSI()
	{
		return mIMSI;
	}

	public String getResolution()
	{
		return mResolution;
	}

	public int getScreenDensity()
	{
		return mDensityDpi;
	}

	public String getNetworkOperator()
	{
		return mNetworkOperator;
	}

	public boolean isGpsOpen(){
		AssertUtils.assertAppInited();
		
		LocationManager lm = (LocationManager) AbApplication.INSTANCE.getSystemService(Context.LOCATION_SERVICE);
		return lm == null ? false : lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	public void closeGps(){
		// toggleGps flips the state, so this check keeps closeGps from switching GPS on.
		if (isGpsOpen()){
			toggleGps();
		}
	}
	
	public void openGps(){
		if (!isGpsOpen()){
			toggleGps();
		}
	}
	public String getModVersion() {
		String modVer = getSystemProperty("ro.modversion");
		// A failed getprop (null) and empty output both map to "Unknown".
		if (modVer == null || modVer.length() == 0) {
			modVer = "Unknown";
		}
		return modVer;
	}

	/**
	 * Returns "NO_CONN", "NO_NETWORK", "WIFI", the upper-cased extra info for mobile, "NO_EXTRA",
	 * or "ERROR" for other network types.
	 */
	public String getIapName()
	{
		String s;
		AssertUtils.assertAppInited();
		ConnectivityManager cm = (ConnectivityManager) AbApplication.INSTANCE.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
		{
			s = "NO_CONN";
		}
		else
		{
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni == null)
			{
				s = "NO_NETWORK";
			}
			else if (ni.getType() == ConnectivityManager.TYPE_WIFI)
			{
				s = "WIFI";
			}
			else if (ni.getType() == ConnectivityManager.TYPE_MOBILE)
			{
				String extra = ni.getExtraInfo();
				if (!TextUtils.isEmpty(extra))
				{
					s = extra.toUpperCase();
				}
				else
				{
					s = "NO_EXTRA";
				}
			}
			else
			{
				s = "ERROR";
			}
		}
		return s;
	}

	/**
	 * 获取终端的Iap代理服务器。
	 * 
	 * @return 如果是代理上网，则返回代理服务器对象；否则返回null。
	 */
	public HttpHost getIapProxy()
	{
		HttpHost none_host;

		AssertUtils.assertAppInited();

		none_host = null;
		ConnectivityManager cm = (ConnectivityManager) AbApplication.INSTANCE.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null)
		{
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null)
			{
				if (ni.getType() == ConnectivityManager.TYPE_WIFI)
				{
					none_host = null;
				}
				else if (ni.getType() == ConnectivityManager.TYPE_MOBILE)
				{
					String extra = ni.getExtraInfo();
					if (!TextUtils.isEmpty(extra))
					{
						extra = extra.toLowerCase();
						// Checked before the wap names, so extra info containing both yields no
						// proxy.
						if (extra.contains("cmnet") || extra.contains("ctnet") || extra.contains("uninet") || extra.contains("3gnet")
								|| extra.contains("#777"))
						{
							none_host = null;
						}
						else if (extra.contains("cmwap") || extra.contains("uniwap") || extra.contains("3gwap"))
						{
							none_host = new HttpHost("10.0.0.172");
						}
						else if (extra.contains("ctwap"))
						{
							none_host = new HttpHost("10.0.0.200");
						}
						else
						{
							// Unrecognised names fall back to the preferred APN row's proxy and
							// port columns.
							Uri prefer_apn = Uri.parse("content://telephony/carriers/preferapn");
							Cursor cursor = AbApplication.INSTANCE.getContentResolver().query(prefer_apn, null, null, null, null);
							if (cursor != null && cursor.moveToFirst())
							{
								String proxy = cursor.getString(cursor.getColumnIndex("proxy"));
								String port_str = cursor.getString(cursor.getColumnIndex("port"));
								cursor.close();
								// Stays 80 when the port column is null or not a number.
								int port = 80;
								try
								{
									port = Integer.parseInt(port_str);
								}
								catch (Exception e)
								{
								}
								// Proxy values of three characters or fewer count as no proxy.
								if (proxy != null && proxy.length() > 3)
								{
									none_host = new HttpHost(proxy, port);
								}
							}
						}
					}
				}
			}
		}
		return none_host;
	}

	/**
	 * Call shell for get value of system properties
	 */
	private String getSystemProperty(String propName) {
		// Returns the first output line, or null when the command produces nothing or exec throws.
		String line;
		BufferedReader input = null;
		try {
			Process p = Runtime.getRuntime().exec("getprop " + propName);
			input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
			line = input.readLine();
			input.close();
		} catch (IOException ex) {
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				}
				catch (IOException e) {
				}
			}
		}
		return line;
	}

	/**
	 * The outcome depends on the receiving component; a cancelled PendingIntent is only printed.
	 */
	private void toggleGps() {
		AssertUtils.assertAppInited();

    	Intent gpsIntent = new Intent();
    	gpsIntent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
    	gpsIntent.addCategory("android.intent.category.ALTERNATIVE");
    	gpsIntent.setData(Uri.parse("custom:3"));
    	try
    	{
    		PendingIntent.getBroadcast(AbApplication.INSTANCE, 0, gpsIntent, 0).send();
    	}
    	catch (PendingIntent.CanceledException e)
    	{
    		e.printStackTrace();
    	}
    }
}
