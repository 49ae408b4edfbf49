/*
 * Process-wide static handles to the plugin's context, manager, helper, version and info, all
 * filled by one init call. Until init runs, the public fields stay null or zero, so callers must
 * invoke it first. A later init simply overwrites every handle.
 */
package com.tencent.qqgamemi.plugin.support.v6.utils;

import android.content.Context;

import com.tencent.component.plugin.PluginHelper;
import com.tencent.component.plugin.PluginInfo;
import com.tencent.component.plugin.PluginManager;
import com.tencent.qqgamemi.plugin.support.v6.app.SupportPlugin;

import java.lang.ref.WeakReference;

/**
 * Support相关工具类
 *
 */
public class SupportUtil {

    /**
     * 插件上下文
     */
    public static Context pluginContext;
    /**
     * 插件PluginManager
     */
    public static PluginManager pluginManager;
    /**
     * 插件pluginHelper
     */
    public static PluginHelper pluginHelper;
    /**
     * 插件的info
     */
    private static WeakReference<PluginInfo> pluginInfoWeakReference;
    /**
     * 当前版本
     */
    public static int currentVersion;

    /**
     * 初始化
     *
     * @param plugin plugin
     * @param info   info
     */
    public static void init(SupportPlugin plugin, PluginInfo info) {
        currentVersion = plugin.getPluginHelper().currentVersion();
        pluginContext = plugin.getContext();
        pluginManager = plugin.getPluginManager();
        pluginHelper = plugin.getPluginHelper();

        // A weak reference, so this static cache does not keep the info object alive by itself.
        pluginInfoWeakReference = new WeakReference<PluginInfo>(info);
    }

    public static PluginInfo getPluginInfo() {
        // Null either before init has run or after the info has been garbage collected.
        return pluginInfoWeakReference != null ? pluginInfoWeakReference.get() : null;
    }
}
