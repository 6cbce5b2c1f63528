// Stand-in for the WeChat SDK's send-message request (the SDK is not available to this build).
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req extends BaseReq {

		// Request type of a message sent to WeChat (3 and 4 are the get/show types WeChat sends).
		public static final int TYPE = 2;

		// Scene: a chat session.
		public static final int WXSceneSession = 0;

		public String transaction;
		public WXMediaMessage message;
		public int scene;

		public Req(String transaction, WXMediaMessage message, int scene) {
			this.transaction = transaction;
			this.message = message;
			this.scene = scene;
		}

		@Override
		public int getType() {
			return TYPE;
		}
	}
}
