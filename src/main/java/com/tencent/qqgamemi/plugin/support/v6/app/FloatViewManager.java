/*
 * Holds one manager per process for a plugin, created by initDefaultPluginViewManager and read by
 * each FloatPanel. Panel starts and lifecycle reports go to a FloatViewStack first, and then
 * registered callbacks are notified. Panel lifecycle callbacks and task front/back callbacks sit
 * in two separate lists, each guarded by its own lock. Dispatch copies a list into a snapshot
 * under the lock and calls the callbacks outside it.
 */
package com.tencent.qqgamemi.plugin.support.v6.app;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.component.plugin.PluginHelper;
import com.tencent.qqgamemi.plugin.QmiPlugin;
import com.tencent.qqgamemi.plugin.ui.IFloatViewManager;

import java.util.ArrayList;

public class FloatViewManager implements IFloatViewManager {
    private static final String TAG = "FloatViewManager";
    /**
     * Set once by initDefaultPluginViewManager. A FloatPanel built before that holds null and
     * skips every report.
     */
    private static FloatViewManager sDefaultViewManager;
    private final ArrayList<QmiPlugin.FloatViewLifecycleCallbacks> mFloatViewLifecycleCallbacks = new ArrayList<QmiPlugin.FloatViewLifecycleCallbacks>();
    private final ArrayList<QmiPlugin.FloatViewTaskLifecycleCallbacks> mTaskLifecycleCallbacks = new ArrayList<QmiPlugin.FloatViewTaskLifecycleCallbacks>();
    private String mPluginId;
    private Context mContext;
    private FloatViewStack mViewStack;

    private FloatViewManager() {
    }

    private FloatViewManager(Context context, String pluginId, PluginHelper pluginHelper) {
        this.mViewStack = new FloatViewStack(1, pluginId, pluginHelper);
        this.mContext = context;
        this.mPluginId = pluginId;
    }

    /**
     * The stack is updated before the task callbacks run, so they see the new state.
     */
    public void broughtToFront() {
        this.mViewStack.broughtToFront();
        this.dispatchTaskBroughtToFront();
        Log.i(TAG, "brought plugin[" + this.mPluginId + "] to front");
    }

    public void moveTaskToBack() {
        this.mViewStack.moveToBack();
        this.dispatchTaskMoveToBack();
        Log.i(TAG, "move plugin[" + this.mPluginId + "] to background");
    }

    public void startFloatPanel(FloatPanel caller, FloatViewIntent intent) {
        this.mViewStack.startFloatPanel(this.mContext, caller, intent);
    }

    public void startFloatPanelForResult(FloatPanel caller, FloatViewIntent intent, int requestCode) {
        this.mViewStack.startFloatPanelForResult(this.mContext, caller, intent, requestCode);
    }

    public void startActivityForResult(FloatPanel caller, boolean moveTaskToBack, Intent intent, int requestCode) {
        this.mViewStack.startActivityForResult(this.mContext, caller, moveTaskToBack, intent, requestCode);
    }

    public void finishAllFloatPanels() {
        this.mViewStack.finishAllFloatPanels();
        Log.i(TAG, "finish plugin[" + this.mPluginId + "]'s all float panels");
    }

    /**
     * Each report updates the stack before notifying callbacks, so a callback querying the manager
     * sees the updated records.
     */
    void reportPanelCreate(FloatPanel panel) {
        this.mViewStack.reportPanelCreate(panel);
        this.dispatchFloatViewCreate(panel);
    }

    void reportPanelStart(FloatPanel panel) {
        this.mViewStack.reportPanelStart(panel);
        this.dispatchFloatViewStart(panel);
    }

    /**
     * Called from FloatPanel.finishInner. A finish reaches the callbacks as onFloatViewDestroyed.
     */
    void reportPanelFinish(FloatPanel floatPanel, int resultCode, Intent resultData) {
        this.mViewStack.reportPanelFinish(floatPanel, resultCode, resultData);
        this.dispatchFloatViewDestroy(floatPanel);
    }

    /**
     * A hide goes to the stack as a stop carrying the manual flag. Callbacks receive
     * onFloatViewStopped without that flag.
     */
    void reportPanelHide(FloatPanel panel, boolean manual) {
        this.mViewStack.reportPanelStop(panel, manual);
        this.dispatchFloatViewStop(panel);
    }

    /**
     * Routes an activity result to the stack entry with the given record id.
     */
    void dispatchActivityResult(int recordId, int requestCode, int resultCode, Intent data) {
        this.mViewStack.dispatchActivityResult(recordId, requestCode, resultCode, data);
    }

    public int getFloatViewSize() {
        return this.mViewStack.getRecordSize();
    }

    /**
     * The list accepts duplicates, so registering a callback twice means it is called twice.
     * Unregister removes one occurrence.
     */
    public void registerFloatViewLifecycleCallbacks(QmiPlugin.FloatViewLifecycleCallbacks callback) {
        synchronized (this.mFloatViewLifecycleCallbacks) {
            this.mFloatViewLifecycleCallbacks.add(callback);
        }
    }

    public void unregisterFloatViewLifecycleCallbacks(QmiPlugin.FloatViewLifecycleCallbacks callback) {
        synchronized (this.mFloatViewLifecycleCallbacks) {
            this.mFloatViewLifecycleCallbacks.remove(callback);
        }
    }

