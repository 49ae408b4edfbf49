// Stand-in for the WeChat SDK's API handle: the calls the plug-in makes to pass requests on to the WeChat app.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	void unregisterApp();

	boolean sendReq(BaseReq req);

	int getWXAppSupportAPI();

	boolean isWXAppInstalled();
}
