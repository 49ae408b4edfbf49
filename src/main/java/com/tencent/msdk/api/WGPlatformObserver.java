package com.tencent.msdk.api;

import com.tencent.msdk.remote.api.RelationRet;

/**
 * Callbacks MSDK makes to the game. The plug-in wraps the game's observer in
 * WGPlatformObserverImp before a WeChat share on older MSDK versions.
 */
public interface WGPlatformObserver {
	void OnLoginNotify(LoginRet loginRet);

	String OnCrashExtMessageNotify();

	void OnFeedbackNotify(int flag, String desc);

	void OnLocationNotify(RelationRet relationRet);

	void OnRelationNotify(RelationRet relationRet);

	void OnShareNotify(ShareRet shareRet);

	void OnWakeupNotify(WakeupRet wakeupRet);
}
