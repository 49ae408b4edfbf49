// Stand-in for the WeChat SDK's base of requests sent to the WeChat app.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

	public String transaction;
}
