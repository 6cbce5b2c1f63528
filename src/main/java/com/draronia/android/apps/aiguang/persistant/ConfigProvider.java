/*
 * Wraps a properties asset loaded through Config and exposes typed values by fixed keys, with a
 * few derived rules. Debug sub-flags count only when the master debug flag is on, and the default
 * search range depends on the kind of place. Search sort options are parsed lazily, once, from a
 * space-separated list and then filtered per request. The parsed sort list and its default are
 * cached on the instance after the first call to either sort getter.
 */
package com.draronia.android.apps.aiguang.persistant;

import android.content.Context;

import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.types.BizCircle;
import com.draronia.android.apps.aiguang.types.BizSearchRange;
import com.draronia.android.apps.aiguang.types.BizSearchSort;
import com.draronia.android.apps.aiguang.types.Place;
import com.draronia.android.common.types.Range;
import com.draronia.android.common.utils.Config;
import com.draronia.android.common.utils.Converter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConfigProvider {
	private static final String CONFIG_FILE_NAME = "ablife.properties";

	private Config mConfig;

	/**
	 * Null until ensureBizSearchSort runs; both sort getters call it first.
	 */
	private List<BizSearchSort> mBizSearchSortList;
	/**
	 * Stays null if no token in the list ends with "*".
	 */
	private BizSearchSort mDefaultBizSearchSort;


	public ConfigProvider(Context ctx) {
		mConfig = Config.createFromAsset(ctx, CONFIG_FILE_NAME);
	}

	public String getAppDownloadLink() {
		return mConfig.getString("app.link.download");
	}

	public String getAppSmsSuffix() {
		return mConfig.getString("app.sms.suffix");
	}

	public String getAppAboutLink() {
		return mConfig.getString("app.link.about");
	}


	public int getBizSearchNumberOfPage() {
		return mConfig.getInt("search.pn");
	}

	/**
	 * The current location uses the string value of "search.nearby.default", a city uses an empty
	 * range, and any other place uses the integer default radius.
	 */
	public BizSearchRange getDefaultBizSearchRange(Place place) {
		
		return place.isCurrent() ? new BizSearchRange(mConfig.getString("search.nearby.default")) : 
			(place.isCity() ? new BizSearchRange() : new BizSearchRange(mConfig.getInt("search.circle.default_radius")));
	}

	public Range getBizSearchRadiusRange() {
		return new Range(mConfig.getInt("search.range.min"), mConfig
				.getInt("search.range.max"));
	}

	/**
	 * Returns a fresh unmodifiable copy on each call, in configured order. Id "2" is dropped
	 * unless the place is the current location, and ids "8" and "9" are dropped unless isFood is
	 * true.
	 */
	public List<BizSearchSort> getBizSearchSortList(Place place, boolean isFood) {
		ensureBizSearchSort();
		List<BizSearchSort> list = new ArrayList<BizSearchSort>();
		for (BizSearchSort s: mBizSearchSortList) {
			if (!place.isCurrent() && ("2".equals(s.getId()))) {
				continue;
			}
			
			if (!isFood && ("8".equals(s.getId()) || "9".equals(s.getId()))) {
				continue;
			}
			
			list.add(s);
		}
		return Collections.unmodifiableList(list);
	}
	
	public BizSearchSort getDefaultBizSearchSort() {
		ensureBizSearchSort();
		return mDefaultBizSearchSort;
	}

	/**
	 * Delegates to the data provider's city lookup and passes a null filter to get the city's
	 * circle list.
	 */
	public List<BizCircle> getBizSearchCircleList(String city) {
		return Env.getDataProvider().findCity(city).getCircles()
				.getFilterCircleList(null);
	}

	/**
	 * Reads the same "search.pn" key as the search page size.
	 */
	public int getFavoriteBizNumberOfPage() {
		return mConfig.getInt("search.pn");
	}

	public boolean isDebugEnabled() {
		return mConfig.getBoolean("debug.enable");
	}

	public boolean isDebugClearAddressOnExit() {
		// The sub-flag is read only when the master debug flag is on; otherwise the result is
		// false.
		return (isDebugEnabled() && mConfig
				.getBoolean("debug.dev.clear_address_on_exit"));
	}

	public boolean isDebugForbidCache() {
		return (isDebugEnabled() && mConfig
				.getBoolean("debug.dev.cache.disable"));
	}

	public boolean isDebugMenuEnabled() {
		return (isDebugEnabled() && mConfig.getBoolean("debug.dev.menu.enable"));
	}

	public String getAblifeServer() {
		return mConfig.getString("server.ablife.host");
	}

    public String getPlatform() {
    	return mConfig.getString("server.ablife.header.platform");
    }

    public String getProduct() {
    	return mConfig.getString("server.ablife.header.product");
    }
    
    public String getCustom() {
    	return mConfig.getString("server.ablife.header.custom");
    }
    
    public String getProductId() {
    	return mConfig.getString("server.ablife.header.productid");
    }
    
    public String getVersionId() {
    	return mConfig.getString("server.ablife.header.versionid");
    }

	public String getImageServer() {
		return mConfig.getString("server.image.host");
	}

	public int getHttpConnectionTimeout() {
		return mConfig.getInt("http.connection.timeout");
	}

	public String getMapabcMapApiKey() {
		return mConfig.getString("map.mapabc.key");
	}

	public String getBaiduMapApiKey() {
		return mConfig.getString("map.baidu.key");
	}

	public String getSinaWeiboAppKey() {
		return mConfig.getString("weibo.sina.app.key");
	}
	
	public String getSinaWeiboAppSecret() {
		return mConfig.getString("weibo.sina.app.secret");
	}
	
	public String getTencentWeiboAppKey() {
		return mConfig.getString("weibo.tencent.app.key");
	}
	
	public String getTencentWeiboAppSecret() {
		return mConfig.getString("weibo.tencent.app.secret");
	}

	public String getActivitySwitchEffect() {
		// Falls back to "none" when the key is absent.
		return mConfig.getString("effect.activity.switch", "none");
	}


	/**
	 * Parses tokens such as "a:x* b:y" into the sorts (a, x) and (b, y), making (a, x) the
	 * default. Tokens that do not convert are skipped, and if several carry "*" the last one wins.
	 */
	private void ensureBizSearchSort() {
		if (mBizSearchSortList == null) {
			mBizSearchSortList = new ArrayList<BizSearchSort>();
			String[] sort_list = mConfig.getString("search.sort.list").split(
					" ");
			BizSearchSortConverter converter = new BizSearchSortConverter();
			for (int i = 0; i < sort_list.length; i++) {
				BizSearchSort bss = converter.convert(sort_list[i]);
				if (bss != null) {
					mBizSearchSortList.add(bss);
					if (sort_list[i].endsWith("*")) {
						mDefaultBizSearchSort = bss;
					}
				}
			}
		}
	}

	private static class BizSearchSortConverter implements
			Converter<String, BizSearchSort> {
		@Override
		public BizSearchSort convert(String src) {
			// Drops one trailing "*" before splitting on ":"; "a:x:z" keeps only "a" and "x",
			// while "a" alone yields null.
			String[] items = (src.endsWith("*") ? src.substring(0, src.length() - 1) : src).split(":");
			return items.length >= 2 ? new BizSearchSort(items[0], items[1]) : null;
		}
	}
}
