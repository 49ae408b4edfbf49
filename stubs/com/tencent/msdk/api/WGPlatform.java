// Stand-in for the game's MSDK entry point: passes each share on to the QQ app (com.tencent.mobileqq) or the
// WeChat app (com.tencent.mm) by an ACTION_SEND intent, then tells the game's observer OnShareNotify.
package com.tencent.msdk.api;

import android.content.Context;
import android.content.Intent;

import com.tencent.msdk.WeGameNotifyGame;

public class WGPlatform {

	/**
	 * Set by the game when it starts MSDK; the share intents are started on it.
	 */
	public static Context sContext;

	/**
	 * The version WGGetVersion() gives, in MSDK's form: digits and a trailing letter. Set by the game.
	 */
	public static String sVersion = "2.0.5a";

	private static final String QQ_PACKAGE = "com.tencent.mobileqq";
	private static final String WX_PACKAGE = "com.tencent.mm";

	public static String WGGetVersion() {
		return sVersion;
	}

	public static void WGSendToQQ(eQQScene scene, String title, String desc, String url, String imgUrl,
			int imgUrlLen) {
		Intent intent = newShareIntent(QQ_PACKAGE, scene.name());
		intent.setType("text/plain");
		intent.putExtra("title", title);
		intent.putExtra("description", desc);
		intent.putExtra("url", url);
		intent.putExtra("imageUrl", imgUrl);
		send(intent);
	}

	public static void WGSendToQQWithPhoto(eQQScene scene, String imgPath) {
		Intent intent = newShareIntent(QQ_PACKAGE, scene.name());
		intent.setType("image/*");
		intent.putExtra("imagePath", imgPath);
		send(intent);
	}

	public static void sendToWeixinWithUrl(eWechatScene scene, String title, String desc, String url,
			String mediaTagName, byte[] thumbImgData, int thumbImgDataLen) {
		Intent intent = newShareIntent(WX_PACKAGE, scene.name());
		intent.setType("text/plain");
		intent.putExtra("title", title);
		intent.putExtra("description", desc);
		intent.putExtra("url", url);
		intent.putExtra("mediaTagName", mediaTagName);
		intent.putExtra("thumbSize", thumbImgDataLen);
		send(intent);
	}

	private static Intent newShareIntent(String packageName, String scene) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(packageName);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("scene", scene);
		return intent;
	}

	private static void send(Intent intent) {
		sContext.startActivity(intent);
		WGPlatformObserver observer = WeGameNotifyGame.getInstance().mObserver;
		if (observer != null) {
			observer.OnShareNotify(new ShareRet());
		}
	}
}
