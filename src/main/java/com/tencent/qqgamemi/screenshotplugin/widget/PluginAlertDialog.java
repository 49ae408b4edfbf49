package com.tencent.qqgamemi.screenshotplugin.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.qqgamemi.screenshotplugin.R;

/**
 * Class to create a mini pad alert dialog. The alert dialog includes title,
 * button and content.
 */
public class PluginAlertDialog extends Dialog {

	public PluginAlertDialog(Context context) {
		super(context, R.style.AlertDialog);

		Window dialogWindow = getWindow();
		// TYPE_SYSTEM_ALERT lets the dialog appear without an activity window, over other apps.
		// Android requires the overlay permission for this window type.
		dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		// Keeps the soft keyboard hidden when the dialog opens, and resizes the window if the
		// keyboard appears later.
		dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	/**
	 * These setters find views in the dialog_alert layout, so they only work after create() has
	 * set it as content.
	 */
	public void setMessage(int strid) {
		TextView content = (TextView) findViewById(R.id.alert_dialog_content);
		content.setText(strid);
	}
	
	public void setMessage(String str) {
		TextView content = (TextView) findViewById(R.id.alert_dialog_content);
		content.setText(str);
	}
	
	@Override
	public void setTitle(int strid) {
		TextView title = (TextView) findViewById(R.id.alert_dialog_title);
		title.setText(strid);
	}
	
	public void setTitle(String title) {
		TextView tv_title = (TextView) findViewById(R.id.alert_dialog_title);
		tv_title.setText(title);
	}
	
	/**
	 * Class to construct a AlertDialog object.
	 */
	public static class Builder {
		/** The context to show alert dialog. */
		private Context mContext;

		/** The title of alert dialog. */
		private CharSequence mTitle;

		/** The text of positive button. */
		private String mPositiveButtonText;
		
		/** The content string of alert dialog. */
		private String mMessage;
		
		/** The content view of alert dialog. */
		private View mContentView;
		
		private DialogInterface.OnCancelListener mCancelListener;
		
		private boolean mCancelable = true;
		
		public void setCancelable(boolean cancelable) {
			this.mCancelable = cancelable;
		}
		
		public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
			this.mCancelListener = listener;
			return this;
		}

		/** The listener of positive button click. */
		DialogInterface.OnClickListener positiveButtonClickListener;  

		/**
		 * Constructor to new a AlertDialog.Builder.
		 * 
		 * @param context The context to show alert dialog.
		 */
		public Builder(Context context) {
			this.mContext = context;
		}
		
		public Builder setMessage(String message) {
			this.mMessage = message;
			return this;
		}
		
		public Builder setMessage(int message) {
			this.mMessage = (String) mContext.getText(message);
			return this;
		}
		
		public Builder setTitle(int title) {
			this.mTitle = (String) mContext.getText(title);
			return this;
		}

		public Builder setTitle(CharSequence title) {
			this.mTitle = title;
			return this;
		}

		/**
		 * Set positive button text.
		 * @param message The text of positive message.
		 * @param listener The listener of positive button click.
		 */
		public Builder setPositiveButton(int message,
				DialogInterface.OnClickListener listener) {
			this.mPositiveButtonText = (String) mContext.getText(message);
			this.positiveButtonClickListener = listener;
			return this;
		}
		
		/**
		 * Set positive button text.
		 * @param message The text of positive message.
		 * @param listener The listener of positive button click.
		 */
		public Builder setPositiveButton(String message,
				DialogInterface.OnClickListener listener) {
			this.mPositiveButtonText = message;
			this.positiveButtonClickListener = listener;
			return this;
		}
		
		/**
		 * Function to create a AlertDialog object.
		 */
		public PluginAlertDialog create() {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			final PluginAlertDialog dialog = new PluginAlertDialog(mContext);
			View layout;
			layout = inflater.inflate(R.layout.dialog_alert, null);
			
			dialog.setContentView(layout);
			// set the dialog title
			if (!TextUtils.isEmpty(mTitle)) {
				TextView tv = (TextView) layout.findViewById(R.id.alert_dialog_title);
				tv.getPaint().setFakeBoldText(true);
				((TextView) layout.findViewById(R.id.alert_dialog_title))
						.setText(mTitle);
			} else {
				layout.findViewById(R.id.alert_dialog_title).setVisibility(View.GONE);
			}		
			
			
			// set the positive button text and its listener.
			if (mPositiveButtonText != null) {
				((TextView) layout.findViewById(R.id.alert_dialog_positive_button))
						.setText(mPositiveButtonText);		
				((TextView) layout.findViewById(R.id.alert_dialog_positive_button))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The listener runs first and may dismiss the dialog itself. The
							// isShowing check keeps dismiss from running a second time.
							if (positiveButtonClickListener != null) {
								positiveButtonClickListener.onClick(dialog,
										DialogInterface.BUTTON_POSITIVE);								
							}
							if(dialog.isShowing()){
								dialog.dismiss();								
							}
						}
					});
			} else {
					// With null text the button is hidden, and its listener is never attached.
					layout.findViewById(R.id.alert_dialog_positive_button).setVisibility(View.GONE);
			}	
			
			// A null message leaves whatever text dialog_alert defines.
			if (mMessage != null) {
				TextView content = (TextView) layout.findViewById(R.id.alert_dialog_content);
				content.setText(mMessage);			
			}
			if(mCancelListener!=null){
				dialog.setOnCancelListener(mCancelListener);
			}
			// mCancelable starts true, so dialogs can be cancelled unless setCancelable(false) was
			// called.
			dialog.setCancelable(mCancelable);		
			
			dialog.setContentView(layout);
			return dialog;
		}
		
		
		/**
		 * Builds a new dialog on every call. The returned dialog is already showing.
		 */
		public PluginAlertDialog show() {
			PluginAlertDialog alertDialog = create();
			alertDialog.show();
			return alertDialog;
		}
	}
	
}
