// Stand-in for the host's protocol request base class: a command, its body and where the result goes.
package com.tencent.qqgamemi.protocol;

import android.os.Handler;
import android.os.Message;

import com.qq.taf.jce.JceStruct;
import com.tencent.component.protocol.ProtocolResponse;

public abstract class QMiProtocolRequest {

	final int cmd;
	final Object[] data;
	private final Handler handler;

	/** successWhat is not kept: the subclasses send their own messages through sendMessage. */
	public QMiProtocolRequest(int cmd, Handler handler, int successWhat, Object... data) {
		this.cmd = cmd;
		this.handler = handler;
		this.data = data;
	}

	/** The replacement server needs no device info; the flag is accepted and not used. */
	public void setNeedDeviceInfo(boolean need) {
	}

	/** The replacement server needs no login status; the flag is accepted and not used. */
	public void setNeedLoginStatus(boolean need) {
	}

	/** Builds the request body from the constructor's data. */
	protected abstract JceStruct packageJceStruct(Object... data);

	public abstract void onRequestSuccess(ProtocolResponse response);

	public abstract void onRequestFailed(ProtocolResponse response);

	/** The class the reply body is decoded into. */
	public abstract Class<? extends JceStruct> getResponseClass();

	protected void sendMessage(int what, int arg1, int arg2, Object obj) {
		if (handler != null) {
			Message.obtain(handler, what, arg1, arg2, obj).sendToTarget();
		}
	}
}
