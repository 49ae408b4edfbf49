/*
 * Hosts an activity-like panel in a floating system-alert window. The constructor builds a
 * FloatViewContainer, records the screen size and sets default window attributes, and show() adds
 * the container to the WindowManager the first time it runs. Lifecycle entry points such as
 * dispatchOnCreate, show, hide and finish are sent to the main thread through runOnUIThread. Each
 * on* hook must call super so mCalled gets set, or checkSuperMethodCalled throws. Show, hide and
 * finish report to the default FloatViewManager. The container passes key and touch events back
 * here, and dialogs are cached per id until onDestroy dismisses them.
 */
package com.tencent.qqgamemi.plugin.support.v6.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tencent.component.utils.log.LogUtil;
import com.tencent.qqgamemi.plugin.support.v6.app.dialog.SupportDialog;

public class FloatPanel implements KeyEvent.Callback, FloatViewContainer.FloatContainerListener {
    private static final String TAG = "FloatPanel";
    /**
     * Cleared before each lifecycle hook runs and set by the base implementation, so its value
     * afterwards shows whether the subclass called super.
     */
    private volatile boolean mCalled;
    /**
     * Set only by mCreateAction, after onCreate has returned with super called.
     */
    private boolean mCreated;
    /**
     * True while the panel is meant to be visible. Hide clears it but keeps the container in the
     * window.
     */
    private boolean mShowing;
    private boolean mFinished;
    /**
     * True while the container is added to the WindowManager. finishInner clears it, so a later
     * show adds the container again.
     */
    private boolean mAttatched;
    private FloatViewIntent mIntent;
    private LayoutInflater mLayoutInflater;
    private SparseArray<ManagedDialog> mManagedDialogs;
    private volatile boolean mFinishOnTouchOutside;
    private OnKeyListener mOnKeyListener;
    private Intent mResultData;
    /**
     * Read only when showInner adds the container. Later edits through setAttributes or
     * setFinishOnTouchOutside therefore take effect only on the next add.
     */
    private final WindowManager.LayoutParams mWindowAttributes = new WindowManager.LayoutParams();
    /**
     * Starts at 0, which equals RESULT_CANCELED, so a panel that never calls setResult reports a
     * cancel.
     */
    private int mResultCode = 0;
    private Context mContext;
    private FloatViewManager mPluginViewManager;
    private Handler mUIHandler;
    FloatViewContainer mViewContainer;
    WindowManager mWindowManager;
    private DisplayMetrics mDisplayMetrics;
    /**
     * Captured once in the constructor from the default display and not refreshed later.
     */
    int mScreenWidth;
    int mScreenHeight;

    public static final int RESULT_CANCELED = 0;
    /**
     * Same value as Activity.RESULT_OK, so result codes read the same as activity results.
     */
    public static final int RESULT_OK = -1;

    public interface OnKeyListener {
        boolean onKey(int keyCode, KeyEvent event);
    }

    /**
     * The Handler is bound to the main looper, so runOnUIThread can post from any thread.
     * getDefaultViewManager returns null until initDefaultPluginViewManager has run, and every
     * later use null-checks it.
     */
    public FloatPanel(Context context) {
        this.mContext = context;
        this.mUIHandler = new Handler(Looper.getMainLooper());
        this.mViewContainer = new FloatViewContainer(context);
        this.mViewContainer.setFloatContainerListener(this);
        this.mPluginViewManager = FloatViewManager.getDefaultViewManager();
        this.mWindowManager = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        this.mDisplayMetrics = new DisplayMetrics();
        this.mWindowManager.getDefaultDisplay().getMetrics(this.mDisplayMetrics);
        this.mScreenWidth = this.mDisplayMetrics.widthPixels;
        this.mScreenHeight = this.mDisplayMetrics.heightPixels;
        this.initAttributes();
    }

    /**
     * Places the window at the top-left origin. TYPE_SYSTEM_ALERT draws above other apps, which
     * needs the system alert window permission. Width and height keep the LayoutParams defaults of
     * MATCH_PARENT.
     */
    private void initAttributes() {
        this.mWindowAttributes.x = 0;
        this.mWindowAttributes.y = 0;
        this.mWindowAttributes.format = PixelFormat.RGBA_8888;
        this.mWindowAttributes.gravity = Gravity.LEFT | Gravity.TOP;
        this.mWindowAttributes.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        this.mWindowAttributes.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }

    public FloatViewIntent getIntent() {
        return this.mIntent;
    }

    public void setIntent(FloatViewIntent newIntent) {
        this.mIntent = newIntent;
    }

    /**
     * mCreated is checked here on the caller's thread and again inside the action, so two posted
     * creates still run onCreate once.
     */
    void dispatchOnCreate() {
        if(!this.mCreated) {
            this.runOnUIThread(this.mCreateAction);
        }
    }

