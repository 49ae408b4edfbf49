// Stand-in for the plug-in host's own activity that shows a plug-in fragment (started by
// PluginHelper.startActivity).
package com.tencent.component.plugin;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;

public class PluginHostActivity extends Activity {

	private static final String TAG = "PluginHostActivity";

	static final String EXTRA_PLUGIN_ID = "plugin_id";
	static final String EXTRA_FRAGMENT_CLASS = "fragment_class";
	static final String EXTRA_FRAGMENT_ARGS = "fragment_args";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			return;
		}
		String className = getIntent().getStringExtra(EXTRA_FRAGMENT_CLASS);
		Bundle args = getIntent().getBundleExtra(EXTRA_FRAGMENT_ARGS);
		Log.i(TAG, "plugin[" + getIntent().getStringExtra(EXTRA_PLUGIN_ID) + "] fragment " + className);
		Fragment fragment = Fragment.instantiate(this, className, args);
		getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
	}
}
