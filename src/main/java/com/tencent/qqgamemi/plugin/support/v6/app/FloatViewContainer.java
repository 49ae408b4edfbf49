/*
 * A FrameLayout that holds one content view for a FloatPanel and passes key and touch events to
 * its listener first. A down touch that lands outside the content child, allowing 5 pixels of
 * slop, calls onTouchOutside and is consumed. Each setContentView removes the previous content
 * before adding the new view.
 */
package com.tencent.qqgamemi.plugin.support.v6.app;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

class FloatViewContainer extends FrameLayout {
    private FloatContainerListener mListener;

    public FloatViewContainer(Context context) {
        super(context);
    }

    public void setFloatContainerListener(FloatContainerListener listener) {
        this.mListener = listener;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return this.mListener != null && this.mListener.dispatchKeyEvent(event)?true: super.dispatchKeyEvent(event);
    }

    /**
     * Checks the point against the child's size measured from the container's origin. For a
     * 200x100 child, x = 205 counts as inside and x = 206 as outside. With no child, no point is
     * ever outside.
     */
    private boolean isOutOfBounds(int x, int y) {
        View child = this.getWrappedChild();
        return child != null && (x < -5 || y < -5 || x > child.getWidth() + 5 || y > child.getHeight() + 5);
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Only a down is tested. An outside touch is consumed and not dispatched further.
        if(this.mListener != null && action == MotionEvent.ACTION_DOWN) {
            int x = (int)ev.getX();
            int y = (int)ev.getY();
            if(this.isOutOfBounds(x, y)) {
                this.mListener.onTouchOutside();
                return true;
            }
        }

        return this.mListener != null && this.mListener.dispatchTouchEvent(ev)?true: super.dispatchTouchEvent(ev);
    }

    /**
     * The layout is inflated directly into this container, which becomes its parent.
     */
    public void setContentView(int layoutResID) {
        this.removeAllViews();
        LayoutInflater.from(this.getContext()).inflate(layoutResID, this);
    }

    public void setContentView(View view) {
        ViewGroup.LayoutParams l = view.getLayoutParams();
        if(l == null) {
            // A view without its own params fills the container.
            l = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }

        this.setContentView(view, l);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        this.removeAllViews();
        this.addView(view, params);
    }

    /**
     * Returns the first child as the content, or null when the container is empty.
     */
    public View getWrappedChild() {
        return this.getChildCount() <= 0?null: this.getChildAt(0);
    }

    public interface FloatContainerListener {
        void onTouchOutside();

        boolean dispatchKeyEvent(KeyEvent event);

        boolean dispatchTouchEvent(MotionEvent event);
    }
}