    void dispatchOnStart() {
        this.runOnUIThread(this.mStartAction);
    }

    void dispatchOnStop() {
        this.runOnUIThread(this.mStopAction);
    }

    void dispatchOnNewIntent(final FloatViewIntent intent) {
        this.runOnUIThread(new Runnable() {
            public void run() {
                FloatPanel.this.onNewIntent(intent);
            }
        });
    }

    /**
     * Subclasses must call super in this and the other lifecycle hooks, or the dispatching action
     * throws.
     */
    protected void onCreate() {
        this.mCalled = true;
    }

    protected void onStart() {
        this.mCalled = true;
    }

    protected void onStop() {
        this.mCalled = true;
    }

    /**
     * Dismisses every cached dialog that is still showing, then drops the cache so a later
     * showDialog builds new dialogs.
     */
    protected void onDestroy() {
        this.mCalled = true;
        if(this.mManagedDialogs != null) {
            int numDialogs = this.mManagedDialogs.size();

            for(int i = 0; i < numDialogs; ++i) {
                FloatPanel.ManagedDialog md = this.mManagedDialogs.valueAt(i);
                if(md.mDialog.isShowing()) {
                    md.mDialog.dismiss();
                }
            }

            this.mManagedDialogs = null;
        }

    }

    protected void onNewIntent(FloatViewIntent intent) {
    }

