/*
 * A dialog built on a floating panel's context that can appear over other apps.
 */
package com.tencent.qqgamemi.plugin.support.v6.app.dialog;

import android.app.Dialog;
import android.view.WindowManager;

import com.tencent.qqgamemi.plugin.support.v6.app.FloatPanel;

public class SupportDialog extends Dialog
{
    public SupportDialog( FloatPanel panel )
    {
        super( panel.getContext() );

        this.setCanceledOnTouchOutside( true ); // 点击外部可退出对话框
        // The system-alert window type lets the dialog show without an activity window, and it
        // needs the overlay permission.
        this.getWindow().setType( WindowManager.LayoutParams.TYPE_SYSTEM_ALERT );
    }
}
