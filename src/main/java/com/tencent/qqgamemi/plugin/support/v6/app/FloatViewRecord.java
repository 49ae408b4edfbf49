/*
 * Holds one floating panel with its lifecycle state as seen by FloatViewStack. setState keeps the
 * previous state in lastViewState. The set…State methods move the state machine and call the
 * panel's dispatch callbacks once per real change, while the make… methods only ask the panel to
 * show, hide or finish. The record that should get this panel's result is held weakly.
 */
package com.tencent.qqgamemi.plugin.support.v6.app;

import android.content.Intent;

import java.lang.ref.WeakReference;

class FloatViewRecord {
	 static enum ViewState {
			INITIALIZING,
			VISIBLE,
			HIDE_MANUAL,
			HIDE_MGR,
			FINISHING
		}
	final Intent intent; 								

	String className;
	final FloatPanel panel;
	
	int recordId;

	int requestCode = FloatViewStack.DEFAULT_REQUEST_CODE;
	/**
	 * Weak, so this record does not keep its caller's record reachable. It stays null when no
	 * result target was given.
	 */
	WeakReference<FloatViewRecord> resultToReference;
	
	ViewState viewState;
	/**
	 * FloatViewStack.broughtToFront reads this to find records that were visible before they were
	 * last hidden.
	 */
	ViewState lastViewState;

	/**
	 * Copied from isManualManage(); FloatViewStack.broughtToFront and moveToBack skip temporary
	 * records.
	 */
	boolean temporary = false;

	FloatViewStack task;

	FloatViewRecord(int _recordId, final FloatPanel _panel, final FloatViewRecord _resultTo,
			final int _requestCode, final FloatViewStack _task) {
		this.recordId = _recordId;
		this.panel = _panel;
		this.intent = _panel.getIntent() ;
		
		setResultTo(_resultTo);
		setRequestCode(_requestCode);
		
		this.viewState = ViewState.INITIALIZING;
		this.className = panel.getClass().getName();
		this.temporary = _panel.isManualManage();

		setTask(_task);
	}
	
	void setResultTo(FloatViewRecord _resultTo){
		// A null argument keeps any earlier target instead of clearing it.
		if (_resultTo != null) {
			this.resultToReference = new WeakReference<FloatViewRecord>(_resultTo);
		}
	}
	
	void setRequestCode(int _requestCode) {
		this.requestCode = _requestCode;
	}
	
	FloatViewRecord getResultTo() {
		return resultToReference == null ? null : resultToReference.get();
	}
	
	void setTask(final FloatViewStack newTask) {
		this.task = newTask;
	}
	
	private void setState(ViewState newState) {
		// Setting the same state again leaves lastViewState untouched, so repeated calls don't
		// erase the true previous state.
		if(this.viewState != newState) {
			this.lastViewState = this.viewState;
			this.viewState = newState;
		}
	}
	
	/**
	 * Leaves viewState at INITIALIZING; only a later start makes the record VISIBLE.
	 */
	void setCreateState() {
		panel.dispatchOnCreate();
	}
	
	void setStartState() {
		if(viewState != ViewState.VISIBLE) {
			setState(ViewState.VISIBLE);
			panel.dispatchOnStart();
		}
	}
	
	void setViewStateVisible() {
		if(viewState != ViewState.VISIBLE) {
			setState(ViewState.VISIBLE);
		}
	}
	
	/**
	 * A manual hide after a manager hide changes the state but sends no second onStop. For
	 * example, VISIBLE → HIDE_MGR dispatches onStop, and then a manual stop only moves to
	 * HIDE_MANUAL. A manager stop on a manually hidden record is ignored, so a manual hide is
	 * never downgraded.
	 */
	void setStopState(final boolean manual) {
		if (manual) {
			if (viewState != ViewState.HIDE_MANUAL) {
				final ViewState lastState = viewState;
				setState(ViewState.HIDE_MANUAL);
				if(lastState != ViewState.HIDE_MGR) {
					panel.dispatchOnStop();
				}
			}
		} else {
			if (viewState != ViewState.HIDE_MGR && viewState != ViewState.HIDE_MANUAL) {
				setState(ViewState.HIDE_MGR);
				panel.dispatchOnStop();
			}
		}
	}
	
	void makeStart() {
		panel.show();
	}
	
	void makeStop(boolean manual) {
		panel.hide(manual);
	}
	
	void makeFinish() {
		panel.finish();
	}
	
	void setFinishingState() {
		if(viewState != ViewState.FINISHING) {
			setState(ViewState.FINISHING);
			panel.dispatchOnDestroy();
		}
	}
}