    protected void onFloatPanelResult(int requestCode, int resultCode, Intent data) {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Delivers the result of a panel started through startFloatPanelForResult to
     * onFloatPanelResult on the main thread.
     */
    void dispatchPanelResult(final int requestCode, final int resultCode, final Intent data) {
        this.runOnUIThread(new Runnable() {
            public void run() {
                FloatPanel.this.onFloatPanelResult(requestCode, resultCode, data);
            }
        });
    }

    public void startFloatPanel(FloatViewIntent intent) {
        if(this.mPluginViewManager != null) {
            this.mPluginViewManager.startFloatPanel(this, intent);
        }

    }

    public void startFloatPanelForResult(FloatViewIntent intent, int requestCode) {
        if(this.mPluginViewManager != null) {
            this.mPluginViewManager.startFloatPanelForResult(this, intent, requestCode);
        }

    }

    public void startActivityForResult(boolean moveTaskToBack, Intent intent, int requestCode) {
        if(this.mPluginViewManager != null) {
            this.mPluginViewManager.startActivityForResult(this, moveTaskToBack, intent, requestCode);
        }

    }

    public void show() {
        this.runOnUIThread(this.mShowAction);
    }

    /**
     * Handles three cases. If already showing, it only makes the container visible. If hidden but
     * still attached, it reports start again (and create if not yet created) and sets the flag
     * without re-adding. Otherwise it adds the container with the current attributes. For example,
     * hide() then show() leaves mAttatched true, so it takes the second path and makes no second
     * addView.
     */
    private void showInner() {
        if(this.mViewContainer == null) {
            return;
        } else if(this.mShowing) {
            this.mViewContainer.setVisibility(View.VISIBLE);
        } else {
            if(!this.mCreated && this.mPluginViewManager != null) {
                this.mPluginViewManager.reportPanelCreate(this);
            }

            if(this.mPluginViewManager != null) {
                this.mPluginViewManager.reportPanelStart(this);
            }

            if(!this.mAttatched) {
                WindowManager.LayoutParams l = this.getAttributes();
                this.mWindowManager.addView(this.mViewContainer, l);
                this.mShowing = true;
                this.mAttatched = true;
            } else {
                this.mShowing = true;
            }

            this.mViewContainer.setVisibility(View.VISIBLE);
        }
    }

    public View getViewContainer() {
        return this.mViewContainer;
    }

    void dispatchOnDestroy() {
        this.runOnUIThread(this.mDestroyAction);
    }

    /**
     * Runs onDestroy with the same super-call check as the other hooks. It does not remove the
     * window; finishInner does that.
     */
    private void destroyInner() {
        this.mCalled = false;
        this.onDestroy();
        this.checkSuperMethodCalled("onDestroy()");
    }

    public void finish() {
        this.runOnUIThread(this.mFinishAction);
    }

    /**
     * mFinished is set only when removeView succeeds. The finally block still reports the finish
     * and clears mShowing and mAttatched even if removal threw, so a failed finish can be retried
     * and reported again.
     */
    private void finishInner() {
        if(this.mViewContainer != null) {
            if(!this.mFinished) {
                try {
                    this.mWindowManager.removeView(this.mViewContainer);
                    this.mFinished = true;
                } catch (Exception e) {
                    LogUtil.w(TAG, e.getMessage(), e);
                } finally {
                    if (this.mPluginViewManager != null) {
                        this.mPluginViewManager.reportPanelFinish(this, this.mResultCode, this.mResultData);
                    }
                    this.mShowing = false;
                    this.mAttatched = false;
                }
            }
        }
    }

    public void hide() {
        this.hide(true);
    }

    /**
     * mShowing is cleared even when there is no container. The report only fires when the
     * container goes from visible to GONE, so repeated hides report once. The view stays attached
     * to the window.
     */
    void hide(final boolean manual) {
        this.runOnUIThread(new Runnable() {
            public void run() {
                FloatPanel.this.mShowing = false;
                if(FloatPanel.this.mViewContainer == null) {
                    return;
                }

                if(FloatPanel.this.mViewContainer.getVisibility() != View.GONE) {
                    FloatPanel.this.mViewContainer.setVisibility(View.GONE);
                    if(FloatPanel.this.mPluginViewManager != null) {
                        FloatPanel.this.mPluginViewManager.reportPanelHide(FloatPanel.this, manual);
                    }
                }

            }
        });
    }

    public View findViewById(int id) {
        return this.mViewContainer.findViewById(id);
    }

    /**
     * Each setContentView overload replaces the container's content and then calls the
     * onContentChange hook.
     */
    public void setContentView(int layoutResID) {
        this.mViewContainer.setContentView(layoutResID);
        this.onContentChange();
    }

    public void setContentView(View view) {
        this.mViewContainer.setContentView(view);
        this.onContentChange();
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        this.mViewContainer.setContentView(view, params);
        this.onContentChange();
    }

    protected void setBackgroundResource(int resid) {
        this.mViewContainer.setBackgroundResource(resid);
    }

    protected void setBackground(Drawable background) {
        this.mViewContainer.setBackgroundDrawable(background);
    }

    protected void onContentChange() {
    }

    /**
     * The OnKeyListener sees the key first, and consuming it stops dispatch. Otherwise
     * KeyEvent.dispatch routes the key to this panel's onKeyDown and onKeyUp. The container's
     * dispatcher state lets startTracking and isTracking pair a down with its up.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return this.mOnKeyListener != null && this.mOnKeyListener.onKey(event.getKeyCode(), event)?true: event.dispatch(this, this.mViewContainer != null?this.mViewContainer.getKeyDispatcherState():null, this);
    }

    /**
     * Returns false by default, so the container falls back to normal view dispatch.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return this.onTouchEvent(ev);
    }

    /**
     * Called by the container for a down outside its child. The panel finishes only when enabled
     * through setFinishOnTouchOutside.
     */
    public void onTouchOutside() {
        if(this.mFinishOnTouchOutside) {
            this.finish();
        }

    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public void setOnKeyListener(OnKeyListener onKeyListener) {
        this.mOnKeyListener = onKeyListener;
    }

    public LayoutInflater getLayoutInflater() {
        if(this.mLayoutInflater == null) {
            this.mLayoutInflater = LayoutInflater.from(this.mContext);
        }

        return this.mLayoutInflater;
    }

    public Context getContext() {
        return this.mContext;
    }

    public void setAttributes(WindowManager.LayoutParams a) {
        this.mWindowAttributes.copyFrom(a);
    }

    /**
     * Returns the live params object, so changes to it affect the next time the container is
     * added.
     */
    public final WindowManager.LayoutParams getAttributes() {
        return this.mWindowAttributes;
    }

    /**
     * The back key is tracked on down so onKeyUp can recognise a complete press. The case falls
     * through to return true; every other key returns false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                event.startTracking();
                handled = true;
            default:
                return handled;
        }
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Only a tracked, non-canceled up of the back key calls onBackPressed, which finishes the panel
     * by default.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(event.isTracking() && !event.isCanceled()) {
                    this.onBackPressed();
                    handled = true;
                }
            default:
                return handled;
        }
    }

    /**
     * Keeps FLAG_WATCH_OUTSIDE_TOUCH in step with the boolean. Setting the same value again
     * changes nothing.
     */
    public void setFinishOnTouchOutside(boolean finish) {
        if(finish != this.mFinishOnTouchOutside) {
            if(finish) {
                this.getAttributes().flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
            }

            if(!finish) {
                this.getAttributes().flags &= ~WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
            }

            this.mFinishOnTouchOutside = finish;
        }

    }

    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return false;
    }

    /**
     * The default back action is a finish, reached from onKeyUp.
     */
    public void onBackPressed() {
        this.finish();
    }

    /**
     * Becomes true only after the window removal has succeeded.
     */
    public boolean isFinishing() {
        return this.mFinished;
    }

    public WindowManager getWindowManager() {
        return this.mWindowManager;
    }

    /**
     * Setting a code without data also clears data from an earlier setResult. finishInner reads
     * both values when it reports.
     */
    public final void setResult(int resultCode) {
        synchronized(this) {
            this.mResultCode = resultCode;
            this.mResultData = null;
        }
    }

    public final void setResult(int resultCode, Intent data) {
        synchronized(this) {
            this.mResultCode = resultCode;
            this.mResultData = data;
        }
    }

    /**
     * Runs the action inline when already on the main thread and posts it otherwise. A null action
     * is ignored. A posted action runs later, so its state checks see whatever changed in between.
     */
    public void runOnUIThread(Runnable action) {
        if(action != null) {
            if(Looper.myLooper() == Looper.getMainLooper()) {
                action.run();
            } else {
                this.mUIHandler.post(action);
            }
        }

    }

    private void checkSuperMethodCalled(String method) {
        if(!this.mCalled) {
            throw new RuntimeException("FloatPanel " + this.getClass().getName() + " did not call through to super." + method);
        }
    }

    protected SupportDialog onCreateDialog(int id) {
        return null;
    }

    /**
     * The default forwards to the one-argument form, which returns null, so showDialog fails
     * unless a subclass overrides one of them.
     */
    protected SupportDialog onCreateDialog(int id, Bundle args) {
        return this.onCreateDialog(id);
    }

    public final void showDialog(int id) {
        this.showDialog(id, null);
    }

    /**
     * Creates each dialog once per id and caches it. A null from onCreateDialog returns false and
     * caches nothing. The args reach onCreateDialog only on the first show: showDialog(3, a)
     * creates the dialog, and showDialog(3, b) reuses it and only stores b.
     */
    public final boolean showDialog(int id, Bundle args) {
        if(this.mManagedDialogs == null) {
            this.mManagedDialogs = new SparseArray<ManagedDialog>();
        }

        FloatPanel.ManagedDialog md = this.mManagedDialogs.get(id);
        if(md == null) {
            md = new FloatPanel.ManagedDialog();
            md.mDialog = this.createDialog(id, null, args);
            if(md.mDialog == null) {
                return false;
            }

            this.mManagedDialogs.put(id, md);
        }

        md.mArgs = args;
        md.mDialog.show();
        return true;
    }

    /**
     * Hides the dialog but keeps it cached for the next showDialog with the same id.
     */
    public final void dismissDialog(int id) {
        if(this.mManagedDialogs != null) {
            FloatPanel.ManagedDialog md = this.mManagedDialogs.get(id);
            if(md != null) {
                md.mDialog.dismiss();
            }
        }
    }

    /**
     * The state bundle is ignored; only the id and args are passed on.
     */
    private SupportDialog createDialog(Integer dialogId, Bundle state, Bundle args) {
        return this.onCreateDialog(dialogId, args);
    }

    /**
     * Unlike dismissDialog, this drops the cache entry, so the next showDialog for this id creates
     * a new dialog.
     */
    public final void removeDialog(int id) {
        if(this.mManagedDialogs != null) {
            FloatPanel.ManagedDialog md = this.mManagedDialogs.get(id);
            if(md != null) {
                md.mDialog.dismiss();
                this.mManagedDialogs.remove(id);
            }
        }

    }

    public boolean isManualManage() {
        return false;
    }

    /**
     * If onCreate throws or skips super, mCreated stays false and a later dispatch tries again.
     */
    private Runnable mCreateAction = new Runnable() {
        public void run() {
            if(!FloatPanel.this.mCreated) {
                FloatPanel.this.mCalled = false;
                FloatPanel.this.onCreate();
                FloatPanel.this.checkSuperMethodCalled("onCreate()");
                FloatPanel.this.mCreated = true;
            }

        }
    };
    private Runnable mStartAction = new Runnable() {
        public void run() {
            FloatPanel.this.mCalled = false;
            FloatPanel.this.onStart();
            FloatPanel.this.checkSuperMethodCalled("onStart()");
        }
    };
    private Runnable mStopAction = new Runnable() {
        public void run() {
            FloatPanel.this.mCalled = false;
            FloatPanel.this.onStop();
            FloatPanel.this.checkSuperMethodCalled("onStop()");
        }
    };
    private Runnable mDestroyAction = new Runnable() {
        public void run() {
            FloatPanel.this.destroyInner();
        }
    };
    private Runnable mShowAction = new Runnable() {
        public void run() {
            FloatPanel.this.showInner();
        }
    };
    private Runnable mFinishAction = new Runnable() {
        public void run() {
            FloatPanel.this.finishInner();
        }
    };

    /**
     * Pairs a cached dialog with the args from its most recent showDialog call.
     */
    private static class ManagedDialog {
        SupportDialog mDialog;
        Bundle mArgs;

        private ManagedDialog() {
        }
    }
}
