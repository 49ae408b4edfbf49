// Stand-in for the plug-in host's helper handed to a plug-in: reports the host version and opens
// a host activity that shows a plug-in fragment.
package com.tencent.component.plugin;

import android.content.Context;
import android.content.Intent;

public class PluginHelper {

	private final int mVersion;

	public PluginHelper(int version) {
		this.mVersion = version;
	}

	public int currentVersion() {
		return mVersion;
	}

	/**
	 * Opens PluginHostActivity showing the fragment className, whose arguments are the intent's
	 * extras. All plug-ins share this process's class loader here, so pluginId is only logged.
	 */
	public void startActivity(Context context, String pluginId, String className, Intent intent) {
		Intent hostIntent = new Intent(context, PluginHostActivity.class);
		hostIntent.putExtra(PluginHostActivity.EXTRA_PLUGIN_ID, pluginId);
		hostIntent.putExtra(PluginHostActivity.EXTRA_FRAGMENT_CLASS, className);
		if (intent != null && intent.getExtras() != null) {
			hostIntent.putExtra(PluginHostActivity.EXTRA_FRAGMENT_ARGS, intent.getExtras());
		}
		hostIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(hostIntent);
	}
}
