// Stand-in for the WeChat SDK's share messages: the request the plug-in sends to the WeChat app and its response type.
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;

		public int scene;
	}

	public static class Resp extends BaseResp {
	}
}
