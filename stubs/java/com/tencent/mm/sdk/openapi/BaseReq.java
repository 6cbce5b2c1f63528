// Stand-in for the WeChat SDK's request base class (the SDK is not available to this build).
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

	public abstract int getType();
}
