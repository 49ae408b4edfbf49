// Stand-in for the WeChat SDK's factory: an API handle that passes each request on to the WeChat app (package com.tencent.mm) by intent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi(context, appId);
	}

	/**
	 * Whether WeChat is installed, and its version, is what the context's PackageManager says.
	 * A request goes to WeChat as an ACTION_SEND intent for its package, the request in extras.
	 */
	static class WXApi implements IWXAPI {
		static final String WX_PACKAGE = "com.tencent.mm";

		private final Context context;
		private final String appId;

		WXApi(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			return isWXAppInstalled();
		}

		@Override
		public void unregisterApp() {
			// Registering holds nothing, so there is nothing to release.
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!isWXAppInstalled()) {
				return false;
			}
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setPackage(WX_PACKAGE);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("appId", appId);
			intent.putExtra("transaction", req.transaction);
			if (req instanceof SendMessageToWX.Req) {
				SendMessageToWX.Req send = (SendMessageToWX.Req) req;
				intent.putExtra("scene", send.scene);
				WXMediaMessage msg = send.message;
				if (msg != null) {
					intent.putExtra("title", msg.title);
					intent.putExtra("description", msg.description);
					intent.putExtra("thumbSize", msg.thumbData != null ? msg.thumbData.length : 0);
					WXMediaMessage.IMediaObject media = msg.mediaObject;
					if (media != null) {
						intent.putExtra("mediaKind", media.getClass().getSimpleName());
					}
					if (media instanceof WXImageObject) {
						WXImageObject image = (WXImageObject) media;
						intent.putExtra("imagePath", image.imagePath);
						intent.putExtra("imageUrl", image.imageUrl);
						intent.putExtra("image", image.bitmap);
					} else if (media instanceof WXTextObject) {
						intent.putExtra("text", ((WXTextObject) media).text);
					} else if (media instanceof WXVideoObject) {
						intent.putExtra("videoUrl", ((WXVideoObject) media).videoUrl);
					} else if (media instanceof WXWebpageObject) {
						intent.putExtra("webpageUrl", ((WXWebpageObject) media).webpageUrl);
					}
				}
			}
			context.startActivity(intent);
			return true;
		}

		@Override
		public int getWXAppSupportAPI() {
			PackageInfo info = getWXPackageInfo();
			return info != null ? info.versionCode : 0;
		}

		@Override
		public boolean isWXAppInstalled() {
			return getWXPackageInfo() != null;
		}

		private PackageInfo getWXPackageInfo() {
			try {
				return context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
			} catch (PackageManager.NameNotFoundException e) {
				return null;
			}
		}
	}
}
