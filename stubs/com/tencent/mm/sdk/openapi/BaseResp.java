// Stand-in for the WeChat SDK's base of responses from the WeChat app (error codes are this stand-in's own values).
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {

	public int errCode;

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -1;
		int ERR_AUTH_DENIED = -2;
	}
}
