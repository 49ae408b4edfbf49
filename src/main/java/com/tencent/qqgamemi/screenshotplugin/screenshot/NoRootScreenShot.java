/*
 * Captures the game's GL surface without root through native snapshot code, using one shared
 * instance. init loads a helper library from the plugin's native library directory and registers a
 * status callback. screenshot stores the path and callback in fields, then asks the game engine to
 * start recording: NP engine directly, Cocos2d-x or Unity through notifyGameEngine code 1. When
 * the engine reports that recording has started, performSreenShot takes the GL snapshot, stops
 * recording and unregisters. When the native side calls OnStatus, the file is renamed and the
 * stored callback is told the result. init must succeed before screenshot is used.
 */
package com.tencent.qqgamemi.screenshotplugin.screenshot;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.component.utils.log.LogUtil;
import com.tencent.qqgamemi.NpEngineGameJoyAssistant;
import com.tencent.qqgamemi.plugin.api.QMiApi;
import com.tencent.qqgamemi.screenshotplugin.ScreenShotPlugin;

import java.io.File;

class NoRootScreenShot extends ScreenShotHelper {
	private static final String TAG = "NoRootScreenShotHelper";
	static{
	    // Runs once when the class is first initialized, before any native SnapshotSdk method can
	    // be called; if the library cannot be loaded, class initialization fails.
	    System.loadLibrary("MMCodecSdk");
	}
	private SnapshotSdk sdk = null;
	private ScreenShotCallback callback = null;
	private String path = null;
	/**
	 * Eager singleton: the constructor creates the only SnapshotSdk, so sdk is non-null from then
	 * on.
	 */
	private static NoRootScreenShot mInstance = new NoRootScreenShot();
	private NoRootScreenShot() {
		if(sdk == null) {
			sdk = new SnapshotSdk();
		}
	}
	static public ScreenShotHelper getInstance(){
		return mInstance;
	}
	@Override
	public boolean init() {
		final String libPath = (ScreenShotPlugin.nativeLibraryDir) + File.separator
				+ "libmmcodec-snapshot.so";
		// OnStatus reads the path and callback fields when it fires, so it always acts on the most
		// recent screenshot() request.
		boolean ret = sdk.InitSnapshot(new SnapshotSdkCallback() {
			
			public void OnStatus(int arg0, int arg1) {
				LogUtil.d(ScreenShotPlugin.TAG, "no root status-->:" + arg0);
				if(arg0 >=0) {
					if(callback != null) {
						// A non-negative status counts as success only if renamePic also finds and
						// renames the captured file.
						if (ScreenShotManager.renamePic(ScreenShotPlugin.sContext, path)) {
							callback.onSuccess();
						} else {
							callback.onFailed();
						}
					}
				} else {
					// 失败
					if(callback != null) {
						callback.onFailed();
					}
				}
			}
		}, libPath);
		LogUtil.d(ScreenShotPlugin.TAG, "NoRootScreenShot init:"+libPath+", success:"+ret);
		return ret;
	}

	@Override
	public void screenshot(String path, ScreenShotCallback callback) {
		// Each request overwrites these fields, and OnStatus and performSreenShot read them later;
		// a second request before the first finishes replaces the first one's callback.
		this.callback = callback;
		this.path = path;
		
		// For any engine other than NP engine, Cocos2d-x or Unity, nothing is registered or
		// started, so no callback fires.
		if (isNPEngine()) {
		    Log.d(ScreenShotPlugin.TAG, "--isNPEngine()");
            QMiApi.getInstance(ScreenShotPlugin.sContext).registerGameEngineCallback(recordCallback);
            int width = 100;
            int height = 100;
            float fFlow = 1f / 60f;
            NpEngineGameJoyAssistant.StartRecord(width, height, fFlow);
        } else if (QMiApi.getInstance(ScreenShotPlugin.sContext).isCocos2dx()
                || QMiApi.getInstance(ScreenShotPlugin.sContext).isUnity3d()) {
		    if (QMiApi.getInstance(ScreenShotPlugin.sContext).isCocos2dx()) {
                Log.d(ScreenShotPlugin.TAG, "--isCocos2dx()");
		    } else {
		        Log.d(ScreenShotPlugin.TAG, "--isUnity3d()");
		    }
            int width = 100;
            int height = 100;
            float fFlow = 1f / 60f;
		    
            QMiApi.getInstance(ScreenShotPlugin.sContext).registerGameEngineCallback(recordCallback);
            
            Object[] objs = {
            Integer.valueOf(width), Integer.valueOf(height), Float.valueOf(fFlow) };
           
            // Event code 1 passes the same three values, boxed, as NP engine's StartRecord gets;
            // the engine's answer comes back through recordCallback.onStartRecordVideo.
            QMiApi.getInstance(ScreenShotPlugin.sContext).notifyGameEngine(1, objs);
        }
		
	}
	/**
	 * True only for a non-empty engine type beginning with "NPEngine" (case-sensitive); null or
	 * empty gives false.
	 */
	private static boolean isNPEngine() {
        String gameEngine = QMiApi.getGameEngineType();
        return (!TextUtils.isEmpty(gameEngine)&&gameEngine.startsWith("NPEngine"));
    }
	private void performSreenShot() {
        // A failed GLSnapshot reports onFailed at once, but the steps below still run, so
        // recording is stopped and the callback removed either way.
        if (!sdk.GLSnapshot(path) && callback != null) {
            callback.onFailed();
        }

        if(isNPEngine()){
            NpEngineGameJoyAssistant.StopRecord();    //停止NpEngine录像
        }else{
            // Event code 2 pairs with code 1 above and ends recording for Cocos2d-x and Unity.
            QMiApi.getInstance(ScreenShotPlugin.sContext).notifyGameEngine(2);
        }
        // Unregistering prevents a later recording start from triggering another snapshot.
        QMiApi.getInstance(ScreenShotPlugin.sContext).unregisterGameEngineCallback(recordCallback);
	}
	/**
	 * Only the two onStartRecordVideo overloads do any work, and each of them runs
	 * performSreenShot; the other methods return 0 or do nothing.
	 */
	private QMiApi.GameEngineCallback recordCallback = new QMiApi.GameEngineCallback() {
	    public int onEndDraw() {
	        return 0;
	    }

	    public void onStartRecordVideo(long arg0) {
	        Log.d(ScreenShotPlugin.TAG, " onStartRecordVideo arg0=" + arg0);
            performSreenShot();
	    };

	    public void onStopRecordVideo() {
	        Log.d(ScreenShotPlugin.TAG, " onStopRecordVideo");
	    }

	    public void onUpdateVideoFrame() {
	    }

	    public int onBeginDraw() {
	        return 0;
	    }

	    public void onGameEnterBackground() {
	    }

	    public void onGameEnterForeground() {
	    }

	    public void onStartRecordVideo() {
	        Log.d(ScreenShotPlugin.TAG, " onStartRecordVideo");
             performSreenShot();
	    }
	};
	@Override
	public void destory() {		
		// Releases the native snapshot state; ScreenShotManager.unInitSnapshot reaches this
		// through the singleton.
		if(sdk != null) {
			Log.d(ScreenShotPlugin.TAG, " -dfadf----UninitSnapshot");
			sdk.UninitSnapshot();
		}
	}

	
}
