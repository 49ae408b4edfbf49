/*
 * Chooses a capture strategy, builds file names and post-processes captured images. init must run
 * first: it chooses the no-root helper only when running as the embedded SDK in an NP engine,
 * Cocos2d-x or Unity game and native init succeeds, and otherwise the root helper. It then checks
 * root access and free space, either of which may throw, and creates the save folder. screenshot
 * names the file with a timestamp plus .png or .bmp according to the mode and passes it to the
 * helper. renamePic and saveBitmap add the current package name and a rotation tag to the file
 * name.
 */
package com.tencent.qqgamemi.screenshotplugin.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.tencent.component.utils.log.LogUtil;
import com.tencent.qqgamemi.plugin.api.QMiApi;
import com.tencent.qqgamemi.root.RootHelper;
import com.tencent.qqgamemi.screenshotplugin.ScreenShotPlugin;
import com.tencent.qqgamemi.screenshotplugin.common.CommonData;
import com.tencent.qqgamemi.screenshotplugin.common.Settings;
import com.tencent.qqgamemi.screenshotplugin.common.StorageSpaceNotEnoughException;
import com.tencent.qqgamemi.screenshotplugin.common.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ScreenShotManager {
	/**
	 * Free space in MB below which checkStorageSpace throws: 4.9 MB available throws, 5.0 passes.
	 */
	private static final int AVAILABLE_SPACE_REFUSE_RECORD = 5;//MB
	private static final String PIC_POSTFIX_BMP = ".bmp";
	private static final String PIC_POSTFIX_PNG = ".png";
	
	private final static String SAVE_PATH_POSTFIX = "Tencent" + File.separator + "shouyoubao" + File.separator + "ScreenShot" + File.separator;
	/**
	 * Computed once when the class loads, and ends with a separator so a file name can be appended
	 * directly.
	 */
	private static final String savePath = CommonData.getSdcardPath() + File.separator + SAVE_PATH_POSTFIX;
	
	
	/**
	 * Starts true until init decides; it selects the .png or .bmp suffix in screenshot and whether
	 * unInitSnapshot releases native state.
	 */
	public static boolean isRootScreenShotInit = true;
	/**
	 * Set only by init, at its end.
	 */
	private static ScreenShotHelper helper = null; 

	/**
	 * 截屏
	 */
	public static void screenshot(ScreenShotCallback callback){
		String picName = null;
		// Root mode writes a PNG with screencap; no-root mode uses .bmp, the input saveBitmap
		// converts.
		if(isRootScreenShotInit) {
			picName = savePath+getPicName() + PIC_POSTFIX_PNG;
		} else {
			picName = savePath + getPicName() + PIC_POSTFIX_BMP;
		}
		helper.screenshot(picName, callback);
	}
	
	public static void unInitSnapshot() {
		//没有root时才需要调用
		if(!isRootScreenShotInit) {
			// makeScreenShotHelper(false) returns the singleton, so this releases the same native
			// state init set up.
			ScreenShotHelper tempHelper = ScreenShotHelper.makeScreenShotHelper(false);
			tempHelper.destory();
		}
	}

	private static String getPicName(){
		// Gives a 14-digit name to the second, so two captures within one second get the same
		// name.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date();
		return formatter.format(curDate);
	}
	/**
	 * 修改图片名称
	 */
	public static boolean renamePic(Context context, String picPath) {
		boolean isSucess = false;
		File file = new File(picPath);
		// When the file is missing, nothing is renamed, scanned or recorded, and false is
		// returned.
		if(file.exists()) {
		    QMiApi api = QMiApi.getInstance(context);
			String newFileName = null;
		    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
		    int rotation = wm.getDefaultDisplay().getRotation();
		    if (wm != null) {
		        Log.d("rubin", "rubin rotation:" + rotation);
		        // At rotation 0 the name gains "_rt0": for example ".../X.png" in package p
		        // becomes ".../X_p_rt0.png", and at any other rotation ".../X_p.png".
		        if (rotation == 0) {
		            newFileName = file.getParent() + File.separator + getFileNamePrefix(file.getName()) +  "_" + api.getCurrentPackageName() + "_rt0" + getFileNameSuffix(file.getName());    // 写入屏幕方向和pkg信息
		        }
		        else {
		            newFileName = file.getParent() + File.separator + getFileNamePrefix(file.getName()) +  "_" + api.getCurrentPackageName() + getFileNameSuffix(file.getName());
		        }
		    }
			File newFile  = new File(newFileName);
		    // If renameTo fails, the file keeps its old name and the media scan and Settings
		    // update are skipped.
		    isSucess = file.renameTo(newFile);
		    if (isSucess) {
		        // Scanning lets media apps see the new file; the scan runs asynchronously and its
		        // result is only logged.
		        scanSDCardForMedia(context, newFile.getPath().toString());
                Settings.getInstance().setCurrentScreenShotPath(newFileName);//记录最后一个截屏的路径
		    }
		    
		} 
		return isSucess;
	}
	/**
	 * 将bmp文件转换成png
	 * @param bmpFileName
	 */
	public static void saveBitmap(Context context, String bmpFileName) {
		// Writes a PNG whose name is tagged "_noroot" (and "_rt0" at rotation 0), then deletes the
		// BMP. If the BMP cannot be decoded or the PNG not written, the BMP stays and the unfinished
		// PNG is deleted. PNG ignores the quality value 100.
		File bmpFile = new File(bmpFileName);
        QMiApi api = QMiApi.getInstance(context);
		if(bmpFile.exists()) {
			String pngFileName = null;
		    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
		    int rotation = wm.getDefaultDisplay().getRotation();
		    if (wm != null) {
		        Log.d("rubin", "rubin rotation:" + rotation);
		        if (rotation == 0) {
		            pngFileName = bmpFile.getParent() + File.separator + getFileNamePrefix(bmpFile.getName()) +  "_" + api.getCurrentPackageName() + "_noroot_rt0" + ".png";
		        }
		        else {
		            pngFileName = bmpFile.getParent() + File.separator + getFileNamePrefix(bmpFile.getName()) +  "_" + api.getCurrentPackageName() + "_noroot" + ".png";
		        }
		    }
		    Log.d(ScreenShotPlugin.TAG, "rubin no rootshot path" + pngFileName);
			
			Bitmap bitmap = BitmapFactory.decodeFile(bmpFileName);
			File pngFile = new File(pngFileName);
			boolean saved = false;
		    try {    
		        FileOutputStream out = new FileOutputStream(pngFile);    
		        try {
		            if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {    
		                out.flush();    
		                saved = true;
		            }    
		        } finally {
		            out.close();    
		        }
		    } catch (FileNotFoundException e) {    
		        e.printStackTrace();    
		    } catch (IOException e) {    
		        saved = false;
		        e.printStackTrace();    
		    }    
		    if(!saved) {
		    	pngFile.delete();
		    } else if(bmpFile.isFile()) {
		    	bmpFile.delete();
		    }
		}
	}
	private static String getFileNamePrefix(String fileName) {
        // Keeps the name up to the last dot: "abc.png" gives "abc". A name without a dot throws.
        return fileName.substring(0, fileName.lastIndexOf("."));
    }
	private static String getFileNameSuffix(String fileName) {
        // Keeps the text from the last dot onward, dot included: "abc.png" gives ".png".
        return fileName.substring(fileName.lastIndexOf("."));
    }
    private static void scanSDCardForMedia(Context context, String path) {
        // With null MIME types, the scanner infers the type from the file extension.
        MediaScannerConnection.scanFile(context, new String[] { path }, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(final String scanPath, Uri uri) {
                        Log.i(ScreenShotPlugin.TAG, "Scanned " + scanPath + ":");
                        Log.i(ScreenShotPlugin.TAG, "-> uri=" + uri);
                    }
                });
    }
	
	public static String getSavePath() {
		return savePath;
	}

	public static void init() {
	    boolean isRoot = false;
	    LogUtil.d(ScreenShotPlugin.TAG, "rubin ---1.1-- init");
	    ScreenShotHelper tempHelper = null;
		// The no-root path is considered only when running as the embedded SDK.
		if(ScreenShotPlugin.isEmbedSDK) {
			//是否是np引擎,cocos2dx或者unity3d,非以上情况则需要root截屏
		    if(isNPEngine() || QMiApi.getInstance(ScreenShotPlugin.sContext).isCocos2dx() || QMiApi.getInstance(ScreenShotPlugin.sContext).isUnity3d()){
		    	LogUtil.d(ScreenShotPlugin.TAG, "embedSDK, try to no root screenshot");
		    	//初始化非root截屏能力
		    	isRoot = false;
		    	tempHelper = ScreenShotHelper.makeScreenShotHelper(false);
		    	// A false result here moves on to the root path below.
		    	boolean ret = tempHelper.init();
		    	//如果初始化失败，需要切换到root截屏方式
		    	if(!ret) {
		    		LogUtil.d(ScreenShotPlugin.TAG, "try to no root screenshot failed, try to root screenshot");
		    		isRoot = true;
		    	} 
		    } else {
		    	LogUtil.d(ScreenShotPlugin.TAG, "is sdk but not u3d/cocos2d/engine, try to root screenshot");
		    	isRoot = true;
		    }
		} else {
			LogUtil.d(ScreenShotPlugin.TAG, "no sdk, try to root screenshot");
			isRoot = true;
		}
		//切换到root截屏
		if(isRoot) {
			isRootScreenShotInit = true;
			LogUtil.d(ScreenShotPlugin.TAG, "start root screenshot");
			tempHelper = ScreenShotHelper.makeScreenShotHelper(true);
	    	tempHelper.init();
	    	// Throws the unchecked RootPermissionDeniedException when root is unavailable; by then
	    	// isRootScreenShotInit is true, but helper has not yet been replaced and the folder is
	    	// not yet created.
	    	checkRootPermission();
		} else {
			isRootScreenShotInit = false;
		}
		helper = tempHelper;
		// Throws when external storage is missing or has less than 5 MB free, so the folder below
		// is then not created.
		checkStorageSpace();
		File file = new File(savePath);
		if(!file.exists()) {
			Log.d(ScreenShotPlugin.TAG, "mkdirs:" + savePath);
			// The result of mkdirs is not checked.
			file.mkdirs();
		}
		
	}
	/**
	 * Only logs the mode it matches, tested in order: Unity at version 9 or higher, Cocos2d-x at
	 * 15 or higher when supported, then NP engine at 9 or higher.
	 */
	private void setAgent(boolean rootEnable, boolean sdkEnable) {
	    QMiApi mApi = QMiApi.getInstance(ScreenShotPlugin.sContext);

	    if(sdkEnable && ScreenShotPlugin.getScreenShotPluginHelper().currentVersion() >= 9 && mApi.isUnity3d()){
	        LogUtil.i(ScreenShotPlugin.TAG, "rubin use sdk record(u3d) mode ");
	    }
	    else if(sdkEnable &&  ScreenShotPlugin.getScreenShotPluginHelper().currentVersion() >= 15
	            && isSupportCocos2dx(ScreenShotPlugin.sContext, QMiApi.getGameEngineType())) {
	        LogUtil.i(ScreenShotPlugin.TAG, "rubin use sdk record(cocos2dx) mode ");
	    }
	    else if(sdkEnable && ScreenShotPlugin.getScreenShotPluginHelper().currentVersion() >= 9 && isNPEngine()) {
	        LogUtil.i(ScreenShotPlugin.TAG, "rubin use sdk record(np) mode ");
	    }
	}
	public boolean isSupportNPEngine(String gameEngineType) {
        if(gameEngineType != null) {
            String truncateGameEngineType = gameEngineType;
            // Lowercases the type and strips "_" and "-", then looks for "npengine" anywhere:
            // "NP_Engine-X" becomes "npenginex" and matches, where the prefix check in isNPEngine
            // would not.
            if(truncateGameEngineType.toLowerCase().replace("_", "").replace("-", "").indexOf("npengine")>=0){
               return true;        
            }   
        }
        return false;
    }
	private static boolean isNPEngine() {
        String gameEngine = QMiApi.getGameEngineType();
        return (!TextUtils.isEmpty(gameEngine)&&gameEngine.startsWith("NPEngine"));
    }
	public static void checkRootPermission() throws RootPermissionDeniedException {
		// Uses RootHelper whatever the plugin version, unlike RootUtil.isRoot.
		final boolean isRoot = RootHelper.isRoot();
		if (!isRoot) {
			throw new RootPermissionDeniedException("cannot get root permission!");
		}
	}
	private boolean isSupportCocos2dx(Context contect, String gameEngineType) {
        boolean isSupportCocos2dx = false;
        
        if (QMiApi.getInstance(contect).isCocos2dx()) {
            // Above version 9 any Cocos2d-x game is accepted; at 9 or below the engine type must
            // name a 2.x release.
            if (ScreenShotPlugin.getScreenShotPluginHelper().currentVersion() > 9) {
                isSupportCocos2dx = true;
            }
            else {
                /** cocos2dx version 2.x ***/
                if (gameEngineType != null) {
                    String oldGameEngieType = gameEngineType;
                    String truncateGameEngineType = gameEngineType;
                    // Strips engine names and separators, then tests the leading character:
                    // "Cocos2d-x 2" becomes "2" and is accepted, while "cocos2dx_3" becomes "3"
                    // and is rejected.
                    truncateGameEngineType  =  truncateGameEngineType  .toLowerCase().replace("cocos2dx", "").replace("cocos2d-x", "").replace("cocos2d", "").replace("_", "").replace("-", "").trim();
                    if (truncateGameEngineType.startsWith("2")) {
                        isSupportCocos2dx = true;
                    } else {
                        LogUtil.e(ScreenShotPlugin.TAG, "not support cocos2dx version :" + truncateGameEngineType + " | gameEngineType:" + oldGameEngieType);
                    }
                } else {
                    LogUtil.e(ScreenShotPlugin.TAG, "not support cocos2dx version [" + "gameEngineType is empty" + "]");
                }
            }
        }
        
        return isSupportCocos2dx;
    }
	public static void checkStorageSpace() throws StorageSpaceNotEnoughException {
		boolean isExternalAvailable = Utility.isExternalAvailable();
		boolean isSpaceNotEnough = true;
		if (isExternalAvailable) {
			double externalAvailableSpaceInMB = Utility.getExternalAvailableSpaceInMB();
			// Compares megabytes with the 5 MB limit.
			isSpaceNotEnough = externalAvailableSpaceInMB < AVAILABLE_SPACE_REFUSE_RECORD;
			if (isSpaceNotEnough) {
				throw new StorageSpaceNotEnoughException("external storage space is only"+externalAvailableSpaceInMB+"M!");
			}
		} else {
			// With no external storage, the check throws whatever the free space is.
			throw new StorageSpaceNotEnoughException("external storage not available!");
		}
	}
    
}
