package com.tencent.qqgamemi.screenshotplugin;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
