/*
 * Sends screenshots and videos to QQ and WX share targets, mostly by calling the MSDK classes
 * WGPlatform and WeGameNotifyGame through reflection, so a missing class or method is caught and
 * printed or logged. A share type from ShareActionSheetDialog is first mapped to a scene string.
 * ShareImageByMSDK and ShareVideoByMSDK then send QQ scenes to reflected WGPlatform calls, or to
 * the com.tencent.gamejoy app through an Intent when the SDK is not embedded, and send WX scenes
 * to WXEventHandler. Before each WX share, isVersionEnable compares the MSDK version with
 * MIN_VERSION; when it is older, the platform observer is replaced with a wrapper. savePic,
 * getSDPath and the bitmap helpers prepare image files and thumbnail bytes, and the last saved
 * file path is kept in static state.
 */
package com.tencent.qqgamemi.screenshotplugin.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.component.utils.log.LogUtil;
import com.tencent.component.utils.thread.ThreadPool;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.qqgamemi.plugin.api.QMiApi;
import com.tencent.qqgamemi.screenshotplugin.ScreenShotPlugin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ReflectShareUtil {

	public static final String TAG = ReflectShareUtil.class.getSimpleName();

	/**
	 * Module tag passed to QMiApi.startDownLoadGameJoy when the com.tencent.gamejoy package is
	 * missing or below the required versionCode.
	 */
	public static final String MODULE_SCREENCAP_SHARE = "screenshotshare";

	
	// 模拟URL sheme 的参数
	private static final String FORM_TYPE = "FORM_TYPE";
	// Chatplugin 的静态变量
	private static final String CHATPLUGIN_SHARE_TYPE = "CHATPLUGIN_SHARE_TYPE";
	private static final String CHATPLUGIN_CONTENT_TYPE = "CHATPLUGIN_SHARE_CONTENT_TYPE";

	// 视频 分享的相关数据
	private static final String SHARE_VIDEO_IMG_URL = "SHARE_VIDEO_IMG_URL";
	private static final String SHARE_VIDEO_TITLE = "SHARE_VIDEO_TITLE";
	private static final String SHARE_VIDEO_CONTENT = "SHARE_VIDEO_CONTENT";
	private static final String SHARE_VIDEO_VID = "SHARE_VIDEO_VID";

	// Share Activity 的相关变量
	private static final String SHARE_IMG_URL = "ShareActivity_SHARE_IMG_URL";
	// 视频分享的目标地址
	private static final String SHARE_TARGET_URL = "ShareActivity_SHARE_TARGET_URL";
	// 视频分享的标题
	private static final String SHARE_TITLE = "ShareActivity_SHARE_TITLE";
	// 视频分享的内容
	private static final String SHARE_DESCRIPT = "ShareActivity_SHARE_DESCRIPT";

	// 手游宝的包名
	public static final String SHOUYOUBAO_PACKAGE_NAME = "com.tencent.gamejoy";

	/**
	 * Scene strings are matched case-insensitively against the toString() of the eQQScene or
	 * eWechatScene constants; a string that matches no constant makes the reflected share do
	 * nothing. WXScene_Circle also selects type 1 in the WXEventHandler paths.
	 */
	public static final String QQScene_QZone = "QQScene_QZone";
	public static final String QQScene_Session = "QQScene_Session";
	public static final String WXScene_Friend = "WechatScene_Session";
	public static final String WXScene_Circle = "WechatScene_Timeline";
	/**
	 * Class names resolved with Class.forName at run time. Every share method here catches the
	 * resulting exception; getShareClassObject is the exception and rethrows it.
	 */
	public static final String EQQSCENE = "com.tencent.msdk.api.eQQScene";
	public static final String EWXSCENE = "com.tencent.msdk.api.eWechatScene";
	public static final String WGPLATFORM = "com.tencent.msdk.api.WGPlatform";
	public static final String WEGAMENOTIFYGAME = "com.tencent.msdk.WeGameNotifyGame";

	/**
	 * Lowest MSDK version isVersionEnable accepts; older versions get the observer wrapper before
	 * WX shares.
	 */
	private static final String MIN_VERSION = "2.0.5";
	/**
	 * Thumbnails are scaled to exactly 150×150, so non-square images are stretched.
	 */
	private static final int THUMB_SIZE = 150;

	/**
	 * Path of the most recent PNG written by savePic; the next successful savePic deletes that
	 * file before recording its own.
	 */
	private static String newimgPath = null;
	private static String oldimgPath = null;


	/**
	 * Throws ClassNotFoundException to the caller when WGPlatform is not on the classpath.
	 */
	public static Class<?> getShareClassObject() throws Exception {
		Class<?> mClass = Class.forName(WGPLATFORM);
		return mClass;
	}

	/**
	 * Shares a link to QQ; nothing is sent when url is empty, and an empty title or desc becomes a
	 * single space. The reflected signature is WGSendToQQ(eQQScene, four Strings, int), and
	 * imgUrl.length() fills the int, so a null imgUrl throws inside the try and is only logged.
	 */
	public static void WGSendToQQ(String scene, String title, String desc,
			String url, String imgUrl) {
		try {
			if (!TextUtils.isEmpty(url)) {
				title = TextUtils.isEmpty(title) ? " " : title;
				desc = TextUtils.isEmpty(desc) ? " " : desc;
				Class<?> mClass = getShareClassObject();
				Class<?> enumClass = Class.forName(EQQSCENE);
				Class<?>[] params = { enumClass, String.class, String.class, String.class,
						String.class, int.class };
				Method method = mClass.getMethod("WGSendToQQ", params);

				// getEnumConstants() returns null for a non-enum class, and then nothing is sent;
				// otherwise the first matching constant is used and the loop stops.
				Object[] consts = enumClass.getEnumConstants();
				if (consts != null) {
					for (Object ec : consts) {
						if (ec.toString().equalsIgnoreCase(scene)) {
							method.setAccessible(true);
							method.invoke(mClass, ec, title, desc, url, imgUrl,
									imgUrl.length());
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d(TAG, "QQ分享失败！");
		}
	}

	/**
	 * Shares a local image file to QQ through WGSendToQQWithPhoto; a null path is ignored, and any
	 * reflection failure is logged.
	 */
	public static void WGSendImageToQQ(String scene, String imgPath) {
		if (imgPath != null) {
			try {
				Class<?> mClass = getShareClassObject();
				Class<?> enumClass = Class.forName(EQQSCENE);
				Class<?>[] params = { enumClass, String.class };
				Method method = mClass.getMethod("WGSendToQQWithPhoto", params);

				Object[] consts = enumClass.getEnumConstants();
				if (consts != null) {
					for (Object ec : consts) {
						if (ec.toString().equalsIgnoreCase(scene)) {
							method.setAccessible(true);
							method.invoke(mClass, ec, imgPath);
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.d(TAG, "QQ分享失败！");
			}
		}
	}

	public static void WGSendTOWX(final String scene, final String title,
			final String desc, final String tagName, final String url,
			final String imgUrl) {
		// Both url and imgUrl must be non-empty; the work runs off the UI thread because
		// getByteDataFromUrl downloads the image over the network.
		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(imgUrl)) {
			ThreadPool.runOnNonUIThread(new Runnable() {

				@Override
				public void run() {
					try {
						// A null thumbnail from a failed download makes imgDate.length throw,
						// which the catch below logs as a failed share.
						byte[] imgDate = getByteDataFromUrl(imgUrl);

						Class<?> mClass = getShareClassObject();
						Class<?> enumClass = Class.forName(EWXSCENE);
						Class<?>[] params = { enumClass, String.class,
								String.class, String.class, String.class,
								byte[].class, int.class };
						Method method = mClass.getMethod("sendToWeixinWithUrl",
								params);

						Object[] consts = enumClass.getEnumConstants();
						if (consts != null) {
							for (Object ec : consts) {
								if (ec.toString().equalsIgnoreCase(
										scene)) {
									method.setAccessible(true);
									LogUtil.d(
											TAG,
											String.format(
													"tag(title,desc,url,tagName,imgDatelen)to(%s,%s,%s,%s,%d)",
													title, desc, url, tagName,
													imgDate.length));
									method.invoke(mClass, ec, title, desc, url,
											tagName, imgDate, imgDate.length);
									break;
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.d(TAG, "微信分享失败！");
					}
				}
			});
		}
	}

	public static void sendVideoToWX(String scene, String title,
			String desc, String tagName, String url, String imgUrl) {

		// Type is 1 only for WXScene_Circle (case-insensitive) and 0 for any other non-null scene,
		// e.g. WXScene_Friend gives 0; a null scene sends nothing.
		int type = 0;
		if (scene != null) {
			if (scene.equalsIgnoreCase(WXScene_Circle)) {
				type = 1;
			}

			// On an older embedded MSDK, the observer currently held by WeGameNotifyGame is
			// wrapped in WGPlatformObserverImp and installed back before sharing;
			// getWGPlatformObserver passes null here if its reflection fails.
			if (!isVersionEnable()) {
				setObserver(new WGPlatformObserverImp(getWGPlatformObserver()));
			} 

			
			LogUtil.d(TAG, String.format("target(type,url,title,desc,imgUrl)to(%d,%s,%s,%s,%s)", type, url, title, desc, imgUrl));

			WXEventHandler.getInstance().shareVideoToWX(type, url, title, desc, imgUrl);
		}
	}

	/**
	 * Uses the same scene-to-type rule and observer step as sendVideoToWX; urlType is forwarded
	 * unchanged, and ShareImageByMSDK passes 1 with a local file path.
	 */
	public static void sendImageToWX(String scene, int urlType, String imgUrl) {


		int type = 0;
		if (scene != null) {
			if (scene.equalsIgnoreCase(WXScene_Circle)) {
				type = 1;
			}

			if (!isVersionEnable()) {
				setObserver(new WGPlatformObserverImp(getWGPlatformObserver()));
			} 

			WXEventHandler.getInstance().shareImageToWX(type, urlType, imgUrl);
		}
	}
	
	/**
	 * Bitmap variant of sendImageToWX; the bitmap is handed to WXEventHandler as it is.
	 */
	public static void sendImageToWX(String scene, Bitmap bm) {
		
		int type = 0;
		if (scene != null) {
			if (scene.equalsIgnoreCase(WXScene_Circle)) {
				type = 1;
			}

			if (!isVersionEnable()) {
				setObserver(new WGPlatformObserverImp(getWGPlatformObserver()));
			} 

			WXEventHandler.getInstance().shareImageToWX(type, bm);
		}
	}
	/**
	 * QQ scenes go through WGSendToQQ and every other mapped scene through sendVideoToWX with
	 * tagName " "; an unmapped type such as TYPE_SHARESYB yields a null scene, and nothing
	 * happens.
	 */
	public static void ShareVideoByMSDK(int shareType, String title,String desc, String url, String imgUrl) {
		
		String scene = getSceneFromShareType(shareType);
		if (scene != null) {
			if (scene.equalsIgnoreCase(QQScene_QZone) || scene.equalsIgnoreCase(QQScene_Session)) {
				WGSendToQQ(scene, title, desc, url, imgUrl);
			} else {
				sendVideoToWX(scene, title, desc, " ", url, imgUrl);
			}
		}
	}
	
	/**
	 * Maps the four ShareClickListener types to scene strings, e.g. TYPE_WXCIRCLE (3) gives
	 * WXScene_Circle; any other value, including TYPE_SHARESYB, returns null.
	 */
	public static String getSceneFromShareType(int shareType) {
		String scene = null;
		
		switch (shareType) {
		case ShareActionSheetDialog.ShareClickListener.TYPE_SHAREQQ:     
			scene = ReflectShareUtil.QQScene_Session;   // Q好友
			break;
		case ShareActionSheetDialog.ShareClickListener.TYPE_SHAREQZONE:  
			scene = ReflectShareUtil.QQScene_QZone;     // QZone
			break;
		case ShareActionSheetDialog.ShareClickListener.TYPE_WXFRIEND:   
			scene = ReflectShareUtil.WXScene_Friend;    // 微信好友
			break;
		case ShareActionSheetDialog.ShareClickListener.TYPE_WXCIRCLE: 
			scene = ReflectShareUtil.WXScene_Circle;		// 微信朋友圈
			break;
		default:
			break;
		}
		return scene;
	}
	
	public static String savePic(Bitmap b) {
		FileOutputStream fos = null;
		// The file name includes the current time in milliseconds, so saves made in different
		// milliseconds get distinct names.
		String imgPath = getSDPath() + "/" + "share_img" +System.currentTimeMillis() + ".png";
		try {
			fos = new FileOutputStream(imgPath);
			if (null != fos) {
				// PNG is lossless, so the quality argument 100 has no effect.
				b.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException e) {
			try {
				fos.close();
			} catch (IOException closeFailed) {
			}
			return null;
		}
		
		// The previous file is deleted and replaced in newimgPath only after the write succeeds.
		if (newimgPath != null) {
			File file = new File(newimgPath);
			file.delete();		
		}
		newimgPath = imgPath;
		
		return imgPath;
	}

	// 获取SD卡根目录路径，不存在时返回null
	@SuppressWarnings("deprecation")
	public static String getSDPath() {
		// Returns the external storage root as a string only when its state is MEDIA_MOUNTED,
		// otherwise null.
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory(); // 获取根目录
		}
		return sdDir != null ? sdDir.toString() : null;
	}

	public static byte[] getByteDataFromUrl(String imgUrl) {
		byte[] mThumbArray = null;
		if (!TextUtils.isEmpty(imgUrl)) {
			try {
				// Downloads and decodes the full image, scales it to a THUMB_SIZE square, recycles
				// the original and converts the thumbnail to JPEG bytes; an empty URL or an I/O
				// error returns null.
				Bitmap bmp = BitmapFactory.decodeStream(new URL(imgUrl)
						.openStream());
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
						THUMB_SIZE, true);
				bmp.recycle();
				mThumbArray = bmpToByteArray(thumbBmp, true);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return mThumbArray;
	}

	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Compresses to JPEG at quality 80 before recycling, since compress cannot run on a
		// recycled bitmap; when needRecycle is true, callers must not use bmp afterwards.
		bmp.compress(Bitmap.CompressFormat.JPEG, 80, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static boolean isQQInstanlled(Context context) {

		// Collects every installed package name and checks for com.tencent.mobileqq; a null
		// package list gives false.
		List<PackageInfo> pinfo = context.getPackageManager()
				.getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains("com.tencent.mobileqq");
	}

	public static void setObserver(WGPlatformObserver observer) {
		// Gets the WeGameNotifyGame singleton through its static getInstance and calls setObserver
		// on it; every failure is printed and swallowed, which leaves the old observer in place.
		try {
			Class<?> mClass = Class.forName(WEGAMENOTIFYGAME);

			Method mget = mClass.getMethod("getInstance");
			Object mObserver = mget.invoke(mClass);

			Method method = mClass.getMethod("setObserver",
					WGPlatformObserver.class);
			method.setAccessible(true);
			method.invoke(mObserver, observer);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static WGPlatformObserver getWGPlatformObserver() {
		WGPlatformObserver observer = null;
		// Reads the field mObserver from the same singleton. getField finds only public fields, so
		// a non-public field, a missing class or a wrong type all return null.
		try {
			Class<?> mClassWeGameNotifyGame = Class.forName(WEGAMENOTIFYGAME);

			Method mget = mClassWeGameNotifyGame.getMethod("getInstance");
			Object weGameNotifyGame = mget.invoke(mClassWeGameNotifyGame);

			Field mObserverField = mClassWeGameNotifyGame.getField("mObserver");
			observer = (WGPlatformObserver) mObserverField
					.get(weGameNotifyGame);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return observer;
	}

	public static boolean isVersionEnable() {
		boolean isEnable = true;
		// The version is checked only when the SDK is embedded; otherwise the result is true.
		if (ScreenShotPlugin.isEmbedSDK) {
			String curVersion = getMSDKVersion();
    		// Drops the last character of the reported version before comparing, e.g. "2.0.4x"
    		// becomes "2.0.4", which compares below "2.0.5" (4 − 5 = −1) and gives false.
    		curVersion = curVersion.substring(0, curVersion.length() - 1);
    		// compareVersion returns a signed difference rather than only −1, 0 or 1, so any
    		// negative result counts as older.
    		if (compareVersion(curVersion, MIN_VERSION) <= -1) {
    			isEnable = false;
    		}
    	}
		return isEnable;
	}

	/**
	 * Returns the result of WGPlatform.WGGetVersion() as a string, or null if any reflective step
	 * fails.
	 */
	public static String getMSDKVersion() {
		String version = null;
		try {
			Class<?> mClass = getShareClassObject();
			Method method = mClass.getMethod("WGGetVersion");
			version = method.invoke(mClass).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	// 逐段比较版本号：先按数字比较，再按字符串比较
	public static int compareVersion(String v1, String v2) {
		int result = 0;
// Two nulls compare equal (0); when only one side is null, that side is the smaller.
if (null != v1 || null != v2) {
	
		if (v1 == null) {
			result = -1;
		} else if (v2 == null) {
			result = 1;
		} else {
			// Segments are runs of letters and digits, so "2.0-beta" splits into 2, 0 and beta.
			String arr1[] = v1.split("[^a-zA-Z0-9]+");
			String arr2[] = v2.split("[^a-zA-Z0-9]+");
			int i;
			int minLen = Math.min(arr1.length, arr2.length);
			// The loop runs to minLen inclusive so that it reaches the index equal to the shorter
			// array's length. With equal prefixes the shorter version is then smaller, e.g. "2.0"
			// against "2.0.5" gives −1, and equal lengths give 0.
			for (i = 0; i <= minLen; i++) {
				if (i == arr1.length) {
					if (i != arr2.length) {
						result = -1;
					} else {
						result = 0;
					}
					break;
				} else if (i == arr2.length) {
					result = 1;
					break;
				}

				// A segment that is not an integer parses to Integer.MAX_VALUE, so two text
				// segments tie numerically and fall through to the string comparison below.
				int num1 = Integer.MAX_VALUE;
				try {
					num1 = Integer.parseInt(arr1[i]);

				} catch (Exception e) {

				}

				int num2 = Integer.MAX_VALUE;
				try {
					num2 = Integer.parseInt(arr2[i]);
				} catch (Exception e) {

				}

				if (num1 != num2) {
					result = num1 - num2;
					break;
				}

				// Segments that are equal as numbers can still differ as text, e.g. "05" against
				// "5" gives '0' − '5' = −5.
				int ret = arr1[i].compareTo(arr2[i]);
				if (ret != 0) {
					result = ret;
					break;
				}
			}
		}
}
		return result;
	}


	public static void ShareBySYB(Context mContext,
			int scene,
			int content_type,
			int from_type,
			String imgUrl,
			String target_url,
			String title,
			String descript) {
		// Starts the com.tencent.gamejoy share activity by its action. FLAG_ACTIVITY_NEW_TASK is
		// required because mContext may not be an Activity. The extras carry the scene, content
		// type, form type and image URL under the keys declared above.
		Intent intent = new Intent("com.tencent.gamejoy.SHARE_SYB_VIDEO");
		Log.d(TAG, "jdoe ---share");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(CHATPLUGIN_SHARE_TYPE, scene);
		intent.putExtra(CHATPLUGIN_CONTENT_TYPE, content_type);
		intent.putExtra(FORM_TYPE, from_type);
		intent.putExtra(SHARE_IMG_URL, imgUrl);
		mContext.startActivity(intent);
	}
	
	public static void ShareImageByMSDK(int shareType, String imgPath) {
		String scene = getSceneFromShareType(shareType);
		Log.d(TAG, "shareType:"+shareType+"imgPath:"+imgPath);
		if (scene != null) {
			// When the SDK is embedded, QQ scenes use the reflected WGSendToQQWithPhoto; otherwise
			// they hand off to the com.tencent.gamejoy app. Every other mapped scene goes to
			// sendImageToWX with urlType 1.
			if (scene.equalsIgnoreCase(ReflectShareUtil.QQScene_QZone) || scene.equalsIgnoreCase(ReflectShareUtil.QQScene_Session) ) {
				if (ScreenShotPlugin.isEmbedSDK) {
					ReflectShareUtil.WGSendImageToQQ(scene, imgPath);
				} else {
					// The raw share type, not the scene string, becomes the scene extra.
					shareBySYB(shareType, 3, 1,
							imgPath, "", "", ""); 
				}
			} else {
				ReflectShareUtil.sendImageToWX(scene, 1, imgPath);
			}
		}
	}
	
	// 弹出界面的方法
	private static void shareBySYB(int scene, int content_type, int from_type,
			String imgUrl, String target_url, String title,
			String descript) {
		// 如果安装游戏君
		if (isInstallGameJoy(ScreenShotPlugin.sContext)) {
			// Launching through the plugin's static context requires the package at versionCode
			// 10501 or higher; otherwise a download is started instead.
			ShareBySYB(ScreenShotPlugin.sContext, scene, content_type,
					from_type, imgUrl, target_url, title, descript);
		} else {
			QMiApi.startDownLoadGameJoy(MODULE_SCREENCAP_SHARE);
		}
	}
	


	public static boolean isInstallGameJoy(Context context) {

		boolean result = false;
		PackageManager pm = context.getPackageManager();

		try {
			// getPackageInfo throws when the package is not installed, and the empty catch turns
			// that into false.
			PackageInfo pi = pm.getPackageInfo("com.tencent.gamejoy", 0);
			if (pi != null && pi.versionCode >= 10501) {
				result = true;
			}
		} catch (Exception e) {
		}

		return result;
	}
}
