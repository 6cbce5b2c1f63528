// Stand-in for the WeChat SDK's API implementation (the SDK is not available to this build).
// No WeChat app is reached: the registered app id and the last request sent are kept here.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public class WXAPIStandIn implements IWXAPI {

	private static BaseReq sLastReq;

	private String mRegisteredAppId;

	/** The last request handed to sendReq by any instance, or null. */
	public static BaseReq getLastReq() {
		return sLastReq;
	}

	public String getRegisteredAppId() {
		return mRegisteredAppId;
	}

	@Override
	public boolean registerApp(String appId) {
		mRegisteredAppId = appId;
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		return false;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		sLastReq = req;
		return mRegisteredAppId != null;
	}
}
