/*
 * Keeps an ordered list of FloatViewRecords, newest first, and guards it with a read-write lock.
 * Panels report create, start, stop and finish here, and each report is forwarded to the panel's
 * record or, for an unregistered panel, straight to the panel. The start methods build panels by
 * reflection from the intent's class name and apply standard, single-top or single-task launch
 * rules against the list. Finishing removes a record and passes its result to the record that
 * started it. broughtToFront and moveToBack show or hide the non-temporary panels as a group.
 */
package com.tencent.qqgamemi.plugin.support.v6.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.component.plugin.PluginHelper;
import com.tencent.component.plugin.PluginInfo;
import com.tencent.qqgamemi.plugin.support.v6.app.FloatViewRecord.ViewState;
import com.tencent.qqgamemi.plugin.support.v6.utils.SupportUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

class FloatViewStack {

	private static final String TAG = "FloatViewStack";
	
	public static final int DEFAULT_REQUEST_CODE = -1;

	/**
	 * Ids come from addAndGet(1), so the first record gets 1 and ids stay positive. This is why
	 * findViewRecordByRecordId can reject negative ids without missing a record.
	 */
	private AtomicInteger mRecordIdIndex = new AtomicInteger(0);
	private PluginHelper mPluginHelper;
	
    final int taskId;    
    final String affinity;
    String stringName;
    /**
     * A thread holding the write lock may also take the read lock. This is why lookups that take
     * the read lock work inside the write-locked sections below.
     */
    private ReadWriteLock mViewRecordLock = new ReentrantReadWriteLock();
    /**
     * Index 0 is the most recently added record, and it counts as the top when it is not manually
     * hidden.
     */
    List<FloatViewRecord> viewRecords;       
	FloatViewStack(final int _taskId,final String taskAffinity, PluginHelper pluginHelper) {
		this.taskId = _taskId;
		this.affinity = taskAffinity;
		this.mPluginHelper = pluginHelper;
		this.viewRecords = new ArrayList<FloatViewRecord>();
	}
	
	/**
	 * Shows only records whose previous state was VISIBLE and which are not manually hidden. For
	 * example, a record that went VISIBLE → HIDE_MGR has lastViewState VISIBLE and is shown again,
	 * while one the user hid stays hidden.
	 */
	public void broughtToFront() {
		try {
			mViewRecordLock.readLock().lock();
			for (FloatViewRecord viewRecord : viewRecords) {
				if (viewRecord == null || viewRecord.panel == null) {
					continue;
				}
				if (viewRecord.temporary) {
					continue;
				}
				if (viewRecord.viewState == ViewState.HIDE_MANUAL) {
					continue;
				}
				if (viewRecord.lastViewState != ViewState.VISIBLE) {
					continue;
				}
				viewRecord.makeStart();
			}
		} finally {
			mViewRecordLock.readLock().unlock();
		}
	}
	
	/**
	 * Asks every non-temporary panel to hide as a manager hide, even one already hidden.
	 * setStopState ignores a manager stop when the record is already hidden.
	 */
	public void moveToBack() {
		try {
			mViewRecordLock.readLock().lock();
			for (FloatViewRecord viewRecord : viewRecords) {
				if (viewRecord == null) continue;
				if (viewRecord.temporary) continue;
				viewRecord.makeStop(false);
			}
		} finally {
			mViewRecordLock.readLock().unlock();
		}
	}
	
	/**
	 * Registers the panel with no caller and dispatches onCreate. An already registered panel gets
	 * onCreate dispatched again.
	 */
	public void reportPanelCreate(FloatPanel panel) {
		addPanelToTask(panel, null , DEFAULT_REQUEST_CODE , true );
	}
	
	/**
	 * An unregistered panel still gets its callback, but no state is tracked for it.
	 */
	public void reportPanelStart(FloatPanel panel) {
		final FloatViewRecord existViewRecord = findViewRecordByPanel(panel);
		if(existViewRecord != null) {
			existViewRecord.setStartState();
		} else {
			panel.dispatchOnStart();
		}
	}
	
