// Stand-in for the plug-in host's description of a loaded plug-in: its id and native library folder.
package com.tencent.component.plugin;

public class PluginInfo {

	public String pluginId;

	public String nativeLibraryDir;
}
