/*
 * Float panel whose window dims what lies behind it to 0.6, sits centered and sizes itself to its
 * content, all set on the window attributes in the constructor.
 */
package com.tencent.qqgamemi.plugin.support.v6.app;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

public class DialogFloatPanel extends FloatPanel {

    public DialogFloatPanel(Context context) {
        super(context);
        WindowManager.LayoutParams wlp = getAttributes();
        wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wlp.dimAmount = 0.6f;
        wlp.gravity = Gravity.CENTER;
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

}
