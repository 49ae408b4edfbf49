/*
 * Calls OnShakeCap on each registered observer while holding the list lock, so registration cannot
 * change the list mid-loop.
 */
package com.tencent.qqgamemi.screenshotplugin.shakecap;

import android.database.Observable;

public class ShakeCapObservable extends Observable<ShakeCapObserver> {

	public void notifyShakeCap() {
		synchronized (mObservers) {
			for (ShakeCapObserver each : mObservers) {
				each.OnShakeCap();
			}
		}
	}

}
