// Stand-in for the WeChat SDK's sign-in messages: only the response type the plug-in checks for.
package com.tencent.mm.sdk.openapi;

public final class SendAuth {

	public static class Resp extends BaseResp {
	}
}
