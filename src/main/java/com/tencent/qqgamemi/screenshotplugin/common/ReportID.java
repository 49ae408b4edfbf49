/*
 * Holds fixed integer event codes for the screenshot plugin, one constant per user action, such as
 * taking a shot, showing, finishing, going back, changing settings, auto show, shake capture and
 * tapping share.
 */
package com.tencent.qqgamemi.screenshotplugin.common;

public class ReportID {
    public static final int QMI_ID_SCREENSHOT_PLUGIN_CLOSE = 2510; // 截图助手整体关闭
    public static final int QMI_ID_SCREENSHOT_PLUGIN_SHOT = 2511; // 截图
    public static final int QMI_ID_SCREENSHOT_PLUGIN_SHOW = 2512; // 显示
    public static final int QMI_ID_SCREENSHOT_PLUGIN_DONE = 2513; // 完成
    public static final int QMI_ID_SCREENSHOT_PLUGIN_BACK = 2514; // 返回
    public static final int QMI_ID_SCREENSHOT_PLUGIN_SETTING = 2517; // 配置
    public static final int QMI_ID_SCREENSHOT_PLUGIN_AUTO_SHOW = 2518; // 自动显示
    public static final int QMI_ID_SCREENSHOT_PLUGIN_SHAKE_CAP = 2519; // 震动截图
    public static final int QMI_ID_SCREENSHOT_PLUGIN_SHARE = 2520; // 点击分享
}
