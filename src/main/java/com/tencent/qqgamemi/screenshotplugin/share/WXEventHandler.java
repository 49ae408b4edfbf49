/*
 * Sends shares to WeChat through its open SDK: web pages, text, video and images, each built into
 * a WXMediaMessage and wrapped in a SendMessageToWX request. One shared instance from getInstance
 * holds the IWXAPI, so registerApp must run before any share or capability check, since they all
 * call it. Timeline sends are gated on canShareToWXSceneTimeline. Thumbnails come either from a
 * given Bitmap, used as is when its encoding is under 32768 bytes, or from getByteDataFromUrl,
 * which downloads an image and scales it to 150 by 150. Video and web-image shares download on a
 * ThreadPool background thread and report success before the send happens.
 */
package com.tencent.qqgamemi.screenshotplugin.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.component.utils.log.LogUtil;
import com.tencent.component.utils.thread.ThreadPool;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXVideoObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.InputStream;
import java.net.URL;

public class WXEventHandler implements IWXAPIEventHandler {
    public static final int IMAGE_URL_LOACL = 1;
    public static final int IMAGE_URL_WEB = 2;

    private static final String TAG = "WXEventHandler";
    /**
     * Side length in pixels of every scaled thumbnail. Images are forced square, so a 300 by 600
     * image becomes 150 by 150 and loses its aspect ratio.
     */
    private static final int THUMB_SIZE = 150;
    private static WXEventHandler instance = null;
    /**
     * Null until registerApp runs; each registerApp call replaces it.
     */
    private IWXAPI api = null;
    public static final String wxShareTitle = "分享了一款很好玩的游戏";

    public long game_id;

    /**
     * Set by setShareType and read only by the log lines of shareTextToWX and shareAppToWX; it
     * does not choose the scene of any request.
     */
    private byte type = -1;

    public static WXEventHandler getInstance() {
        if (instance == null)
            instance = new WXEventHandler();
        return instance;
    }

    /**
     * Returns the SDK's registration result. The overload below also records gameId but discards
     * that result.
     */
    public boolean registerApp(Context ct, String appID) {
        api = WXAPIFactory.createWXAPI(ct, appID, false);
        return api.registerApp(appID);
    }

    public void registerApp(Context ct, long gameId, String APP_ID) {
        api = WXAPIFactory.createWXAPI(ct, APP_ID, false);
        api.registerApp(APP_ID);
        game_id = gameId;
    }

    public void unRegisterApp() {
        if (api != null) {
            api.unregisterApp();
        }
    }

    public void setShareType(byte type) {
        this.type = type;
    }

    /**
     * Returns false without sending when url is null; otherwise shares the page to scene 0.
     */
    public boolean shareWXSceneSession(String url, String title, String description, Bitmap bmp) {
        return (url != null)
                ? shareWebPageToWX(0, url, title, description, bmp)
                : false;
    }

    public boolean shareWXSceneSession(String url, String title, String description, String bmpUrl) {
        return (url != null)
                ? shareWebPageToWX(0, url, title, description, bmpUrl)
                : false;
    }

    /**
     * Sends to scene 1 only when url is non-null and the installed WeChat passes
     * canShareToWXSceneTimeline; otherwise returns false.
     */
    public boolean shareWXSceneTimeline(String url, String title, String description, Bitmap bmp) {
        return canShareToWXSceneTimeline() && (url != null)
                ? shareWebPageToWX(1, url, title, description, bmp) : false;
    }

    public boolean shareWXSceneTimeline(String url, String title, String description, String bmpUrl) {
        return canShareToWXSceneTimeline() && (url != null)
                ? shareWebPageToWX(1, url, title, description, bmpUrl) : false;
    }

