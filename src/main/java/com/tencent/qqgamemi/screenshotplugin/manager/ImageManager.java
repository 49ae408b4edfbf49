/*
 * A singleton model of the screenshots saved in a fixed folder on external storage.
 * scanAllLocalImageInfos rebuilds the group list from scratch: each image file becomes an
 * ImageBean, which is filed into the ImageGroup whose date string matches. Groups are then sorted
 * newest first and observers are notified. Index accessors serve list adapters. delete removes a
 * bean and its file but notifies no one, so callers refresh themselves.
 */
package com.tencent.qqgamemi.screenshotplugin.manager;

import android.text.TextUtils;

import com.tencent.component.utils.log.LogUtil;
import com.tencent.qqgamemi.screenshotplugin.common.CommonData;
import com.tencent.qqgamemi.screenshotplugin.common.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

public class ImageManager extends Observable {

	private static final String TAG = ImageManager.class.getSimpleName();

	private static final String SAVE_PATH_POSTFIX = "Tencent" + File.separator
			+ "shouyoubao" + File.separator + "ScreenShot" + File.separator;

	/**
	 * The folder path is computed once, when the class loads.
	 */
	private static final String savePath = CommonData.getSdcardPath()
			+ File.separator + SAVE_PATH_POSTFIX;

	private static ImageManager mInstance = null;

	public static ImageManager getInstance() {
		if (mInstance == null) {
			synchronized (ImageManager.class) {
				if (mInstance == null) {
					mInstance = new ImageManager();
				}
			}
		}
		return mInstance;
	}

	private List<ImageGroup> groups = new ArrayList<ImageGroup>();

	private ImageManager() {

	}

	public void scanAllLocalImageInfos() {
		LogUtil.d(TAG, "scanAllLocalImageInfos");
		groups.clear();
		File root = new File(savePath);
		File[] files = root.listFiles();
		// If listFiles returns null because the folder is missing or unreadable, the list stays
		// empty and observers are not notified.
		if (files != null) {
			ImageBean bean;
			for(File each : files) {
				if (!isValidate(each)) {
					continue;
				}
				bean = ImageBean.makeNewBean(each);
				if (bean != null) {
					addImageBean(bean);
				}
			}
			Collections.sort(groups);
			setChanged();
			notifyObservers();
		}
	}

	private boolean isValidate(File file) {
		if (file != null && file.exists() && file.isFile()) {
			String postfix = Utility.getpostfix(file.getName());
			// The suffix must equal one of these exact lowercase strings.
			if (postfix.equals(".png")
					|| postfix.equals(".jpg")
					|| postfix.equals(".jpeg")
					|| postfix.equals(".bmp")) {
				return true;
			}
		}
		return false;
	}

	private void addImageBean(ImageBean bean) {
		ImageGroup group = addGroup(bean);
		if (group != null) {
			group.addBean(bean);
		}
	}

	public boolean delete(ImageBean bean) {
		if (bean != null) {
			ImageGroup group = getGroup(bean);
			if (group != null) {
				group.beans.remove(bean);
				if (!TextUtils.isEmpty(bean.path)) {
					File file = new File(bean.path);
					// The bean leaves its group even when the path is empty or the file deletion
					// fails; the return value reports only the file deletion.
					return file.delete();
				}
			}
		}
		return false;
	}

	private ImageGroup addGroup(ImageBean bean) {
		// At most one group exists per date string; a new group is created only when none matches.
		ImageGroup group = getGroup(bean);
		if (group == null) {
			group = ImageGroup.makeNewGroup(bean);
			if (group != null) {
				groups.add(group);
			}
		}
		return group;
	}
	/**
	 * A linear search on the bean's date string that returns null when no group matches.
	 */
	private ImageGroup getGroup(ImageBean bean) {
		String time = bean.getTime();
		ImageGroup group = null;
		for (ImageGroup each : groups) {
			if (each.time.equals(time)) {
				group = each;
				break;
			}
		}
		return group;
	}

	public int getGroupCount() {
		return groups.size();
	}

	/**
	 * Uses ArrayList.get, so an out-of-range index throws IndexOutOfBoundsException.
	 */
	public ImageGroup getGroup(int i) {
		return groups.get(i);
	}

	public List<ImageBean> getBeansInGroup(int i) {
		ImageGroup group = getGroup(i);
		return group.beans;
	}

	public int getBeanCountInGroup(int i) {
		ImageGroup group = getGroup(i);
		return group.beans.size();
	}

	public ImageBean getBeanInGroup(int i, int j) {
		ImageGroup  group = getGroup(i);
		return group.beans.get(j);
	}

}
