// Stand-in for the host's protocol channel: sends a request's body as bytes to ShareRightsServer
// (the replacement for the host's server) on a background thread and hands the decoded reply back.
package com.tencent.qqgamemi.protocol;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.component.protocol.ProtocolResponse;
import com.tencent.component.utils.log.LogUtil;
import com.tencent.component.utils.thread.ThreadPool;

public class MsgHandle {

	private static final String TAG = "MsgHandle";

	public static void sendPluginProtocol(final QMiProtocolRequest request) {
		ThreadPool.runOnNonUIThread(new Runnable() {
			@Override
			public void run() {
				send(request);
			}
		});
	}

	private static void send(QMiProtocolRequest request) {
		JceOutputStream os = new JceOutputStream();
		request.packageJceStruct(request.data).writeTo(os);
		ShareRightsServer.Reply reply = ShareRightsServer.handle(request.cmd, os.toByteArray());
		LogUtil.d(TAG, "cmd " + request.cmd + " -> " + reply.code + " " + reply.msg);
		if (reply.code != 0) {
			request.onRequestFailed(new ProtocolResponse(reply.code, reply.msg, null));
			return;
		}
		JceStruct body;
		try {
			body = request.getResponseClass().getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot create " + request.getResponseClass().getName(), e);
		}
		body.readFrom(new JceInputStream(reply.body));
		request.onRequestSuccess(new ProtocolResponse(0, reply.msg, body));
	}
}
