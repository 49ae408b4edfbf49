package com.tencent.qqgamemi.screenshotplugin.screenshot;

/**
 * Status sent by the native SDK. NoRootScreenShot reads only the sign of result and ignores
 * eventID.
 */
interface SnapshotSdkCallback {
	// result: >=0 成功, 负值: 失败
	public void OnStatus(int result, int eventID);	
}
