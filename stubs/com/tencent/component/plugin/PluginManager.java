// Stand-in for the plug-in host's plug-in manager: the object the host hands to a plug-in
// (QmiPlugin.getPluginManager()); the plug-in only keeps it, so it has no members.
package com.tencent.component.plugin;

public class PluginManager {
}
