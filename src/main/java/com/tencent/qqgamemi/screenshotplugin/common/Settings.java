/*
 * A process-wide singleton that keeps the screenshot plugin's settings. One flag is persisted in a
 * private SharedPreferences file, while the screenshot paths and the shake-capture flag live only
 * in static fields, so they reset when the process restarts. init must run before getGoToEdit or
 * setGoToEdit, because mSharedPreferences stays null until then. The path and shake methods work
 * without init.
 */
package com.tencent.qqgamemi.screenshotplugin.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.component.utils.log.LogUtil;
import com.tencent.qqgamemi.screenshotplugin.ScreenShotPlugin;
import com.tencent.qqgamemi.screenshotplugin.screenshot.ScreenShotManager;

public class Settings {
    private static final String CONFIG_GOTO_EDIT = "config_goto_edit";
    private final static String CONFIG_NAME = "qmi.screenshot.config";

    private SharedPreferences mSharedPreferences;

    private static Settings sInstance = new Settings();
    /**
     * Both paths start as empty strings and change only through the setters below.
     */
    private static String CURRENT_IMAGE_PATH = "";
    private static String LAST_IMAGE_PATH = "";
    private static boolean canShakeCap = false;

    private Settings() {

    }

    public static Settings getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mSharedPreferences = context.getSharedPreferences(CONFIG_NAME,
                Context.MODE_PRIVATE);
    }

    public boolean getGoToEdit() {
        // Defaults to true while the key has never been written.
        return mSharedPreferences.getBoolean(CONFIG_GOTO_EDIT, true);
    }

    public void setGoToEdit(boolean isGoToEdit) {
        // commit writes synchronously, so a later getGoToEdit sees the new value at once.
        mSharedPreferences.edit().putBoolean(CONFIG_GOTO_EDIT, isGoToEdit)
                .commit();
    }

    public String getSavePath() {
        return ScreenShotManager.getSavePath();
    }

    public void setCurrentScreenShotPath(String path) {
        LogUtil.d(ScreenShotPlugin.TAG, "setCurrentScreenShot path:" + path);
        // Shifts the old current path into the last slot first: after set("a") then set("b"), last
        // is "a" and current is "b".
        LAST_IMAGE_PATH = CURRENT_IMAGE_PATH;
        CURRENT_IMAGE_PATH = path;
    }

    public String getCurrentScreenShotPath() {
        LogUtil.d(ScreenShotPlugin.TAG, "getCurrentScreenShot:" + CURRENT_IMAGE_PATH);
        return CURRENT_IMAGE_PATH;
    }

    public void setLastImagePath(String path) {
        LAST_IMAGE_PATH = path;
    }

    public String getLastImagePath() {
        return LAST_IMAGE_PATH;
    }

    public boolean canShakeCap() {
        return canShakeCap;
    }

    public void setShakeCap(boolean canShake) {
        canShakeCap = canShake;
    }

}
