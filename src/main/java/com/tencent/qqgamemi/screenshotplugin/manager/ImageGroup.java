/*
 * Holds the images that share one short-date string and keeps them newest first by re-sorting
 * after every add. Groups themselves sort newest first by timeLong, which is the time of the bean
 * that created the group.
 */
package com.tencent.qqgamemi.screenshotplugin.manager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageGroup  implements Comparable<ImageGroup> {

	public String time;
	public long timeLong;
	public List<ImageBean> beans = new ArrayList<ImageBean>();

	public void addBean(ImageBean bean) {
		beans.add(bean);
		Collections.sort(beans);
	}

	public int compareTo(ImageGroup another) {
		int result = 1;
		if (another != null) {
			if (this == another) {
				result = 0;
			} else if (timeLong == another.timeLong) {
				result = 0;
			} else if (timeLong >= another.timeLong) {
				result = -1;
			}
		}
		return result;
	}

	public static ImageGroup makeNewGroup(ImageBean bean) {
		ImageGroup group = new ImageGroup();
		group.time = bean.getTime();
		group.timeLong = bean.time;
		return group;
	}

}
