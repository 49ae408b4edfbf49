/*
 * Builds a custom alert dialog that shows as a system alert window. Builder stores an optional
 * title, message, button texts, listeners and a cancel flag, then create() inflates
 * qmi_dialog_alert and fills it in. Any title or button left unset is hidden with GONE, so the
 * layout shrinks to what was supplied. The instance setters change text in the content view and so
 * only work after that view has been set, as create() does.
 */
package com.tencent.qqgamemi.screenshotplugin.ui;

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

public class SRPAlertDialog extends Dialog{
	
	public SRPAlertDialog(Context context) {
		super(context, R.style.AlertDialog);
		
		Window dialogWindow = getWindow();
		// A system alert window type lets the dialog appear without an activity window, for
		// example over a running game.
		dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	/**
	 * findViewById searches the content view, so this needs create() (or setContentView) to have
	 * run first, or the lookup returns null.
	 */
	public void setMessage(int resourceId) {		
		TextView text = ((TextView)findViewById(R.id.alert_dialog_content));
		text.setText(resourceId);
	}
	
	public void setMessage(String tips) {
		TextView text = ((TextView)findViewById(R.id.alert_dialog_content));
		text.setText(tips);
	}
	
	public void setTitle(int resourceId) {
		TextView title = ((TextView)findViewById(R.id.alert_dialog_title));
		title.setText(resourceId);
	}
	
	public void setTitle(String title) {
		TextView text = ((TextView)findViewById(R.id.alert_dialog_title));
		text.setText(title);
	}

	/**
	 * Setters return the builder so calls can be chained; nothing is inflated until create() or
	 * show().
	 */
	public static class Builder {
		private Context mContext;
		private String mMessage;
		private CharSequence mTitle;
		private String mNegativeButtonText;
		private String mPositiveButtonText;
		private View mContentView;
		private DialogInterface.OnCancelListener mCancelListener;
		OnClickListener negativeButtonClickListener;
		OnClickListener positiveButtonClickListener;
		/**
		 * Defaults to true, so a built dialog can be dismissed with back unless
		 * setCancelable(false) is called.
		 */
		private boolean mCancelable = true;
		
		public Builder(Context context) {
			this.mContext = context;
		}

		public void setCancelable(boolean cancelable)
	    {
	        this.mCancelable = cancelable;
	    }
		
		public Builder setMessage(String message) {
			this.mMessage = message;
			return this;
		}
		
		/**
		 * Resource overloads resolve text immediately through the builder's context, so the string
		 * is fixed at call time.
		 */
		public Builder setMessage(int message) {
			this.mMessage = (String)mContext.getText(message);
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
		
		public Builder setPositiveButton(int positiveButtonText,
				OnClickListener listener) {
			this.mPositiveButtonText = (String) mContext
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				OnClickListener listener) {
			this.mPositiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}
		
		public Builder setNegativeButton(int textId, 
				DialogInterface.OnClickListener listener) {
			this.mNegativeButtonText = (String)mContext.getText(textId);
			this.negativeButtonClickListener = listener;
			return this;
		}
		
		public Builder setNegativeButton(String text, 
				DialogInterface.OnClickListener listener) {
			this.mNegativeButtonText = text;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Each call builds a new dialog and layout; calling create() twice gives two separate
		 * dialogs sharing the same listeners.
		 */
		public SRPAlertDialog create() {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			// instantiate the Dialog with the custom Theme
			final SRPAlertDialog dialog = new SRPAlertDialog(mContext);
			View layout = inflater.inflate(R.layout.qmi_dialog_alert, null);
			dialog.setContentView(layout);
			// TextUtils.isEmpty treats both null and "" as no title, so an empty title hides the
			// title view instead of leaving a blank bar.
			if (!TextUtils.isEmpty(mTitle)) {
				TextView title = ((TextView) layout.findViewById(R.id.alert_dialog_title));
				title.getPaint().setFakeBoldText(true);
				((TextView) layout.findViewById(R.id.alert_dialog_title)).setText(mTitle);
			} else {
				layout.findViewById(R.id.alert_dialog_title).setVisibility(View.GONE);
			}

			// A button appears only when its text was set; setting a listener alone is not enough,
			// because the listener is stored with the text.
			if (mPositiveButtonText != null) {
				((TextView) layout
						.findViewById(R.id.alert_dialog_positive_button))
						.setText(mPositiveButtonText);
				((TextView) layout
						.findViewById(R.id.alert_dialog_positive_button))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (positiveButtonClickListener != null) {
									positiveButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
								// The caller's listener runs first and may dismiss the dialog
								// itself; the isShowing check then avoids a second dismiss.
								if (dialog.isShowing()) {
									dialog.dismiss();
								}
							}
						});
			} else {
				layout.findViewById(R.id.alert_dialog_positive_button)
						.setVisibility(View.GONE);
			}

			if (mNegativeButtonText != null) {
				((TextView) layout
						.findViewById(R.id.alert_dialog_negative_button))
						.setText(mNegativeButtonText);
				((TextView) layout
						.findViewById(R.id.alert_dialog_negative_button))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (negativeButtonClickListener != null) {
									negativeButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
								if (dialog.isShowing()) {
									dialog.dismiss();
								}
							}
						});
			} else {
				layout.findViewById(R.id.alert_dialog_negative_button)
						.setVisibility(View.GONE);
			}

			// With no message the content view keeps whatever text the layout defines; unlike the
			// title, it is never hidden.
			if (mMessage != null) {
				TextView msgView = ((TextView)layout.findViewById(
						R.id.alert_dialog_content));
				msgView.setText(mMessage);
			}
			if (mCancelListener != null)
			{
				dialog.setOnCancelListener(mCancelListener);
			}
			
			dialog.setCancelable(mCancelable);
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * Convenience that creates and immediately shows; the returned dialog lets the caller
		 * dismiss it later.
		 */
		public SRPAlertDialog show() {
			SRPAlertDialog dialog = create();
			dialog.show();
			return dialog;
		}

		public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
			mCancelListener = listener;
			return this;
		}
	}
}