    public boolean shareWebPageToWX(int type, String url, String title, String description, Bitmap bmp) {
        LogUtil.d(TAG, "---shareWebPageToWX---url=" + url + ",type=" + type + ",title=" + title + ",description=" + description);
        boolean isSuccessed;
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        Bitmap thumb = bmp;
        // The encoded thumbnail is attached only when it is below 32768 bytes. A larger one is
        // dropped and the page goes out without a thumbnail, whereas shareImageToWX scales it down
        // instead.
        if (thumb != null) {
            byte[] bmpData = ReflectShareUtil.bmpToByteArray(thumb, false);
            if (bmpData.length < 32768) {
                msg.thumbData = bmpData;
            }
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("msdkwebpage");
        req.message = msg;
        req.scene = type;
        isSuccessed = api.sendReq(req);
        return isSuccessed;
    }

    public boolean shareWebPageToWX(int type, String url, String title, String description, String imgUrl) {
        LogUtil.d(TAG, "---shareWebPageToWX---url=" + url + ",type=" + type + ",title=" + title + ",description=" + description);
        boolean isSuccessed = false;
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // Downloads the thumbnail on the calling thread. An empty or failing imgUrl leaves
        // thumbData null, and the page is still sent.
        msg.thumbData = getByteDataFromUrl(imgUrl);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("msdkwebpage");
        req.message = msg;
        req.scene = type;
        isSuccessed = api.sendReq(req);
        return isSuccessed;
    }

    public boolean shareTextToWX(String title, String text) {
        LogUtil.d(TAG, "---shareTextToWX--title:" + title + ", type=" + type + ",text=" + text);

        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage msg = new WXMediaMessage(textObject);
        msg.title = title;
        msg.description = title;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // The scene is always the session scene here, whatever setShareType stored.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }

    /**
     * Builds and sends exactly the same text message as shareTextToWX.
     */
    public boolean shareAppToWX(String title, String text) {
        LogUtil.d(TAG, "---shareTextToWX--title:" + title + ", type=" + type + ",text=" + text);

        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage msg = new WXMediaMessage(textObject);
        msg.title = title;
        msg.description = title;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }

    public boolean shareVideoToWX(final int type, final String url, final String title, final String description, final String imgurl) {
        LogUtil.d(TAG, "---shareVideoToWX--title:" + title + ", type=" + type + ",description=" + description);
        boolean isSuccessed = false;
        // Fails at once when the timeline is requested but unsupported; any other scene value is
        // accepted.
        if (SendMessageToWX.Req.WXSceneTimeline == type && !canShareToWXSceneTimeline()) {
            // 微信版本太低，不支持分享到朋友圈
            isSuccessed = false;
        } else {
            // True here only means the work was queued. The download and sendReq run later on a
            // background thread, and their outcome is never reported back to the caller.
            isSuccessed = true;
            ThreadPool.runOnNonUIThread(new Runnable() {
                @Override
                public void run() {
                    WXVideoObject videoObject = new WXVideoObject();
                    videoObject.videoUrl = url;
                    WXMediaMessage msg = new WXMediaMessage(videoObject);
                    msg.title = title;
                    msg.description = description;
                    msg.thumbData = getByteDataFromUrl(imgurl);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = "msdkwebpage";
                    req.message = msg;
                    req.scene = type;
                    api.sendReq(req);
                    LogUtil.d("jikylin", String.format("target(url,title,message,imgUrl)to(%s,%s,%s,%s)", type, url, title, msg, imgurl));
                }
            });
        }
        return isSuccessed;
    }

    private String buildTransaction(String type) {
        return "msdkwebpage";
    }

    public boolean canShareToWXSceneTimeline() {
        // Requires WeChat to be installed and its reported supported API level to be at or above a
        // fixed minimum.
        return isWXInstalled() && api.getWXAppSupportAPI() >= 0x21020001;
    }

    public boolean isWXInstalled() {
        return api.isWXAppInstalled();
    }

    public boolean canShare() {
        // Also needs the device's Android SDK level to be above 4.
        return isWXInstalled() && Build.VERSION.SDK_INT > 4;
    }

    public static String getWXShareTitle(String gameName) {
        return "分享一个好游戏给你：" + gameName;
    }

    public static String getWXShareInfo(String gameName) {
        return "下载QQ游戏无线平台即可体验最新版" + gameName;
    }

    public IWXAPI getWXapi() {
        return api;
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            String result = "未知错误";
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = "用户取消登录";
                    break;
            }
            if (!TextUtils.isEmpty(result)) {
            }
        } else if (resp instanceof SendMessageToWX.Resp) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    break;
            }
        }
    }

    /**
     * Returns null for a null or empty url and for any exception during download, decoding or
     * scaling, so callers must cope with a missing thumbnail. It does network I/O and blocks
     * whichever thread runs it.
     */
    private byte[] getByteDataFromUrl(String imgUrl) {
        byte[] imgByte = null;
        if (!TextUtils.isEmpty(imgUrl)) {
            try {
                InputStream in = new URL(imgUrl).openStream();
                Bitmap bmp = BitmapFactory.decodeStream(in);
                in.close();
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                // The full-size bitmap is released once the scaled copy exists. An image already
                // THUMB_SIZE square comes back as the same bitmap, which is kept.
                if (thumbBmp != bmp) {
                    bmp.recycle();
                }
                imgByte = ReflectShareUtil.bmpToByteArray(thumbBmp, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imgByte;
    }

    public boolean shareImageToWX(int shareType, Bitmap bmp) {
        LogUtil.d(TAG, "---shareVideoToWX--");
        boolean isSuccessed = false;
        if (SendMessageToWX.Req.WXSceneTimeline == shareType && !canShareToWXSceneTimeline()) {
            // 微信版本太低，不支持分享到朋友圈
            isSuccessed = false;
        } else {
            isSuccessed = true;
            WXImageObject imageObject = new WXImageObject(bmp);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;

            Bitmap thumb = bmp;
            if (thumb != null) {
                byte[] bmpData = ReflectShareUtil.bmpToByteArray(thumb, false);
                // Example: a bitmap whose encoding is 200000 bytes is replaced by a 150 by 150
                // scaled copy, while one of 20000 bytes is attached unchanged.
                if (bmpData.length < 32768) {
                    msg.thumbData = bmpData;
                } else {
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                    msg.thumbData = ReflectShareUtil.bmpToByteArray(thumbBmp, false);
                }
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("msdkwebpage");
            req.message = msg;
            req.scene = shareType;
            // The result of sendReq replaces the earlier true, so this overload does report the
            // real send outcome.
            isSuccessed = api.sendReq(req);
        }
        return isSuccessed;
    }


    /**
     * urlType selects how url is read: IMAGE_URL_LOACL treats it as a file path, and any other
     * value treats it as a web address.
     */
    public boolean shareImageToWX(final int shareType, int urlType, final String url) {
        LogUtil.d(TAG, "---shareImageToWX--");
        boolean isSuccessed = false;
        if (SendMessageToWX.Req.WXSceneTimeline == shareType && !canShareToWXSceneTimeline()) {
            isSuccessed = false;
        } else {
            isSuccessed = true;
            WXImageObject imageObject = new WXImageObject();
            final WXMediaMessage msg = new WXMediaMessage();
            final SendMessageToWX.Req req = new SendMessageToWX.Req();
            msg.mediaObject = imageObject;
            // For a local path, the file is decoded and the request is sent synchronously on the
            // calling thread. The original bitmap is recycled only after a scaled copy has been
            // made.
            if (IMAGE_URL_LOACL == urlType) {
                Bitmap bmp = BitmapFactory.decodeFile(url);
                imageObject.imagePath = url;
                byte[] bmpData = ReflectShareUtil.bmpToByteArray(bmp, false);
                // 缩略图只支持32k
                if (bmpData.length < 32768) {
                    msg.thumbData = bmpData;
                } else {
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                    bmp.recycle();
                    msg.thumbData = ReflectShareUtil.bmpToByteArray(thumbBmp, false);
                }
                req.transaction = buildTransaction("msdkwebpage");
                req.message = msg;
                req.scene = shareType;
                api.sendReq(req);
            } else {
                // For a web url, only the address goes into the image object. The thumbnail
                // download and the send happen on a background thread, which is why msg and req
                // are final and are filled in inside the runnable.
                imageObject.imageUrl = url;
                ThreadPool.runOnNonUIThread(new Runnable() {
                    @Override
                    public void run() {
                        msg.thumbData = getByteDataFromUrl(url);
                        req.transaction = buildTransaction("msdkwebpage");
                        req.message = msg;
                        req.scene = shareType;
                        api.sendReq(req);
                    }
                });
            }
        }
        // Both branches return true regardless of sendReq's outcome; false is returned only for an
        // unsupported timeline share.
        return isSuccessed;
    }


}
