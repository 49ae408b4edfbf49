// Stand-in for the host's protocol response: the result the channel hands a request.
package com.tencent.component.protocol;

import com.qq.taf.jce.JceStruct;

public class ProtocolResponse {

	private final int resultCode;
	private final String resultMsg;
	private final JceStruct busiResponse;

	public ProtocolResponse(int resultCode, String resultMsg, JceStruct busiResponse) {
		this.resultCode = resultCode;
		this.resultMsg = resultMsg;
		this.busiResponse = busiResponse;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	/** The decoded reply body; null when the request failed. */
	public JceStruct getBusiResponse() {
		return busiResponse;
	}
}