    /**
     * Callbacks run in registration order. The same pattern holds for the start, stop and destroy
     * dispatchers below.
     */
    private void dispatchFloatViewCreate(FloatPanel floatPanel) {
        Object[] callbacks = this.collectFloatViewLifecycleCallbacks();
        if(callbacks != null) {
            for(int i = 0; i < callbacks.length; ++i) {
                QmiPlugin.FloatViewLifecycleCallbacks sfvlc = (QmiPlugin.FloatViewLifecycleCallbacks)callbacks[i];
                sfvlc.onFLoatViewCreated(floatPanel);
            }
        }

    }

    private void dispatchFloatViewStart(FloatPanel floatPanel) {
        Object[] callbacks = this.collectFloatViewLifecycleCallbacks();
        if(callbacks != null) {
            for(int i = 0; i < callbacks.length; ++i) {
                QmiPlugin.FloatViewLifecycleCallbacks sfvlc = (QmiPlugin.FloatViewLifecycleCallbacks)callbacks[i];
                sfvlc.onFloatViewStarted(floatPanel);
            }
        }

    }

    private void dispatchFloatViewStop(FloatPanel floatPanel) {
        Object[] callbacks = this.collectFloatViewLifecycleCallbacks();
        if(callbacks != null) {
            for(int i = 0; i < callbacks.length; ++i) {
                QmiPlugin.FloatViewLifecycleCallbacks sfvlc = (QmiPlugin.FloatViewLifecycleCallbacks)callbacks[i];
                sfvlc.onFloatViewStopped(floatPanel);
            }
        }

    }

    private void dispatchFloatViewDestroy(FloatPanel floatPanel) {
        Object[] callbacks = this.collectFloatViewLifecycleCallbacks();
        if(callbacks != null) {
            for(int i = 0; i < callbacks.length; ++i) {
                QmiPlugin.FloatViewLifecycleCallbacks sfvlc = (QmiPlugin.FloatViewLifecycleCallbacks)callbacks[i];
                sfvlc.onFloatViewDestroyed(floatPanel);
            }
        }

    }

    /**
     * Returns null for an empty list so callers skip the loop. The snapshot lets a callback
     * register or unregister during dispatch without affecting the loop in progress.
     */
    private Object[] collectFloatViewLifecycleCallbacks() {
        Object[] callbacks = null;
        synchronized (this.mFloatViewLifecycleCallbacks) {
            if(this.mFloatViewLifecycleCallbacks.size() > 0) {
                callbacks = this.mFloatViewLifecycleCallbacks.toArray();
            }
        }

        return callbacks;
    }

    public void registerFloatViewTaskLifecycleCallbacks(QmiPlugin.FloatViewTaskLifecycleCallbacks callback) {
        synchronized (this.mTaskLifecycleCallbacks) {
            this.mTaskLifecycleCallbacks.add(callback);
        }
    }

    public void unregisterFloatViewTaskLifecycleCallbacks(QmiPlugin.FloatViewTaskLifecycleCallbacks callback) {
        synchronized (this.mTaskLifecycleCallbacks) {
            this.mTaskLifecycleCallbacks.remove(callback);
        }
    }

    private void dispatchTaskMoveToBack() {
        Object[] callbacks = this.collectTaskLifecycleCallbacks();
        if(callbacks != null) {
            for(int i = 0; i < callbacks.length; ++i) {
                QmiPlugin.FloatViewTaskLifecycleCallbacks sfvtlc = (QmiPlugin.FloatViewTaskLifecycleCallbacks)callbacks[i];
                sfvtlc.onMoveTaskToBack();
            }
        }

    }

    private void dispatchTaskBroughtToFront() {
        Object[] callbacks = this.collectTaskLifecycleCallbacks();
        if(callbacks != null) {
            for(int i = 0; i < callbacks.length; ++i) {
                QmiPlugin.FloatViewTaskLifecycleCallbacks sfvtlc = (QmiPlugin.FloatViewTaskLifecycleCallbacks)callbacks[i];
                sfvtlc.onBroughtTaskToFront();
            }
        }

    }

    private Object[] collectTaskLifecycleCallbacks() {
        Object[] callbacks = null;
        synchronized (this.mTaskLifecycleCallbacks) {
            if(this.mTaskLifecycleCallbacks.size() > 0) {
                callbacks = this.mTaskLifecycleCallbacks.toArray();
            }
        }

        return callbacks;
    }

    /**
     * Double-checked creation: only the first call builds the manager, and later calls with other
     * arguments are ignored.
     */
    static void initDefaultPluginViewManager(Context context, String pluginId, PluginHelper pluginHelper) {
        if(sDefaultViewManager == null) {
            synchronized (FloatViewManager.class) {
                if(sDefaultViewManager == null) {
                    sDefaultViewManager = new FloatViewManager(context, pluginId, pluginHelper);
                }
            }
        }

    }

    static FloatViewManager getDefaultViewManager() {
        return sDefaultViewManager;
    }

    public int getVisibleFloatViewSize() {
        return this.mViewStack.getVisibleFloatViewSize();
    }

    public boolean isFront() {
        return this.mViewStack.isFront();
    }

    /**
     * Alias for finishAllFloatPanels.
     */
    public void finishAllFloatViews() {
        this.finishAllFloatPanels();
    }
}
