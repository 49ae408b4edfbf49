// Stand-in for the plug-in host's usage report: logs each action id.
package com.tencent.qqgamemi.report;

import android.content.Context;
import android.util.Log;

public class UserAccessStatics {

	private static final String TAG = "UserAccessStatics";

	public static void addQMiAction(int actionId, Context context) {
		Log.i(TAG, "action " + actionId);
	}
}
