package com.tencent.qqgamemi.plugin.support.v6.app;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * A panel the user drags around the screen: its window follows the finger. A touch that ends
 * without moving past the touch slop is a click and calls onPanelClick.
 */
public class MovableFloatPanel extends NotFullScreenFloatPanel {

	private final int mTouchSlop;
	private float mDownRawX;
	private float mDownRawY;
	private int mDownX;
	private int mDownY;
	private boolean mMoved;

	public MovableFloatPanel(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		WindowManager.LayoutParams l = getAttributes();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownRawX = event.getRawX();
			mDownRawY = event.getRawY();
			mDownX = l.x;
			mDownY = l.y;
			mMoved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - mDownRawX;
			float dy = event.getRawY() - mDownRawY;
			if (!mMoved && Math.abs(dx) <= mTouchSlop && Math.abs(dy) <= mTouchSlop) {
				break;
			}
			mMoved = true;
			l.x = mDownX + (int) dx;
			l.y = mDownY + (int) dy;
			mWindowManager.updateViewLayout(mViewContainer, l);
			break;
		case MotionEvent.ACTION_UP:
			if (!mMoved) {
				onPanelClick();
			}
			break;
		default:
			break;
		}
		return true;
	}

	protected void onPanelClick() {
	}
}
