// Stand-in for the plug-in host's view of a plug-in's float panel manager.
package com.tencent.qqgamemi.plugin.ui;

public interface IFloatViewManager {

	int getFloatViewSize();

	int getVisibleFloatViewSize();

	boolean isFront();

	void finishAllFloatViews();
}
