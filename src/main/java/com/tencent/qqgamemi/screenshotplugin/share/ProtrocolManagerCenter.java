/*
 * Builds a share-rights request for a single package and hands it to MsgHandle. The reply arrives
 * on the supplied Handler as message 100 on success or 101 on failure.
 */
package com.tencent.qqgamemi.screenshotplugin.share;

import android.os.Handler;

import com.tencent.qqgamemi.protocol.MsgHandle;

public class ProtrocolManagerCenter {

	public static final int MSG_GET_AUTH_SUC = 100;
	public static final int MSG_GET_AUTH_FAILED = 101;

	public static void sendShareAuthRequest(Handler observer,String pkgName) {
		GetShareAuthRequest request = null;
		request = new GetShareAuthRequest(observer,pkgName);
		MsgHandle.sendPluginProtocol(request);
	}
}