	public void reportPanelStop(FloatPanel panel, boolean manual) {
		final FloatViewRecord existViewRecord = findViewRecordByPanel(panel);
		if(existViewRecord != null) {
			existViewRecord.setStopState(manual);
		} else {
			panel.dispatchOnStop();
		}
	}
	
	/**
	 * A result for an unknown id or for a finishing panel is dropped.
	 */
	public void dispatchActivityResult(int recordId, final int requestCode, final int resultCode, final Intent data) {
		FloatViewRecord record = findViewRecordByRecordId(recordId);
		if (record != null && record.panel != null) {
			if (!record.panel.isFinishing()) {
				record.panel.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	public int getRecordSize() {
		try {
			mViewRecordLock.readLock().lock();
			return viewRecords.size();
		} finally {
			mViewRecordLock.readLock().unlock();
		}
	}
	
	/**
	 * Counts only VISIBLE records, so panels that are initializing or hidden make isFront false.
	 */
	public int getVisibleFloatViewSize() {
		try {
			int size = 0;
			mViewRecordLock.readLock().lock();
			for (FloatViewRecord viewRecord : viewRecords) {
				if (viewRecord == null) continue;
				if (viewRecord.viewState == ViewState.VISIBLE) {
					size++;
				}
			}
			return size;
		} finally {
			mViewRecordLock.readLock().unlock();
		}
	}
	
	public boolean isFront() {
		int size = getVisibleFloatViewSize();
		return size > 0;
	}
	
	/**
	 * Compares by identity, so a different panel instance of the same class doesn't match. A null
	 * panel returns null without taking the lock.
	 */
	private FloatViewRecord findViewRecordByPanel(FloatPanel panel) {
		FloatViewRecord record = null;
		if(panel != null) {
			try {
				mViewRecordLock.readLock().lock();
				for(FloatViewRecord existRecord : viewRecords) {
					if(existRecord.panel == panel) {
						record = existRecord;
						break;
					}
				}
			} finally {
				mViewRecordLock.readLock().unlock();
			}
		}
		return record;
	}
	
	private FloatViewRecord findViewRecordByRecordId(int recordId) {
		FloatViewRecord record = null;
		// Negative ids return null without scanning.
		if (recordId >= 0) {
			try {
				mViewRecordLock.readLock().lock();
				for (FloatViewRecord exsit : viewRecords) {
					if (exsit.recordId == recordId) {
						record = exsit;
						break;
					}
				}
			} finally {
				mViewRecordLock.readLock().unlock();
			}
		}
		return record;
	}
	
	/**
	 * The caller is looked up only for a request code other than DEFAULT_REQUEST_CODE, so a plain
	 * start never links a result target. The lookup is repeated under the write lock so that two
	 * threads adding the same panel create one record. For an existing record, the result target
	 * and request code are filled only while still unset.
	 */
	private FloatViewRecord addPanelToTask(FloatPanel panel, final FloatPanel caller,	final int requestCode, boolean invkOnCreate) {
		FloatViewRecord resultViewRecord = null;
		if (requestCode != DEFAULT_REQUEST_CODE) {
			resultViewRecord = findViewRecordByPanel(caller);
		}
		FloatViewRecord existViewRecord = findViewRecordByPanel(panel);
		if (existViewRecord == null) {
			try {
				mViewRecordLock.writeLock().lock();
				// Looks again under the write lock because another thread may have added the panel
				// between the first lookup and taking the lock.
				existViewRecord = findViewRecordByPanel(panel);
				if (existViewRecord == null) {
					FloatViewRecord newViewRecord = new FloatViewRecord(mRecordIdIndex.addAndGet(1), panel, resultViewRecord, requestCode, this);
					// Inserting at index 0 makes the new panel the top for findTopViewRecordInner
					// and single-top starts.
					viewRecords.add(0, newViewRecord);
					Log.i(TAG, "add a panel to task.");
					if(invkOnCreate) {
						newViewRecord.setCreateState();
					}
				}
			} finally {
				mViewRecordLock.writeLock().unlock();
			}
		} else {
			if(invkOnCreate) {
				existViewRecord.setCreateState();
			}
			if (resultViewRecord != null && existViewRecord.getResultTo() == null) {
				existViewRecord.setResultTo(resultViewRecord);
			} 
			// An existing record whose code is still the default takes the new code, even when
			// that code is also the default.
			if(existViewRecord.requestCode == DEFAULT_REQUEST_CODE) {
				existViewRecord.requestCode = requestCode;
			}
		}
		// Returns the record that already existed; when a new record was created here the return
		// value is null.
		return existViewRecord;
	}
	
	public void reportPanelFinish(FloatPanel floatPanel, int resultCode, Intent resultData) {
		FloatViewRecord existRecord = findViewRecordByPanel(floatPanel);
		if(existRecord != null) {
			try {
				mViewRecordLock.writeLock().lock();
				// The top is captured before removal so the code can tell afterwards whether the
				// finishing record was the top.
				FloatViewRecord lastTopRecord = findTopViewRecord();
				if(existRecord != null) {
					viewRecords.remove(existRecord);
					Log.i(FloatViewStack.TAG, "remove a panel from task.");
				}
				// Dispatches onDestroy only on the first transition to FINISHING.
				existRecord.setFinishingState();
				if(lastTopRecord == existRecord) {
					onTopRecordRemove();
				}
				FloatViewRecord resultViewRecord = existRecord.getResultTo();
				if (resultViewRecord != null) {
					// Integer.MIN_VALUE is the marker removePanelFromTask passes to mean that no
					// result is delivered.
					if (resultCode != Integer.MIN_VALUE) {
						if (resultViewRecord.panel != null && !resultViewRecord.panel.isFinishing()) {
							resultViewRecord.panel.dispatchPanelResult(existRecord.requestCode, resultCode, resultData);
						}
					}
				}
			} finally {
				mViewRecordLock.writeLock().unlock();
			}
		} else {
			// An unregistered panel gets onDestroy directly, with no result delivery.
			floatPanel.dispatchOnDestroy();
		}
	}
	
	public void removePanelFromTask(FloatPanel panel) {
		// Used by startStandardFloatPanel to undo a failed start without sending a result to the
		// caller.
		reportPanelFinish(panel, Integer.MIN_VALUE, null);
	}

	private FloatViewRecord findTopViewRecord() {
		try {
			mViewRecordLock.readLock().lock();
			return findTopViewRecordInner();
		} finally {
			mViewRecordLock.readLock().unlock();
		}
	}
	
	/**
	 * Returns the first record in list order that is not manually hidden, so a panel hidden by the
	 * manager can still be the top. An empty list gives null.
	 */
	private FloatViewRecord findTopViewRecordInner() {
		FloatViewRecord record = null;
		if (viewRecords.size() > 0) {
			for (int i = 0; i < viewRecords.size(); i++) {
				FloatViewRecord viewRecord = viewRecords.get(i);
				if (viewRecord == null) {
					continue;
				}
				if (viewRecord.viewState != ViewState.HIDE_MANUAL) {
					record = viewRecord;
					break;
				}
			}
		}
		return record;
	}
	
	private void onTopRecordRemove() {
		// Called only from reportPanelFinish while the write lock is held, so it reads the list
		// directly.
		FloatViewRecord record = findTopViewRecordInner();
		if (record != null && record.viewState == ViewState.HIDE_MANUAL) {
			record.makeStart();
		}
	}
	
	public void finishAllFloatPanels() {
		try {
			mViewRecordLock.writeLock().lock();
			Log.i(FloatViewStack.TAG, "remove all panel from task(size:" + viewRecords.size() + ").");
			// The loop runs over a copy so that changes to viewRecords while panels finish cannot
			// disturb it. The list is then cleared whatever those panels did.
			ArrayList<FloatViewRecord> viewRecordsCopy = new ArrayList<FloatViewRecord>(viewRecords);
	        for (FloatViewRecord viewRecord : viewRecordsCopy) {
	            if (viewRecord != null) {
	                viewRecord.makeFinish();
            }
	        }
	        viewRecords.clear();
		} finally {
			mViewRecordLock.writeLock().unlock();
		}
		
	}
	
	public void startFloatPanel(Context context, FloatPanel caller, FloatViewIntent intent) {
		startFloatPanelForResult(context, caller, intent, DEFAULT_REQUEST_CODE);
	}
	
	/**
	 * Needs a class with a declared constructor taking a Context. Every reflection failure is
	 * rethrown as a RuntimeException naming the class.
	 */
	private FloatPanel newFloatPanel(Context context, String className) {
		FloatPanel floatPanel = null;
		try {
			Class<? extends FloatPanel> c = (Class<? extends FloatPanel>)Class.forName(className);
			Constructor<? extends FloatPanel> constructor = c.getDeclaredConstructor(Context.class);
			floatPanel = constructor.newInstance(context);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException("Unable to instantiate float panel " + className
                    + ": make sure class name exists, is public", e);
		} catch (InstantiationException e) {
			throw new RuntimeException("Unable to instantiate float panel " + className
                    + ": make sure class name exists, is public", e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException("Unable to instantiate float panel " + className
                    + ": make sure has a constructor with context parameter ,and that is public", e);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException("Unable to instantiate float panel " + className
                    + ": make sure has a constructor with context parameter ,and that is public", e);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException("Unable to instantiate float panel " + className
                    + ": make sure has a constructor with context parameter ,and that is public", e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException("Unable to instantiate float panel " + className
                    + ": make sure has a constructor with context parameter ,and that is public", e);
		}
		return floatPanel;
	}
	
	private void startStandardFloatPanel(Context context, FloatPanel caller, String className, FloatViewIntent intent, int requestCode) {
		FloatPanel floatPanel = newFloatPanel(context, className);
		if (floatPanel != null) {
			try {
				// The intent is set first because the FloatViewRecord constructor copies
				// panel.getIntent() when addPanelToTask registers the panel.
				floatPanel.setIntent(intent);
				// Passes false so that onCreate is not dispatched here; the panel is registered
				// and then shown.
				addPanelToTask(floatPanel, caller, requestCode, false );
				floatPanel.show();
			} catch (Exception e) {
				// On any failure the half-started panel is unregistered with no result, and the
				// error is rethrown.
				removePanelFromTask(floatPanel);
				throw new RuntimeException("start float panel failed.", e);
			}
		}
	}
	
	private void startSingleTopFloatPanel(Context context, FloatPanel caller, String className, FloatViewIntent intent, int requestCode) {
		FloatViewRecord topViewRecord = findTopViewRecord();
		// Only the current top is compared. When it is reused, the caller and request code are
		// ignored and the panel gets the new intent.
		if (topViewRecord != null && className.equals(topViewRecord.className)) {
			if (topViewRecord.viewState != ViewState.VISIBLE) {
				Log.w(FloatViewStack.TAG, "startSingleTopFloatPanel when panel is not visible");
				topViewRecord.panel.show();
			}
			topViewRecord.panel.dispatchOnNewIntent(intent);	
		} else {
			startStandardFloatPanel(context, caller, className, intent, requestCode);
		}
	}
	
	/**
	 * Reuses the newest record with the same class anywhere in the list and finishes every record
	 * in front of it. For example, with the list [C, B, A], starting B's class calls makeFinish on
	 * C, stops at B, and leaves A alone.
	 */
	private void startSingleTaskFloatPanel(Context context, FloatPanel caller, String className, FloatViewIntent intent, int requestCode) {
		FloatViewRecord taskExsitViewRecord = null;
		if (!TextUtils.isEmpty(className)) {
			try {
				mViewRecordLock.readLock().lock();
				for (FloatViewRecord viewRecord : this.viewRecords) {
					if (className.equals(viewRecord.className)) {
						taskExsitViewRecord = viewRecord;
						break;
					}
				}
			} finally {
				mViewRecordLock.readLock().unlock();
			}
		}
		if (taskExsitViewRecord != null) {
			try {
				mViewRecordLock.writeLock().lock();
				ArrayList<FloatViewRecord> viewRecordsCopy = new ArrayList<FloatViewRecord>(viewRecords);
		        for (FloatViewRecord viewRecord : viewRecordsCopy) {
		            if (viewRecord != taskExsitViewRecord) {
		                if (viewRecord != null) {
		                    viewRecord.makeFinish();
		                }
		            } else {
		            	break;
		            }
		        }
			} finally {
				mViewRecordLock.writeLock().unlock();
			}
			// Runs after the write lock is released, so show and dispatchOnNewIntent are called
			// without holding it.
			if (taskExsitViewRecord.viewState != ViewState.VISIBLE) {
				Log.w(FloatViewStack.TAG, "startSingleTaskFloatPanel when panel is not visible");
				taskExsitViewRecord.panel.show();
			}
			taskExsitViewRecord.panel.dispatchOnNewIntent(intent);
		} else {
			startStandardFloatPanel(context, caller, className, intent, requestCode);
		}
	}
	
	/**
	 * Only a registered caller can start an activity. Its record id, request code, move-to-back
	 * flag and the target intent are packed into an intent for ActivityResultDispather, which is
	 * launched through the plugin helper. dispatchActivityResult later finds the caller by a
	 * record id. Nothing is started when there is no plugin info.
	 */
	public void startActivityForResult(Context context, FloatPanel caller, boolean moveTaskToBack,
			Intent activityIntent, int requestCode) {
		FloatViewRecord taskExsitViewRecord = findViewRecordByPanel(caller);
		if (taskExsitViewRecord != null) {
			Intent finalIntent = new Intent();
			finalIntent.putExtra(ActivityResultDispather.PARAMS_RECORD_ID, taskExsitViewRecord.recordId);
			finalIntent.putExtra(ActivityResultDispather.PARAMS_REQUEST_CODE, requestCode);
			finalIntent.putExtra(ActivityResultDispather.PARAMS_MOVE_TASK_TO_BACK, moveTaskToBack);
			finalIntent.putExtra(ActivityResultDispather.PARAMS_ACTIVITY_INTENT, activityIntent);
			PluginInfo pluginInfo = SupportUtil.getPluginInfo();
			if (pluginInfo != null) {
				mPluginHelper.startActivity(context, pluginInfo.pluginId, ActivityResultDispather.class.getName(), finalIntent);
			}
		}
	}
	
	/**
	 * An intent with no component or an empty class name is ignored. Any launch mode other than
	 * single task, single top and standard starts nothing.
	 */
	public void startFloatPanelForResult(Context context, FloatPanel caller, FloatViewIntent intent, int requestCode) {
        ComponentName cn = intent.getComponent();
        String className = null;
        if (cn != null) {
        	className = cn.getClassName();
        }
        if (TextUtils.isEmpty(className)) {
        	return;
        }
    	switch (intent.getLaunchMode()) {
		case FloatViewIntent.LAUNCH_MODE_SINGLE_TASK:
			startSingleTaskFloatPanel(context, caller, className, intent, requestCode);
			break;
		case FloatViewIntent.LAUNCH_MODE_SINGLE_TOP:
			startSingleTopFloatPanel(context, caller, className, intent, requestCode);
			break;
		case FloatViewIntent.LAUNCH_MODE_STANDARD:
			startStandardFloatPanel(context, caller, className, intent, requestCode);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the text on the first call and caches it in stringName; taskId and affinity are
	 * final, so the cached text stays correct. The form is "TaskRecord{<identity hash in hex>
	 * #<taskId> A <affinity>}", with " ??" when the affinity is null.
	 */
	@Override
	public String toString() {
		if (stringName != null) {
            return stringName;
        }
        StringBuilder sb = new StringBuilder(128);
        sb.append("TaskRecord{");
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        sb.append(" #"); sb.append(taskId);
        if (affinity != null) {
            sb.append(" A "); sb.append(affinity);
        } else {
            sb.append(" ??");
        }
        sb.append('}');
        return stringName = sb.toString();
	}
}
