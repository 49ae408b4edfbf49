/*
 * Runs a screenshot plugin: the framework lifecycle callbacks fill shared static state (context,
 * plugin helper, UI controller, audio manager, shake detection), and each capture then moves step
 * by step through messages on the main-thread handler. A request posts START, which checks storage
 * and the busy flag; KACHA shows the animation and plays the shutter sound; ANIMATION_END, posted
 * by the public notifyAnimationEnd, starts the capture on a worker thread and queues QUICK after
 * 500 ms; the capture callbacks post SUCCESS or FAILED, which clear the flag and update the UI.
 * Each onStart also starts a looper thread that initialises root capture. onCreate requests share
 * rights, and the reply is stored when it arrives.
 */
package com.tencent.qqgamemi.screenshotplugin;

import TelreZo.TShareRights;
import TelreZo.TShareRightsConfRsp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.tencent.component.plugin.PluginHelper;
import com.tencent.component.utils.log.LogUtil;
import com.tencent.qqgamemi.plugin.api.QMiApi;
import com.tencent.qqgamemi.plugin.support.v6.app.SupportPlugin;
import com.tencent.qqgamemi.root.RootHelper;
import com.tencent.qqgamemi.screenshotplugin.common.Settings;
import com.tencent.qqgamemi.screenshotplugin.common.StorageSpaceNotEnoughException;
import com.tencent.qqgamemi.screenshotplugin.common.Utility;
import com.tencent.qqgamemi.screenshotplugin.manager.ImageAdapter;
import com.tencent.qqgamemi.screenshotplugin.manager.ImageManagerDialog;
import com.tencent.qqgamemi.screenshotplugin.screenshot.RootPermissionDeniedException;
import com.tencent.qqgamemi.screenshotplugin.screenshot.ScreenShotCallback;
import com.tencent.qqgamemi.screenshotplugin.screenshot.ScreenShotManager;
import com.tencent.qqgamemi.screenshotplugin.shakecap.ShakeCapHelper;
import com.tencent.qqgamemi.screenshotplugin.shakecap.ShakeCapObserver;
import com.tencent.qqgamemi.screenshotplugin.share.ProtrocolManagerCenter;
import com.tencent.qqgamemi.screenshotplugin.share.ShareRights;
import com.tencent.qqgamemi.screenshotplugin.share.WXEventHandler;
import com.tencent.qqgamemi.screenshotplugin.ui.ScreenShotAnimationDialog;
import com.tencent.qqgamemi.screenshotplugin.ui.UIController;
import com.tencent.qqgamemi.screenshotplugin.widget.PluginAlertDialog;
import com.tencent.qqgamemi.screenshotplugin.widget.QMiToast;

import java.util.Map;
import java.util.Set;

/**
 * 截图插件。onStart() 框架启动插件时的回调；onStop() 插件退出时的回调；
 *
 */
public class ScreenShotPlugin extends SupportPlugin {

	public final static String TAG = ScreenShotPlugin.class.getSimpleName();

	/**
	 * Set in onCreate; every static helper below reads it, so none of them may run before
	 * onCreate.
	 */
	public static Context sContext = null;
	public static PluginHelper sPluginHelper = null;

	private static AudioManager audioManager;

	private static ShakeCapHelper shakeHelper = null;

	/**
	 * Holds the QMiApi embed state as read in onCreate; the share-rights branch of the handler
	 * asks QMiApi again instead of reading this field.
	 */
	public static boolean isEmbedSDK = false;

	public static String nativeLibraryDir = "";

	/**
	 * Null until the first onStart thread runs; a MSG_UNINIT_NOROOT_SHOT message sent to it makes
	 * ScreenShotManager.unInitSnapshot run on that looper thread.
	 */
	public static Handler mUninitShotHandler;

	public static final int MSG_UNINIT_NOROOT_SHOT = 0;

