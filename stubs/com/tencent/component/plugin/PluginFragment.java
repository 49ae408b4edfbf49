// Stand-in for the plug-in host's fragment base: a plug-in fragment that the host's own activity
// (PluginHostActivity, opened by PluginHelper.startActivity) shows.
package com.tencent.component.plugin;

import android.app.Fragment;

public class PluginFragment extends Fragment {
}
