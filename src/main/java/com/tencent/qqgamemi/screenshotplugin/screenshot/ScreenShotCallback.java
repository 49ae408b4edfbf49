/*
 * Receives the outcome of one screenshot request, through one of two methods.
 */
package com.tencent.qqgamemi.screenshotplugin.screenshot;

public interface ScreenShotCallback {
	public void onSuccess();
	public void onFailed();
}
