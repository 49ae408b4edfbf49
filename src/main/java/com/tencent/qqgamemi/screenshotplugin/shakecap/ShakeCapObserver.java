/*
 * Callback that ShakeCapObservable invokes for each shake message.
 */
package com.tencent.qqgamemi.screenshotplugin.shakecap;

/**
 * 监听摇一摇截图
 * 
 */
public interface ShakeCapObserver {
	public void OnShakeCap();
}
