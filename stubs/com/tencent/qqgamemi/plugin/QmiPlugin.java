// Stand-in for the plug-in host's plug-in base class: the host hands a plug-in its context, info,
// helper and manager through attach(), then drives the lifecycle methods below.
package com.tencent.qqgamemi.plugin;

import android.content.Context;
import android.content.Intent;

import com.tencent.component.plugin.PluginHelper;
import com.tencent.component.plugin.PluginInfo;
import com.tencent.component.plugin.PluginManager;
import com.tencent.qqgamemi.root.RootHelper;

public class QmiPlugin {

	/** Business command: the game came back to the front; the argument is its package name. */
	private static final int CMD_GAME_RESUME = 1;

	private Context mContext;
	private PluginInfo mPluginInfo;
	private PluginHelper mPluginHelper;
	private PluginManager mPluginManager;

	/**
	 * Called by the host once, before onCreate().
	 */
	public void attach(Context context, PluginInfo pluginInfo, PluginHelper pluginHelper, PluginManager pluginManager) {
		this.mContext = context;
		this.mPluginInfo = pluginInfo;
		this.mPluginHelper = pluginHelper;
		this.mPluginManager = pluginManager;
		RootHelper.sContext = context;
	}

	public void onCreate() {
	}

	public void onStart() {
	}

	public void onStart(Intent intent) {
	}

	public void onStop() {
	}

	public void onEnterBackground() {
	}

	public void onBusinessLifeCycle(int cmd, Object args) {
		if (cmd == CMD_GAME_RESUME) {
			onGameResume((String) args);
		}
	}

	protected void onGameResume(String gamePackageName) {
	}

	public Context getContext() {
		return mContext;
	}

	public PluginInfo myPluginInfo() {
		return mPluginInfo;
	}

	public PluginHelper getPluginHelper() {
		return mPluginHelper;
	}

	public PluginManager getPluginManager() {
		return mPluginManager;
	}

	/**
	 * Float panel events of a plug-in; the panel is the plug-in's own type, which the host does not
	 * know.
	 */
	public interface FloatViewLifecycleCallbacks {
		void onFLoatViewCreated(Object panel);

		void onFloatViewStarted(Object panel);

		void onFloatViewStopped(Object panel);

		void onFloatViewDestroyed(Object panel);
	}

	public interface FloatViewTaskLifecycleCallbacks {
		void onMoveTaskToBack();

		void onBroughtTaskToFront();
	}
}
