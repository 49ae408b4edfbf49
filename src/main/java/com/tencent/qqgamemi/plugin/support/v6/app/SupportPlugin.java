/*
 * Sets up SupportUtil and the default FloatViewManager in onCreate, then forwards plugin lifecycle
 * events to that manager. Going to the background calls moveTaskToBack, stopping finishes all
 * float panels, and a game resume brings panels to the front. The callback register and unregister
 * methods delegate to the manager, so they rely on onCreate having run first.
 */
package com.tencent.qqgamemi.plugin.support.v6.app;

import android.content.Intent;

import com.tencent.qqgamemi.plugin.QmiPlugin;
import com.tencent.qqgamemi.plugin.api.QMiApi;
import com.tencent.qqgamemi.plugin.support.v6.utils.SupportUtil;
import com.tencent.qqgamemi.plugin.ui.IFloatViewManager;

public class SupportPlugin extends QmiPlugin  {

	private FloatViewManager mFloatViewManager;
	
	@Override
	public void onCreate() {
		super.onCreate();
		SupportUtil.init(this, this.myPluginInfo());
		FloatViewManager.initDefaultPluginViewManager(getContext(), myPluginInfo().pluginId, this.getPluginHelper());
		this.mFloatViewManager = FloatViewManager.getDefaultViewManager();
	}
	
	@Override
	public void onStart() {
		// Hosts below version 300 are sent to onStart(null), which skips super for them, so
		// super.onStart() runs only on 300 and above. For example, at version 250 onStart() calls
		// onStart(null), and 250 < 300 means nothing further runs.
		if (this.getPluginHelper().currentVersion() < 300) {
			this.onStart(null);
		} else {
			super.onStart();
		}
	}
	
	@Override
	public void onStart(Intent intent) {
		if (this.getPluginHelper().currentVersion() >= 300) {
			super.onStart(intent);
		}
	}
	
	@Override
    public void onEnterBackground() {
		super.onEnterBackground();
		mFloatViewManager.moveTaskToBack();
    }
	
	@Override
	public void onStop() {
		super.onStop();
		mFloatViewManager.finishAllFloatPanels();
	}
	
	@Override
	public void onBusinessLifeCycle(int cmd, Object args) {
		// Only an embedded SDK at host version 100 or lower is handled here. In that case command
		// 1 is treated as a game resume with a String argument and all other commands are dropped;
		// every other host goes to super.
		if (QMiApi.getInstance(this.getContext()).isEmbedSDK() && this.getPluginHelper().currentVersion() <= 100) {
			switch (cmd) {
			case 1:
				this.onGameResume((String)args);
				break;
			default:
				break;
			}
		} else {
			super.onBusinessLifeCycle(cmd, args);
		}
	}
	
	/**
	 * The package name is not used; every game resume brings all eligible panels to the front.
	 */
	protected void onGameResume(String gamePackageName) {
		mFloatViewManager.broughtToFront();
	}
	
	public FloatViewManager getFloatViewManager() {
		return mFloatViewManager;
	}
	
	public void registerFloatViewLifecycleCallbacks(QmiPlugin.FloatViewLifecycleCallbacks callback) {
		this.mFloatViewManager.registerFloatViewLifecycleCallbacks(callback);
	}
	
	public void unregisterFloatViewLifecycleCallbacks(QmiPlugin.FloatViewLifecycleCallbacks callback) {
		this.mFloatViewManager.unregisterFloatViewLifecycleCallbacks(callback);
	}
	
	public void registerFloatViewTaskLifecycleCallbacks(QmiPlugin.FloatViewTaskLifecycleCallbacks callback) {
		this.mFloatViewManager.registerFloatViewTaskLifecycleCallbacks(callback);
	}
	
	public void unregisterFloatViewTaskLifecycleCallbacks(QmiPlugin.FloatViewTaskLifecycleCallbacks callback) {
		this.mFloatViewManager.unregisterFloatViewTaskLifecycleCallbacks(callback);
	}

	public IFloatViewManager getPluginFloatViewManager() {
		return this.mFloatViewManager;
	}
}
