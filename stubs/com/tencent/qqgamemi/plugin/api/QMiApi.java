// Stand-in for the plug-in host's API (QMiApi) and, through it, the game engine the host is embedded in.
//
// Host settings, plain static fields that the host example and tests set before starting the plug-in:
//   QMiApi.embedSDK        - the host is the SDK embedded in a game (default false)
//   QMiApi.gameEngineType  - the game's engine, e.g. "NPEngine", "cocos2d-x-2.2", "Unity3D" (default null)
//   QMiApi.gamePackageName - the game's package name (default null: the context's package name)
//   QMiApi.uin             - the signed-in user number (default 0)
//
// The game engine: notifyGameEngine(1, {width, height, frameRate}) starts recording and the engine
// then calls onStartRecordVideo() on every registered callback; notifyGameEngine(2) stops it and
// the engine calls onStopRecordVideo(). Callbacks are called synchronously on the calling thread.
package com.tencent.qqgamemi.plugin.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Arrays;

public class QMiApi {

	private static final String TAG = "QMiApi";

	public static final int ENGINE_CMD_START_RECORD = 1;
	public static final int ENGINE_CMD_STOP_RECORD = 2;

	public static boolean embedSDK = false;
	public static String gameEngineType = null;
	public static String gamePackageName = null;
	public static long uin = 0;

	private static QMiApi sInstance;
	private static final ArrayList<GameEngineCallback> sEngineCallbacks = new ArrayList<GameEngineCallback>();

	private Context mContext;

	private QMiApi() {
	}

	/**
	 * One instance per process; it keeps the application context of the latest caller.
	 */
	public static synchronized QMiApi getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new QMiApi();
		}
		if (context != null) {
			sInstance.mContext = context.getApplicationContext();
		}
		return sInstance;
	}

	public boolean isEmbedSDK() {
		return embedSDK;
	}

	public String getCurrentPackageName() {
		if (gamePackageName != null) {
			return gamePackageName;
		}
		return mContext.getPackageName();
	}

	public long getUin() {
		return uin;
	}

	/**
	 * The host's own floating entry is hidden; the stand-in has none, so it only logs.
	 */
	public void hideScrollQMi() {
		Log.i(TAG, "hideScrollQMi");
	}

	public static String getGameEngineType() {
		return gameEngineType;
	}

	public boolean isCocos2dx() {
		return gameEngineType != null && gameEngineType.toLowerCase().startsWith("cocos2d");
	}

	public boolean isUnity3d() {
		return gameEngineType != null && gameEngineType.toLowerCase().startsWith("unity");
	}

	/**
	 * The download prompt for the companion app, naming only the module that asks for it.
	 */
	public static void startDownLoadGameJoy(String module) {
		showDownloadDialog(module, null, module, null, null);
	}

	public static void startDownLoadGameJoy(String module, String title, String content, String cancelText, String okText) {
		showDownloadDialog(module, title, content, cancelText, okText);
	}

	private static void showDownloadDialog(final String module, String title, String content, String cancelText, String okText) {
		Context context = sInstance.mContext;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setMessage(content);
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i(TAG, "download companion app for module " + module);
			}
		};
		if (okText != null) {
			builder.setPositiveButton(okText, okListener);
		} else {
			builder.setPositiveButton(android.R.string.ok, okListener);
		}
		if (cancelText != null) {
			builder.setNegativeButton(cancelText, null);
		} else {
			builder.setNegativeButton(android.R.string.cancel, null);
		}
		AlertDialog dialog = builder.create();
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	public void registerGameEngineCallback(GameEngineCallback callback) {
		synchronized (sEngineCallbacks) {
			sEngineCallbacks.add(callback);
		}
	}

	public void unregisterGameEngineCallback(GameEngineCallback callback) {
		synchronized (sEngineCallbacks) {
			sEngineCallbacks.remove(callback);
		}
	}

	public void notifyGameEngine(int cmd) {
		notifyGameEngine(cmd, null);
	}

	public void notifyGameEngine(int cmd, Object[] args) {
		dispatchGameEngine(cmd, args);
	}

	/**
	 * The game engine's side of a command; NpEngineGameJoyAssistant sends its commands here too.
	 * Callbacks are called on a copy of the list, so one may unregister itself while called.
	 */
	public static void dispatchGameEngine(int cmd, Object[] args) {
		Log.i(TAG, "game engine command " + cmd + " " + Arrays.toString(args));
		GameEngineCallback[] callbacks;
		synchronized (sEngineCallbacks) {
			callbacks = sEngineCallbacks.toArray(new GameEngineCallback[sEngineCallbacks.size()]);
		}
		for (GameEngineCallback callback : callbacks) {
			if (cmd == ENGINE_CMD_START_RECORD) {
				callback.onStartRecordVideo();
			} else if (cmd == ENGINE_CMD_STOP_RECORD) {
				callback.onStopRecordVideo();
			}
		}
	}

	/**
	 * What the game engine calls on a plug-in.
	 */
	public interface GameEngineCallback {
		int onBeginDraw();

		int onEndDraw();

		void onUpdateVideoFrame();

		void onStartRecordVideo();

		void onStartRecordVideo(long time);

		void onStopRecordVideo();

		void onGameEnterBackground();

		void onGameEnterForeground();
	}
}
