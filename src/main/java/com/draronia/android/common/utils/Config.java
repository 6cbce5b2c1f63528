package com.draronia.android.common.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

/**
 * key=value settings read from a properties file in assets (UTF-8). Every config loaded from an
 * asset is remembered by its asset name, so dumpAllAssetConfigs can show them all.
 */
public class Config {
	private static final String TAG = "Config";

	private static final Map<String, Config> sAssetConfigs = new LinkedHashMap<String, Config>();

	private final Properties mProperties;

	private Config(Properties properties) {
		mProperties = properties;
	}

	/**
	 * Returns null when the asset cannot be read.
	 */
	public static Config createFromAsset(Context ctx, String assetName) {
		InputStream is = null;
		try {
			is = ctx.getAssets().open(assetName);
			Properties properties = new Properties();
			properties.load(new InputStreamReader(is, "UTF-8"));
			Config config = new Config(properties);
			synchronized (sAssetConfigs) {
				sAssetConfigs.put(assetName, config);
			}
			return config;
		} catch (IOException e) {
			Log.w(TAG, "Cannot read asset config " + assetName, e);
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * One "[asset name]" block per loaded config, in load order, with its keys sorted.
	 */
	public static String dumpAllAssetConfigs() {
		StringBuilder sb = new StringBuilder();
		synchronized (sAssetConfigs) {
			for (Map.Entry<String, Config> entry : sAssetConfigs.entrySet()) {
				Properties properties = entry.getValue().mProperties;
				sb.append('[').append(entry.getKey()).append("]\n");
				for (String key : new TreeSet<String>(properties.stringPropertyNames())) {
					sb.append(key).append('=').append(properties.getProperty(key)).append('\n');
				}
				sb.append('\n');
			}
		}
		return sb.toString();
	}

	/**
	 * Null when the key is missing.
	 */
	public String getString(String key) {
		return mProperties.getProperty(key);
	}

	public String getString(String key, String defaultValue) {
		return mProperties.getProperty(key, defaultValue);
	}

	/**
	 * 0 when the key is missing or not a number.
	 */
	public int getInt(String key) {
		return StringUtils.parseInt(getString(key), 0);
	}

	/**
	 * True only for "true" (any case); a missing key gives false.
	 */
	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(getString(key));
	}
}
