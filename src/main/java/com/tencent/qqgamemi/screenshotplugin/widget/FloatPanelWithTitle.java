/*
 * Floating panel that places a subclass layout beneath a shared title bar with back and close
 * controls. On creation it installs the title root layout, wires the title views, sets the
 * background and only then inflates the subclass layout into the root container, so that container
 * must already be found. Back and close both end the panel by default; subclasses may override
 * either handler.
 */
package com.tencent.qqgamemi.screenshotplugin.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qqgamemi.plugin.support.v6.app.FloatPanel;
import com.tencent.qqgamemi.screenshotplugin.R;

public abstract class FloatPanelWithTitle extends FloatPanel {

	private TextView mTitleView;
    private View mCloseView;
    private View mBackLayout;
    private ViewGroup mRootLayout;

    public static final int TITLE_TYPE_BACK = 0x01;
    public static final int TITLE_TYPE_BACK_CLOSE = 0x02;
    

	public FloatPanelWithTitle(Context context) {
		super(context);
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		setContentView(R.layout.dialog_title_root);
		// Must run before fillWithContent, setTitle or setTitleType, which all use the views found
		// here; calling them earlier hits null fields.
		initTitleView();
		setBackgroundResource(R.drawable.qmi_dialog_bg);
		fillWithContent();
	}

	protected abstract int getLayoutId();

	private void fillWithContent() {
		LayoutInflater.from(getContext()).inflate(getLayoutId(), mRootLayout, true);
	}
	
	public void setTitle(int resid){
		mTitleView.setText(resid);
	}
	
	/**
	 * Values other than the two constants leave the close view unchanged.
	 */
	public void setTitleType(int titleType){
		if(titleType==TITLE_TYPE_BACK){
			mCloseView.setVisibility(View.GONE);
		}else if(titleType==TITLE_TYPE_BACK_CLOSE){
			mCloseView.setVisibility(View.VISIBLE);
		}
	}
	
	
	public void onBackClick(){
		finish();
	}
	
	public void onCloseClick(){
		finish();
	}

	private void initTitleView() {
		mBackLayout = this.findViewById(R.id.title_left_layout);
		mBackLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackClick();
				
			}
		});
		mTitleView = (TextView) findViewById(R.id.title_content);
		mCloseView = findViewById(R.id.title_close);
		mCloseView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onCloseClick();
				
			}
		});
		mRootLayout = (ViewGroup) findViewById(R.id.dialog_root_layout);
	}
}
