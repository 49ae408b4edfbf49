// Stand-in for the game's MSDK: the singleton holding the game's observer of MSDK callbacks.
package com.tencent.msdk;

import com.tencent.msdk.api.WGPlatformObserver;

public class WeGameNotifyGame {

	private static final WeGameNotifyGame instance = new WeGameNotifyGame();

	public WGPlatformObserver mObserver;

	public static WeGameNotifyGame getInstance() {
		return instance;
	}

	public void setObserver(WGPlatformObserver observer) {
		mObserver = observer;
	}
}
