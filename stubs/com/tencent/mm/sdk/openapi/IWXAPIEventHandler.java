// Stand-in for the WeChat SDK's callback interface for requests and responses coming from the WeChat app.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
