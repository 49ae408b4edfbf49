/*
 * Command 3003, which asks which share rights apply to one package name. The request goes out
 * without device info or login status. Replies come back to the given Handler. On success, the
 * message is MSG_GET_AUTH_SUC carrying the TShareRightsConfRsp body. On failure, the message is
 * MSG_GET_AUTH_FAILED carrying the result message. Both messages also carry the result code and
 * 3003.
 */
package com.tencent.qqgamemi.screenshotplugin.share;

import TelreZo.TShareRightsConfReq;
import TelreZo.TShareRightsConfRsp;

import android.os.Handler;

import com.qq.taf.jce.JceStruct;
import com.tencent.component.protocol.ProtocolResponse;
import com.tencent.component.utils.log.LogUtil;
import com.tencent.qqgamemi.protocol.QMiProtocolRequest;

import java.util.ArrayList;

public class GetShareAuthRequest extends QMiProtocolRequest {

	public GetShareAuthRequest(Handler handler, Object... pkgNames) {
		// 3003: 获取分享权限列表
		super(3003, handler, ProtrocolManagerCenter.MSG_GET_AUTH_SUC, pkgNames);
		this.setNeedDeviceInfo(false);
		this.setNeedLoginStatus(false);
	}

	@Override
	protected JceStruct packageJceStruct(Object... protocolData) {
		TShareRightsConfReq sharereq = new TelreZo.TShareRightsConfReq();
		
		ArrayList<String> list = new ArrayList<String>();
		// Only the first argument is used, and it must be a String. Any further package names are
		// ignored.
		String string = (String) protocolData[0];
		list.add(string);
		
		sharereq.setPackageName(list);
		return sharereq;
	}

	@Override
	public void onRequestFailed(ProtocolResponse response) {
		LogUtil.d("alin", "failed=" + response.getResultCode() + "<<<"
				+ response.getResultMsg());
		sendMessage(ProtrocolManagerCenter.MSG_GET_AUTH_FAILED,
				response.getResultCode(), 3003,
				response.getResultMsg());
	}

	@Override
	public void onRequestSuccess(ProtocolResponse response) {
		LogUtil.d("alin", "success=" + response.getResultCode() + "<<<"
				+ response.getResultMsg());
		TShareRightsConfRsp tBodyRsp = (TShareRightsConfRsp) response
				.getBusiResponse();
		// A success reply with no body goes down the failure path, so the Handler still gets
		// exactly one outcome message.
		if (tBodyRsp != null)
			sendMessage(ProtrocolManagerCenter.MSG_GET_AUTH_SUC,
					response.getResultCode(), 3003,
					tBodyRsp);
		else
			onRequestFailed(response);
	}

	@Override
	public Class<? extends JceStruct> getResponseClass() {
		// Tells the protocol layer which type to decode the reply body into.
		return TShareRightsConfRsp.class;
	}

}
