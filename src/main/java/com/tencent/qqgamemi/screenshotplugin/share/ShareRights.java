/*
 * Holds the sharing permissions copied from a TShareRights record: whether QQ and WeChat sharing
 * are each allowed, plus the two app ids that come with them.
 */
package com.tencent.qqgamemi.screenshotplugin.share;

import TelreZo.TShareRights;

/**
 * 分享权限
 *
 */
public class ShareRights {
    public boolean isCanShareToWx = false;
    public boolean isCanShareToQQ = false;
    public String appId = "";
    public String wxAppId = "";

    public ShareRights(TShareRights right) {
        isCanShareToQQ = right.qq;
        isCanShareToWx = right.wx;
        appId = right.appId;
        wxAppId = right.wxAppId;
    }

    /**
     * True when at least one of the two targets is allowed.
     */
    public boolean isCanShare() {
        return isCanShareToQQ || isCanShareToWx;
    }
}
