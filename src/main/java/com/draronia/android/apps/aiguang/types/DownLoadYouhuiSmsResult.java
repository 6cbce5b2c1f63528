/*
 * Holds a code string and an info string from a result; both start as null, and only the info has
 * a getter.
 */
package com.draronia.android.apps.aiguang.types;

import com.draronia.android.common.types.AbType;

public class DownLoadYouhuiSmsResult implements AbType {
	private String mCode = null;
	private String mInfo = null;

	public DownLoadYouhuiSmsResult() {

	}

	public void setCode(String code) {
		mCode = code;
	}

	public void setInfo(String info) {
		mInfo = info;
	}

	public String getInfo() {
		return mInfo;
	}

}
