package com.draronia.android.common.bean;

import com.draronia.android.apps.aiguang.types.Version;

import java.util.HashMap;

/**
 * In-memory key/value store for one process; nothing is persisted and the map is unsynchronized.
 */
public class AppScopeVariableContainer {
	private static final String VERSIONID = "mVersionId";
	private static final String URL = "mUrl";
	private static final String TITLE = "mTitle";
	private static final String DESCRIPTION = "mDescription";
	
	private HashMap<String, Object> mVariableMap;
	
	public AppScopeVariableContainer(){
		mVariableMap = new HashMap<String, Object>();
	}
	
	/**
	 * Falls back to defaultReturn when the key is absent, maps to null, or holds a non-Boolean.
	 */
	public boolean getBoolean(String key, boolean defaultReturn){
		boolean ret = defaultReturn;
		Object obj = mVariableMap.get(key);
		if (obj != null && obj instanceof Boolean){
			ret = (Boolean)obj;
		}
		return ret;
	}
	
	public void putBoolean(String key, boolean value){
		mVariableMap.put(key, value);
	}
	
	public void clear(){
		mVariableMap.clear();
	}

	/**
	 * A null version stores null under all four keys instead of removing them.
	 */
	public void putVersion(Version version) {
		if (version == null) {
			mVariableMap.put(VERSIONID, null);
			mVariableMap.put(URL, null);
			mVariableMap.put(TITLE, null);
			mVariableMap.put(DESCRIPTION, null);
		} else {
			mVariableMap.put(VERSIONID, version.getVersionId());
			mVariableMap.put(URL, version.getUrl());
			mVariableMap.put(TITLE, version.getTitle());
			mVariableMap.put(DESCRIPTION, version.getDescription());
		}
		
	}
	
	/**
	 * Always returns a new Version; fields are null before any putVersion. A non-String put under
	 * the same key name makes a cast throw ClassCastException.
	 */
	public Version getVersoin() {
		Version version = new Version();
		version.setVersionId((String) mVariableMap.get(VERSIONID));
		version.setUrl((String) mVariableMap.get(URL));
		version.setTitle((String) mVariableMap.get(TITLE));
		version.setDescription((String) mVariableMap.get(DESCRIPTION));
		return version;
	}
	
	public void putString(String key, String value){
		mVariableMap.put(key, value);
	}

	/**
	 * Same fallback rules as getBoolean.
	 */
	public String getString(String key, String defaultReturn) {
		Object obj = mVariableMap.get(key);
		if (obj != null && obj instanceof String) {
			defaultReturn = (String) obj;
		}
		return defaultReturn;
	}

}
