/*
 * Fragment that starts an activity given in its arguments and forwards the result to
 * FloatViewManager. onActivityCreated reads the intent, the caller's request code, a record ID and
 * a move-to-back flag, then launches under its own fixed code 1. onActivityResult checks that
 * code, restores the float view if it was moved back, finishes the host activity and hands
 * resultCode and data back with the stored record ID and request code.
 */
package com.tencent.qqgamemi.plugin.support.v6.app;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.component.plugin.PluginFragment;

public class ActivityResultDispather extends PluginFragment {
    private static final int REQUEST_CODE_DISPATHER = 1;
    public static String PARAMS_RECORD_ID = "panel_record_id";
    public static String PARAMS_ACTIVITY_INTENT = "activity_intent";
    public static String PARAMS_REQUEST_CODE = "request_code";
    public static String PARAMS_MOVE_TASK_TO_BACK = "move_task_to_back";
    private int mRecordId;
    private int mRequestCode;
    private boolean mMoveTaskToBack;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        Intent intent = null;
        if (args != null) {
            intent = args.getParcelable(PARAMS_ACTIVITY_INTENT);
            mRequestCode = args.getInt(PARAMS_REQUEST_CODE);
            mRecordId = args.getInt(PARAMS_RECORD_ID);
            mMoveTaskToBack = args.getBoolean(PARAMS_MOVE_TASK_TO_BACK);
        }
        if (intent != null) {
            if (mMoveTaskToBack) {
                FloatViewManager.getDefaultViewManager().moveTaskToBack();
            }
            startActivityForResult(intent, REQUEST_CODE_DISPATHER);
        } else {
            // Without an intent there is nothing to launch, so the host activity is closed at
            // once.
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_DISPATHER) {
            if (mMoveTaskToBack) {
                FloatViewManager.getDefaultViewManager().broughtToFront();
            }
            getActivity().finish();
            FloatViewManager.getDefaultViewManager().dispatchActivityResult(mRecordId, mRequestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
