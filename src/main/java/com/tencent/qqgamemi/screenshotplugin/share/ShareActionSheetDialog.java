/*
 * Shows a bottom action sheet of share targets and reports the chosen one as a ShareClickListener
 * type code. show() reveals the sheet one main-thread message later, sliding mContainer up from
 * below while the background fades in. onClick maps the tapped view's id to a type, notifies
 * mShareClickListener and dismisses. setShareState hides or shows the SYB, QQ and WX rows, and a
 * touch above the sheet or the menu key closes the dialog. setShareClickListener must be called
 * before a share row is tapped, because onClick calls the listener without a null check.
 */
package com.tencent.qqgamemi.screenshotplugin.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqgamemi.screenshotplugin.R;

public class ShareActionSheetDialog extends Dialog implements DialogInterface.OnCancelListener, View.OnClickListener {
	
	/**
	 * Main-looper handler that defers the entrance animation in show().
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	
	private LinearLayout mContainer;
    private RelativeLayout backgroundLayout;
    private TranslateAnimation animation;
	private View.OnClickListener cancelListener = null;
	
	
	ShareClickListener mShareClickListener;
	protected Context mContext;
	
	/**
	 * ReflectShareUtil.getSceneFromShareType maps type codes 0–3 to scenes; TYPE_SHARESYB (4) maps
	 * to none.
	 */
	public interface ShareClickListener {
		public int TYPE_SHAREQQ = 0;
		public int TYPE_SHAREQZONE = 1;
		public int TYPE_WXFRIEND = 2;
		public int TYPE_WXCIRCLE = 3;
		public int TYPE_SHARESYB = 4;
		void shareType(int type);
	}
	
	public ShareActionSheetDialog(Context context) {
		this(context, R.style.AlertDimDialog);
	}
	
	/**
	 * setContentView must run before init, which looks up views in that layout.
	 */
	public ShareActionSheetDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		setContentView(R.layout.dialog_share_action_sheet);
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		init();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key dismisses the dialog, but the event still goes to super.
        if(keyCode == KeyEvent.KEYCODE_MENU) {
        	dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void show() {
        // Skipped while already showing, so repeated calls do not restart the animation.
        if (!isShowing()) {
            super.show();
            // Both views start invisible so the sheet is not drawn at its final position before
            // the animation begins.
            mContainer.setVisibility(View.INVISIBLE);
            backgroundLayout.setVisibility(View.INVISIBLE);
            // Posted rather than run inline, so the views are revealed and measured in a later
            // main-thread message after super.show() returns.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mContainer.setVisibility(View.VISIBLE);
                    backgroundLayout.setVisibility(View.VISIBLE);
                    // The slide starts one container height below its final position, e.g. a 300px
                    // sheet moves from +300 to 0 over 400 ms with deceleration, while the
                    // background fades in over 200 ms.
                    animation = new TranslateAnimation(
                            0, 0,
                            mContainer.getHeight(), 0);
                    animation.setFillEnabled(true);
                    animation.setInterpolator(AnimationUtils.loadInterpolator(mContext, android.R.anim.decelerate_interpolator));
                    animation.setDuration(400);
                    mContainer.startAnimation(animation);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                    alphaAnimation.setFillEnabled(true);
                    alphaAnimation.setDuration(200);
                    backgroundLayout.startAnimation(alphaAnimation);
                }
            }, 0);
        }
    }
	
	protected void init() {
		// Every looked-up id must exist in dialog_share_action_sheet, or the setOnClickListener
		// calls below throw.
		mContainer = (LinearLayout)findViewById(R.id.mContainer);
		backgroundLayout = (RelativeLayout)findViewById(R.id.background);
		
		TextView wxFriend = (TextView)findViewById(R.id.wx_friend);
		TextView wxCircle = (TextView)findViewById(R.id.wx_circle);
		TextView qq = (TextView)findViewById(R.id.share_qq);
		TextView qzone = (TextView)findViewById(R.id.share_qzone);
		TextView sybShare = (TextView)findViewById(R.id.syb_share);
		Button cancelButton = (Button)findViewById(R.id.actionSheetCancelButton);
		
		wxFriend.setOnClickListener(this);
		wxCircle.setOnClickListener(this);
		qq.setOnClickListener(this);
		qzone.setOnClickListener(this);
		sybShare.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
	
	/**
	 * GONE removes the row from the layout instead of leaving an empty gap.
	 */
	private void setSYBVisible(boolean isFlag) {
		if (isFlag) {
			TextView sybShare = (TextView)findViewById(R.id.syb_share);
			sybShare.setVisibility(View.VISIBLE);
		} else {
			TextView sybShare = (TextView)findViewById(R.id.syb_share);
			sybShare.setVisibility(View.GONE);
		}
	}
	
	private void setQQVisible(boolean isFlag) {
		if (isFlag) {
			TextView qq = (TextView)findViewById(R.id.share_qq);
			TextView qzone = (TextView)findViewById(R.id.share_qzone);
			qq.setVisibility(View.VISIBLE);
			qzone.setVisibility(View.VISIBLE);
		} else {
			TextView qq = (TextView)findViewById(R.id.share_qq);
			TextView qzone = (TextView)findViewById(R.id.share_qzone);
			qq.setVisibility(View.GONE);
			qzone.setVisibility(View.GONE);
		}
	}

	private void setWXVisible(boolean isFlag) {
		if (isFlag) {
			TextView wxFriend = (TextView)findViewById(R.id.wx_friend);
			TextView wxCircle = (TextView)findViewById(R.id.wx_circle);
			wxFriend.setVisibility(View.VISIBLE);
			wxCircle.setVisibility(View.VISIBLE);
		} else {
			TextView wxFriend = (TextView)findViewById(R.id.wx_friend);
			TextView wxCircle = (TextView)findViewById(R.id.wx_circle);
			wxFriend.setVisibility(View.GONE);
			wxCircle.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Each flag controls its group on its own; the QQ and WX flags each hide or show both of their
	 * rows together.
	 */
	public void setShareState(boolean isSYB, boolean isQQ, boolean isWX) {
		setSYBVisible(isSYB);
		setQQVisible(isQQ);
		setWXVisible(isWX);
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		if (cancelListener != null) {
			try {
				cancelListener.onClick(null);
			} catch (Exception e) {

			}
		}
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
        // Only an ACTION_DOWN above mContainer's top edge dismisses; the event still goes to
        // super.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float y = event.getY();

            if (y < mContainer.getTop()) {
               dismiss();
            }
        }
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
        // Defaults to TYPE_SHARESYB, so any id not listed below, other than the cancel button, is
        // reported as SYB.
        int type = ShareClickListener.TYPE_SHARESYB;
		switch (v.getId()) {
		case R.id.wx_friend:
			type = ShareClickListener.TYPE_WXFRIEND;
			break;
        case R.id.wx_circle:
            type = ShareClickListener.TYPE_WXCIRCLE;
            break;
        case R.id.share_qq:
            type = ShareClickListener.TYPE_SHAREQQ;
            break;
        case R.id.share_qzone:
            type = ShareClickListener.TYPE_SHAREQZONE;
            break;
		case R.id.syb_share:
			type = ShareClickListener.TYPE_SHARESYB;
		default:
			break;
		}
		// The cancel button only dismisses; every other click reports its type first.
		if (v.getId() != R.id.actionSheetCancelButton) {
			mShareClickListener.shareType(type);
		}
        dismiss();
	}
	
	public void setShareClickListener(ShareClickListener shareClickListener) {
		mShareClickListener = shareClickListener;
	}
}
