/*
 * JNI bridge whose methods are implemented natively, in the library that NoRootScreenShot loads.
 */
package com.tencent.qqgamemi.screenshotplugin.screenshot;

class SnapshotSdk {
	//初始化，并注册回调
	public native boolean 	InitSnapshot(SnapshotSdkCallback callback, String soPath);
	//停止，释放资源
	public native void		UninitSnapshot();	
	//截屏
	public native boolean 	GLSnapshot(String path);
}