	/**
	 * Runs on its own thread. Looper.prepare() must come before the Handler is built so that
	 * mUninitShotHandler is bound to this thread, and the final Looper.loop() keeps the thread alive
	 * to serve it. Each onStart() starts another such thread, which replaces mUninitShotHandler and
	 * ends the previous one.
	 */
	private static Runnable runnable = new Runnable() {
		public void run() {
			android.os.Looper.prepare();
			// Looper.quit may be called from another thread, so the new thread can stop the loop
			// of the thread that built the old handler.
			if (mUninitShotHandler != null) {
				mUninitShotHandler.getLooper().quit();
			}
			// A Handler built without a Looper binds to the current thread's Looper, the one
			// prepared just above.
			mUninitShotHandler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					switch (msg.what) {
					case MSG_UNINIT_NOROOT_SHOT:
						ScreenShotManager.unInitSnapshot();
						break;
					}
				}
			};

			try {
				// sleep is static, so this pauses the current thread for 350 ms before root
				// initialisation.
				Thread.currentThread().sleep(350); // 短暂等待后再初始化root
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			try {
				// If init throws, onStart and startScreenShot on the UI controller are skipped and
				// the matching dialog message is posted to the main handler instead.
				ScreenShotManager.init();
				sUIController.onStart();
				sUIController.startScreenShot();
			} catch (RootPermissionDeniedException r) {
				notifyRootPermissionDenied();
			} catch (StorageSpaceNotEnoughException s) {
				notifyStorageSpaceNoEnough();
			}
			android.os.Looper.loop();
		}
	};

	/**
	 * Run on a fresh thread by startScreenShotReal; both capture callbacks only post messages, so
	 * the results are handled on the main thread.
	 */
	private static Runnable screenshotRunnable = new Runnable() {
		public void run() {
			ScreenShotManager.screenshot(new ScreenShotCallback() {
				@Override
				public void onSuccess() {
					notifyScreenShotSuccess();
				}

				@Override
				public void onFailed() {
					notifyScreenShotFailed();
				}
			});
		}
	};

	/** UI控制器 **/
	static UIController sUIController;

	private static final int HANDLER_SCREEN_SHOT_START = 1;
	private static final int HANDLER_SCREEN_SHOT_MSG_ROOT_DENIED = 2;
	private static final int HANDLER_SCREEN_SHOT_MSG_NOT_ENOUGH_SPACE = 3;
	private static final int HANDLER_SCREEN_SHOT_KACHA = 4;
	private static final int HANDLER_SCREEN_SHOT_MSG_ANIMATION_END = 5;
	private static final int HANDLER_SCREEN_SHOT_SUCCESS = 6;
	private static final int HANDLER_SCREEN_SHOT_SAVE_NOTIFY = 7;
	private static final int HANDLER_SCREEN_SHOT_FAILED = 8;
	private static final int HANDLER_SCREEN_SHOT_QUICK = 9;

	/**
	 * Set in startScreenShot and cleared only by SUCCESS or FAILED; if neither arrives, later
	 * START requests are logged and dropped.
	 */
	private static boolean isScreenCaping = false;

	/**
	 * Bound to the main Looper, so any thread may post to it and every UI step runs on the main
	 * thread in the order posted.
	 */
	public static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_SCREEN_SHOT_START:
				startScreenShot();
				break;
			case HANDLER_SCREEN_SHOT_MSG_ROOT_DENIED:
				showDialog(sContext, R.string.title_root_permission_denied, R.string.content_root_permission_denied);
				break;
			case HANDLER_SCREEN_SHOT_MSG_NOT_ENOUGH_SPACE:
				showAlertDialog(sContext, R.string.title_no_space, R.string.screenshot_no_space, null);
				break;
			case HANDLER_SCREEN_SHOT_KACHA:
				startScreenShotAnimationAndKacha();
				break;
			case HANDLER_SCREEN_SHOT_MSG_ANIMATION_END:
				// The capture starts only after the animation reports its end, not as soon as
				// KACHA is handled.
				startScreenShotReal();
				break;
			case HANDLER_SCREEN_SHOT_SUCCESS:
				isScreenCaping = false;
				handleScreenShotSuccess();
				break;
			case HANDLER_SCREEN_SHOT_SAVE_NOTIFY:
				handleScreenShotSaveNotify();
				break;
			case HANDLER_SCREEN_SHOT_FAILED:
				isScreenCaping = false;
				handleScreenShotFailed();
				break;
			case HANDLER_SCREEN_SHOT_QUICK:
				// Arrives 500 ms after the capture thread starts and restores the screenshot
				// control whatever the capture result; SUCCESS and FAILED call startScreenShot
				// again too.
				sUIController.startScreenShot();
				break;
			// msg.obj holds the share-rights reply requested in onCreate; only the entry whose key
			// equals this app's package name, ignoring case, is used.
			case ProtrocolManagerCenter.MSG_GET_AUTH_SUC:
				TShareRightsConfRsp rsp = (TShareRightsConfRsp) msg.obj;
				if (rsp != null) {
					Map<String, TShareRights> rights = rsp.getRights();
					if (rights != null) {
						Set<String> key = rights.keySet();
						if (key != null) {
							for (String packageName : key) {
								if (packageName.equalsIgnoreCase(sContext.getApplicationContext().getPackageName())) {
									TShareRights right = rights.get(packageName);
									ShareRights mShareRight = new ShareRights(right);
									boolean isregister = false;
									// Registration is tried only when a non-empty wxAppId is
									// present; otherwise isregister stays false.
									if (mShareRight.wxAppId != null && mShareRight.wxAppId.length() > 0)
										isregister = WXEventHandler.getInstance().registerApp(sContext.getApplicationContext(),
												mShareRight.wxAppId);
									boolean isHasQQShare = false;
									// Under an embedded SDK the server flags decide; otherwise QQ
									// and WeChat both start as allowed.
									if (QMiApi.getInstance(sContext).isEmbedSDK()) {
										isHasQQShare = mShareRight.isCanShareToQQ;
									} else {
										isHasQQShare = true;
									}
									boolean isHasWeixinShare = false;
									if (QMiApi.getInstance(sContext).isEmbedSDK()) {
										isHasWeixinShare = mShareRight.isCanShareToWx;
									} else {
										isHasWeixinShare = true;
									}
									// Example: not embedded and wxAppId empty gives isregister
									// false, so WeChat is saved as false and QQ as true.
									isHasWeixinShare = isHasWeixinShare && isregister;
									ImageAdapter.saveShareAuth(sContext, mShareRight.appId, mShareRight.wxAppId, isHasWeixinShare,
											isHasQQShare);
									LogUtil.i("MainDialog", "wxAppId: " + right.wxAppId + "  appId: " + right.appId);
									// Stops at the first matching package, so any later entries
									// are not read.
									break;
								}
							}
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// The order matters: sContext must be set before Settings, UIController and the audio
		// service are set up from it.
		sContext = getContext();
		QMiApi api = QMiApi.getInstance(sContext);
		if (api.isEmbedSDK()) {
			isEmbedSDK = true;
		} else {
			isEmbedSDK = false;
		}
		nativeLibraryDir = this.myPluginInfo().nativeLibraryDir;
		sPluginHelper = getPluginHelper();
		Settings.getInstance().init(sContext);
		sUIController = UIController.getInstance(sContext);
		audioManager = (AudioManager) sContext.getSystemService(Context.AUDIO_SERVICE);

		shakeHelper = ShakeCapHelper.getInstance();
		shakeHelper.init(sContext);
		shakeHelper.registerObserver(new ShakeCapObserver() {
			@Override
			public void OnShakeCap() {
				LogUtil.d(TAG, "start shake cap");
				// A detected shake follows the UI controller's capture path rather than posting
				// START directly.
				sUIController.performScreenCap();
			}
		});
		ImageAdapter.getWX_APPID(this.getContext());
		// The reply is delivered to the handler and applied in the MSG_GET_AUTH_SUC branch.
		ProtrocolManagerCenter.sendShareAuthRequest(handler, this.getContext().getApplicationContext().getPackageName());

		try {
			// The version lookup is only logged; a missing package prints a stack trace and
			// onCreate carries on.
			PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(api.getCurrentPackageName(), 0);
			String pkgName = packageInfo.packageName;
			int versionCode = packageInfo.versionCode;
			Log.d(TAG, "alex version = " + versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	public static PluginHelper getScreenShotPluginHelper() {
		return sPluginHelper;
	}

	@Override
	public void onStart() {

		Log.d(TAG, "onStart");
		// Each call starts a new looper thread; the javadoc on runnable says how it replaces the
		// previous one.
		Thread thread = new Thread(runnable);
		thread.start();

	}

	@Override
	public void onEnterBackground() {
		Log.d(TAG, "onEnterBackground");
		super.onEnterBackground();
		sUIController.onEnterBackground();
		// Background and stop both turn the shake-capture setting off as well as pausing
		// detection.
		pauseShakeCap();
	}

	@Override
	protected void onGameResume(String gamePackageName) {
		Log.d(TAG, "onGameResume");
		super.onGameResume(gamePackageName);
		sUIController.onStart();
	}

	@Override
	public void onStop() {
		Log.d(TAG, "onStop");
		super.onStop();
		sUIController.onStop();
		pauseShakeCap();
	}

	private void pauseShakeCap() {
		// Writes false to the stored setting, so shake capture stays off until something sets it
		// again.
		Settings.getInstance().setShakeCap(false);
		shakeHelper.onPause();
	}

	public static void sendScreenShotMsg() {
		// Posts to the main handler, so it may be called from any thread; a capture already
		// running ignores it.
		handler.sendEmptyMessage(HANDLER_SCREEN_SHOT_START);
	}

	public static void sendOpenGallery() {
		try {
			// Opens any app that views images; NEW_TASK lets startActivity work from a
			// non-Activity context, and a failure such as no matching app is only logged.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setType("image/*");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			sContext.startActivity(intent);
		} catch (Exception e) {
			Log.d(TAG, "sendOpenGallery", e);
		}
	}

	/**
	 * Returns true only when the new GameJoy app is installed; if it is missing, a download prompt
	 * is shown, and if it is installed but older, an upgrade prompt is shown, both returning
	 * false.
	 */
	public static boolean canUploadorGameJoyGallery(Context context) {
		boolean isCanopen = false;
		if (!Utility.isInstallShouyoubao(context)) {
			QMiApi.getInstance(context);
			QMiApi.startDownLoadGameJoy("screenshot", "下载提示", "下载安装手游宝，玩转你的游戏截图", "稍后再说", "立即下载");
		} else if (Utility.isInstallNewGamejoy(context)) {
			isCanopen = true;
		} else {
			QMiApi.getInstance(context);
			QMiApi.startDownLoadGameJoy("screenshot", "升级提示", "升级最新手游宝，玩转你的游戏截图", "稍后再说", "立即升级");
		}
		return isCanopen;
	}

	public static void downloadGamejoy() {
		// Unlike canUploadorGameJoyGallery, this does nothing when an older GameJoy is installed.
		if (!Utility.isInstallShouyoubao(sContext)) {
			QMiApi.getInstance(sContext);
			QMiApi.startDownLoadGameJoy("screenshot");
		}
	}

	/**
	 * 打开图片管理器
	 */
	public static void openImageManager() {
		ImageManagerDialog dialog = new ImageManagerDialog(sContext);
		dialog.show();
	}

	public static void openGameJoyGallery() {
		try {
			// Starts the GameJoy screenshot gallery by its custom action; failures are only
			// logged.
			Intent intent = new Intent("com.tencent.gamejoy.action.SCREENSHOTGALLERY");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			sContext.startActivity(intent);
		} catch (Exception e) {
			Log.d(TAG, "openGameJoyGallery", e);
		}

	}

	/**
	 * 开始截屏
	 */
	private static void startScreenShot() {
		try {
			// Storage is checked before the busy flag, so low space shows its dialog even while a
			// capture runs.
			ScreenShotManager.checkStorageSpace();
		} catch (StorageSpaceNotEnoughException s) {
			notifyStorageSpaceNoEnough();
			return;
		}
		if (!isScreenCaping) {
			// The flag is set before KACHA is posted, so a second START handled in the meantime is
			// dropped.
			isScreenCaping = true;
			notifyScreenShot();
		} else {
			LogUtil.d(TAG, "not start for screencaping");
		}
	}

	/**
	 * 开始动画和音效
	 */
	private static void startScreenShotAnimationAndKacha() {
		ScreenShotAnimationDialog dialog = new ScreenShotAnimationDialog(sContext);
		dialog.show();
		playSound(sContext);
	}

	private static SoundPool lastSoundPool;

	/**
	 * The sound plays only in RINGER_MODE_NORMAL; silent and vibrate modes skip it. A new
	 * single-stream SoundPool is made on each call, and the previous call's pool is released.
	 */
	private static void playSound(Context context) {
		final int ringerMode = audioManager.getRingerMode();

		Log.d(TAG, "playSound in " + ringerMode);
		if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
			Log.d(TAG, "playSound truely");
			// A fresh pool with one stream; the sound plays in the load-complete listener, because
			// a sample cannot be played before it has loaded.
			final SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			if (lastSoundPool != null) {
				lastSoundPool.release();
			}
			lastSoundPool = soundPool;

			SoundPool.OnLoadCompleteListener listener = new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool arg0, int arg1, int arg2) {
					soundPool.play(1, 1, 1, 0, 0, 1);

				}
			};
			soundPool.setOnLoadCompleteListener(listener);
			soundPool.load(context, R.raw.kacha, 1);

		}
	}

	/**
	 * 真正的截屏处理：：：非动画
	 */
	private static void startScreenShotReal() {

		// The capture runs off the main thread, and QUICK is queued at the same moment without
		// waiting for it.
		Thread thread = new Thread(screenshotRunnable);
		thread.start();
		notifyQuickScreenShot();
	}

	/**
	 * 延迟500ms通知快速截屏
	 */
	private static void notifyQuickScreenShot() {
		handler.sendEmptyMessageDelayed(HANDLER_SCREEN_SHOT_QUICK, 500);
	}

	/**
	 * 提示root权限被拒绝
	 */
	static void notifyRootPermissionDenied() {
		// Called from the root-init thread, so the dialog is shown through the main handler.
		Message msg = new Message();
		msg.what = HANDLER_SCREEN_SHOT_MSG_ROOT_DENIED;
		handler.sendMessage(msg);
	}

	/**
	 * 提示空间不足
	 */
	static void notifyStorageSpaceNoEnough() {
		Message msg = new Message();
		msg.what = HANDLER_SCREEN_SHOT_MSG_NOT_ENOUGH_SPACE;
		handler.sendMessage(msg);
	}

	/**
	 * 截屏显示动画
	 */
	private static void notifyScreenShot() {
		LogUtil.d(TAG, "notifyScreenShot");
		handler.sendEmptyMessage(HANDLER_SCREEN_SHOT_KACHA);
	}

	public static void notifyAnimationEnd() {
		LogUtil.d(TAG, "notifyAnimationEnd and start screenshot");
        handler.sendEmptyMessage(HANDLER_SCREEN_SHOT_MSG_ANIMATION_END);
	}

	/**
	 * 处理截图成功，负责UI流畅的处理（如出现预览框，提醒开启下一次截图）
	 */
	static void notifyScreenShotSuccess() {
		LogUtil.d(TAG, "notifyScreenShotSuccess");
		handler.sendEmptyMessage(HANDLER_SCREEN_SHOT_SUCCESS);
	}

	/**
	 * 通知显示保存提示
	 */
	public static void notifySaveNotify() {
		LogUtil.d(TAG, "notifySaveNotify");
		handler.sendEmptyMessage(HANDLER_SCREEN_SHOT_SAVE_NOTIFY);
	}

	/**
	 * 通知截图失败
	 */
	static void notifyScreenShotFailed() {
		LogUtil.d(TAG, "notifyScreenShotFailed");
		handler.sendEmptyMessage(HANDLER_SCREEN_SHOT_FAILED);
	}

	private static void handleScreenShotFailed() {
		// Shows the failure toast and brings the screenshot control back.
		showToast(sContext, R.string.screenshot_failed);
		sUIController.startScreenShot();
	}

	private static void handleScreenShotSuccess() {
		LogUtil.d(TAG, "screenshot success");
		// The flag reads as true when never stored. Example: on first start the preview icon is
		// shown even if GoToEdit is on; later, GoToEdit true opens the preview dialog.
		if (getFirstStartPluginFlag()) {
			sUIController.startPreviewIcon();
		} else {
			boolean isgotoedit = Settings.getInstance().getGoToEdit();
			if (isgotoedit) {
				sUIController.startPreviewDialog();
			} else {
				sUIController.startPreviewIcon();
			}
		}
		// Both branches end by restoring the screenshot control and playing the preview animation.
		sUIController.startScreenShot();
		sUIController.startPreviewAnimation();
	}

	private static boolean getFirstStartPluginFlag() {
		// Reads key isFirstStart from the private screenplugin preferences; this file only reads
		// it and never writes it.
		boolean isFirstStart = sContext.getSharedPreferences("screenplugin", Context.MODE_PRIVATE).getBoolean("isFirstStart", true);
		return isFirstStart;
	}

	private static void handleScreenShotSaveNotify() {
		LogUtil.d(TAG, "handleScreenShotSaveNotify");
		sUIController.startSaveNotify();
	}

	private static void showToast(Context context, int msgId) {
		QMiToast toast = QMiToast.makeText(context, context.getResources().getString(msgId), QMiToast.LENGTH_LONG);
		toast.show();
	}

	private static void showDialog(Context context, int titleId, int msgId) {
		// Plugin helper version 9 or higher shows the root alert through RootHelper; lower
		// versions use the plugin's own alert dialog.
		if (getScreenShotPluginHelper().currentVersion() >= 9) {
			String title = context.getResources().getString(titleId);
			String msg = context.getResources().getString(msgId);
			RootHelper.showRootAlertDialog(title, msg);
		} else {
			showAlertDialog(context, titleId, msgId, null);
		}
	}

	/**
	 * Turns the resource ids into strings and passes them to the String overload.
	 */
	private static void showAlertDialog(Context context, int title, int message, DialogInterface.OnClickListener positiveButtonClickListener) {
		Resources r = context.getResources();
		showAlertDialog(context, r.getString(title), r.getString(message), positiveButtonClickListener);
	}

	private static void showAlertDialog(Context context, String title, String message, DialogInterface.OnClickListener positiveButtonClickListener) {
		PluginAlertDialog mAlertDialog = createAlertDialog(context, title, message, positiveButtonClickListener);
		mAlertDialog.show();
	}

	private static PluginAlertDialog createAlertDialog(Context context, String title, String message,
			DialogInterface.OnClickListener positiveButtonClickListener) {
		// Builds a dialog with title, message and one positive button labelled from
		// R.string.got_it.
		PluginAlertDialog.Builder builder = new PluginAlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.got_it, positiveButtonClickListener);
		return builder.create();
	}
}
