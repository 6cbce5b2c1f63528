// Stand-in for the WeChat SDK's callback interface (the SDK is not available to this build).
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
