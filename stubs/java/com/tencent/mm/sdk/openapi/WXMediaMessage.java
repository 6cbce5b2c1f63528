// Stand-in for the WeChat SDK's media message (the SDK is not available to this build).
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public String title;
	public String description;
	public byte[] thumbData;
	public WXWebpageObject mediaObject;

	public WXMediaMessage(String title, String description, byte[] thumbData, WXWebpageObject mediaObject) {
		this.title = title;
		this.description = description;
		this.thumbData = thumbData;
		this.mediaObject = mediaObject;
	}
}
