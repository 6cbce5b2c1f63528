// Stand-in for the WeChat SDK's response base class (the SDK is not available to this build).
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {

	// 0 ok, -2 cancelled by the user, -4 auth denied.
	public int errCode;
}
