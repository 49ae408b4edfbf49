package com.tencent.qqgamemi.screenshotplugin.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.qqgamemi.screenshotplugin.R;

public class QMiToast extends Dialog {		
	private static final int HANDLER_TOAST_DISMISS = 0x00;
	/**
	 * Shared by all toasts. makeText overwrites it and show() reads it, so the last makeText call
	 * sets the duration for any toast shown afterwards. Values are in milliseconds.
	 */
	private static int delayedTime = QMiToast.LENGTH_SHORT;
	public static final int LENGTH_LONG = 2000;
	public static final int LENGTH_SHORT = 1000;
	
	public QMiToast(Context context) {
		super(context);
		
	}
	
	public QMiToast(Context context, int theme) {
		super(context, theme);
		
	}	
	
	@Override
	public void show() {
		super.show();
		// The dismiss is posted on handler, which is bound to the looper of the thread that
		// constructed this toast. Showing the toast again queues another dismiss.
		handler.sendEmptyMessageDelayed(HANDLER_TOAST_DISMISS, delayedTime);
	}
	
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_TOAST_DISMISS:				 
				QMiToast.this.dismiss();
				break;
			}

		}
	};
	
	private static void setDelyedTime(int time) {
		delayedTime = time;
	}
	
	/**
	 * Make a standard toast that just contains a text view.
	 * @param context
	 *            The context to use. Usually your {@link android.app.Application} or
	 *            {@link android.app.Activity} object.
	 * @param text
	 *            The text to show.
	 * @param duration
	 *            How long to display the message. Either {@link #LENGTH_SHORT} or
	 *            {@link #LENGTH_LONG}
	 */
	public static QMiToast makeText(Context context, String text, int duration) {			
		Builder builder = new Builder(context);
		QMiToast toast = builder.setText(text).create();
		// The duration is stored after create(), but it is only read when show() runs.
		setDelyedTime(duration);
		return toast;
	}
	
	/**
	 * Make a standard toast that just contains a text view.
	 * @param context
	 *            The context to use. Usually your {@link android.app.Application} or
	 *            {@link android.app.Activity} object.
	 * @param resId
	 *            The resource id of the string resource to use.
	 * @param duration
	 *            How long to display the message. Either {@link #LENGTH_SHORT} or
	 *            {@link #LENGTH_LONG}
	 */
	public static QMiToast makeText(Context context, int resId, int duration) {
		return makeText(context, context.getResources().getString(resId), duration);		
	}
	
	/**
	 * Class to construct a QMiToast object.
	 */
	public static class Builder {
		/** The context to show the toast. */
		private Context context;
		
		private QMiToast dialog = null;		
		
		private String msg = "";
		

		/**
		 * Constructor to new a QMiToast.Builder.
		 * 
		 * @param context
		 *            The context to show the toast.
		 */
		public Builder(Context context) {
			this.context = context;
		}
		
		public Builder setText(String text) {
			this.msg = text;
			return this;
		}	
		
		
		/**
		 * Function to create a standard toast object.
		 */
		public QMiToast create() {			
			LayoutInflater inflater = (LayoutInflater) context
				   .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			View layout = inflater.inflate(R.layout.toast, null);
			init(layout);
			
			dialog = new QMiToast(context, R.style.Qmi_Toast);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				   ViewGroup.LayoutParams.WRAP_CONTENT));	
			dialog.setContentView(layout);
			
			// The system alert type lets the toast show without an activity window.
			dialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			// With BOTTOM gravity, attributes.y is the distance up from the bottom edge.
			dialog.getWindow().setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
			dialog.getWindow().getAttributes().y = context.getResources()
					.getDimensionPixelSize(R.dimen.toast_y_offset);
			// The flags are passed as both value and mask, so all three are set. The window takes
			// no focus or touches, and input goes to whatever lies below it.
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
			
			return dialog;
		}
		
		private void init(View layout){			
			TextView text = (TextView) layout.findViewById(R.id.toast_text);
			text.setText(msg);			
		}
	}
	
	
	
}
