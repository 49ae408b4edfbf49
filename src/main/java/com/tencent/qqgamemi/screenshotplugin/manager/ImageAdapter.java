/*
 * Turns the shared ImageManager's date groups into a pinned-section list. Each group becomes a
 * header row showing its date string, and each image becomes a row with a thumbnail, size, date,
 * share button and delete button. Building the adapter registers it as an observer and triggers a
 * folder rescan, so every later manager notification refreshes the list. Taps on a row arrive in
 * onClick, which reads the image from the view tag set in fillHolder and opens a preview, a share
 * sheet or a delete confirmation. Static helpers read and write share permissions in a
 * multi-process SharedPreferences file named shareAuth.
 */
package com.tencent.qqgamemi.screenshotplugin.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.component.ui.widget.image.AsyncImageView;
import com.tencent.qqgamemi.plugin.api.QMiApi;
import com.tencent.qqgamemi.screenshotplugin.R;
import com.tencent.qqgamemi.screenshotplugin.ScreenShotPlugin;
import com.tencent.qqgamemi.screenshotplugin.common.DateUtil;
import com.tencent.qqgamemi.screenshotplugin.common.Settings;
import com.tencent.qqgamemi.screenshotplugin.common.Utility;
import com.tencent.qqgamemi.screenshotplugin.share.FloatShareActionSheetDialog;
import com.tencent.qqgamemi.screenshotplugin.share.ReflectShareUtil;
import com.tencent.qqgamemi.screenshotplugin.share.ShareActionSheetDialog;
import com.tencent.qqgamemi.screenshotplugin.ui.SRPAlertDialog;
import com.tencent.qqgamemi.screenshotplugin.ui.UIController;
import com.tencent.qqgamemi.screenshotplugin.widget.PinnedSectionListView;
import com.tencent.qqgamemi.screenshotplugin.widget.SectionListAdapter;

import java.util.Observable;
import java.util.Observer;
import java.util.Timer;

@SuppressLint("NewApi")
public class ImageAdapter extends SectionListAdapter implements PinnedSectionListView.PinnedSectionListAdapter, Observer,
		View.OnClickListener {

	private Context context;

	private ImageManager manager = ImageManager.getInstance();

	Timer mTimer = null;

	public ImageAdapter(Context context) {
		this.context = context;
		// Registering before the scan lets the scan's notifyObservers call already reach update.
		manager.addObserver(this);
		manager.scanAllLocalImageInfos();
	}

	@Override
	public void update(Observable observable, Object data) {
		notifyDataSetChanged();
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == 0;
	}

	@Override
	public int getSectionCount() {
		return manager.getGroupCount();
	}

	@Override
	public int getContentCountInSection(int i) {
		return manager.getBeanCountInGroup(i);
	}

	@Override
	public View getSectionHeaderView(int i, View view, ViewGroup viewgroup) {
		// Header rows are inflated only when no recycled view is given, but the date text is
		// rewritten on every bind.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.image_group_item, viewgroup, false);
		}
		ImageGroup group = manager.getGroup(i);
		TextView titleView = (TextView)view.findViewById(R.id.text);
		titleView.setText(group.time);
		return view;
	}

	@SuppressLint("NewApi")
	@Override
	public View getContentViewInSection(int i, int j, View view, ViewGroup viewgroup) {
		// The holder and placeholder image are set up only on first inflation; recycled rows keep
		// their holder in the view tag.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.image_normal_item, viewgroup, false);
			ContentViewHolder holder = new ContentViewHolder();
			holder.image = (AsyncImageView)view.findViewById(R.id.image);
			holder.size = (TextView)view.findViewById(R.id.size);
			holder.time = (TextView)view.findViewById(R.id.time);
			holder.share = (ImageView)view.findViewById(R.id.share);
			holder.delete = (ImageView)view.findViewById(R.id.delete_image);

			holder.image.setImageResource(R.drawable.default_screenshot_pic);
			view.setTag(holder);
		}
		ContentViewHolder holder = (ContentViewHolder)view.getTag();
		fillHolder(i, j, holder, view);
		return view;
	}

	@SuppressLint("NewApi")
	private void fillHolder(int i, int j, ContentViewHolder holder, View view) {
		ImageBean bean = manager.getBeanInGroup(i, j);
		holder.image.setAsyncImageUrl(bean.path);
		// Only paths that contain neither "noroot" nor "rt0" are rotated 270 degrees. Other paths
		// are set back to 0, since a reused row may still carry another image's rotation.
		holder.image.setRotation(0);
		if(!bean.path.contains("noroot")){
			Log.d(ScreenShotPlugin.TAG, "dbg0219  noroot ");
			if(bean.path.contains("rt0")){
				Log.d(ScreenShotPlugin.TAG, "dbg0219  rt0 ");
			}else{
				Log.d(ScreenShotPlugin.TAG, "dbg0219 no rt0 ");
				holder.image.setRotation(270);
			}
		} else{
			Log.d(ScreenShotPlugin.TAG, "dbg0219 no noroot ");
		}

		// Utility.getFileSize converts the raw byte count, and the "MB" suffix is appended here.
		holder.size.setText(Utility.getFileSize(bean.size)+"MB");
		holder.time.setText(DateUtil.getDateShort(bean.time));
		// Listeners and tags are reset on every bind because a recycled row must point at its new
		// image; onClick reads the bean back from the tag.
		holder.share.setOnClickListener(this);
		holder.share.setTag(bean);
		holder.delete.setOnClickListener(this);
		holder.delete.setTag(bean);
		holder.image.setOnClickListener(this);
		holder.image.setTag(bean);
	}

	@Override
	public Object getItem(int i, int j) {
		ImageBean bean = manager.getBeanInGroup(i, j);
		return bean;
	}

	private static final class ContentViewHolder {
		private AsyncImageView image;
		private TextView time;
		private TextView size;
		private ImageView share;
		private ImageView delete;
	}

	/**
	 * Key names used inside the shareAuth preferences file.
	 */
	public static final String APP_ID = "APP_ID";
	public static final String WX_APP_ID = "WX_APP_ID";
	public static final String HAS_WX_SHARE = "HAS_WX_SHARE";
	public static final String HAS_QQ_SHARE = "HAS_QQ_SHARE";

	@Override
	public void onClick(View v) {
		ImageBean imageBean;
		// Dispatches on the id of the tapped view, so one listener serves the image, share and
		// delete views of every row.
		switch (v.getId()) {
			case R.id.image:
				imageBean = (ImageBean) v.getTag();
				UIController.getInstance(context).startSharePreviewDialog(imageBean.path);
				break;
			case R.id.share:
				imageBean = (ImageBean) v.getTag();
				ShareActionSheetDialog shareDialog = new FloatShareActionSheetDialog(context);
				boolean hasQQshare = true;
				// When the host embeds the SDK, QQ and WeChat sharing follow the stored shareAuth
				// flags, which default to false; otherwise both stay enabled.
				if (QMiApi.getInstance(context).isEmbedSDK()) {
					hasQQshare = isHasQQshare(context);
				}
				boolean hasWXshare = true;
				if (QMiApi.getInstance(context).isEmbedSDK()) {
					hasWXshare = isHasWXshare(context);
				}

				shareDialog.setShareState(true, hasQQshare, hasWXshare);
				// A final copy lets the anonymous listener capture the bean.
				final ImageBean imageBean2 = imageBean;
				shareDialog.setShareClickListener(new ShareActionSheetDialog.ShareClickListener(){
					@Override
					public void shareType(int type) {
						shareToScene(imageBean2, type);
					}
				});
				shareDialog.show();
				break;
			case R.id.delete_image:
				imageBean = (ImageBean) v.getTag();
				final ImageBean imageBean3 = imageBean;
				showAlertDialog("确定删除？",
						"即将删除图片文件，删除后将无法撤回。",
						R.string.chatplug_upload_video_sure,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								// manager.delete sends no observer notification, so the adapter
								// invalidates itself; an emptied group keeps its header until the
								// next scan.
								if (imageBean3 != null) {
									manager.delete(imageBean3);
									ImageAdapter.this.notifyDataSetInvalidated();
								}
								dialog.dismiss();
							}
						},
						R.string.chatplug_upload_video_cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
							}
						});
				break;
			default:
				break;
		}
	}

	private void showAlertDialog(String title, String message,
								 int okMsgId, DialogInterface.OnClickListener okListener,
								 int cancelMsgId, DialogInterface.OnClickListener cancelListener) {
		SRPAlertDialog mAlertDialog = createAlertDialog(title, message, okMsgId, okListener, cancelMsgId, cancelListener);
		mAlertDialog.show();

	}

	private SRPAlertDialog createAlertDialog(String title, String message,
											 int okMsgId, DialogInterface.OnClickListener okListener,
											 int cancelMsgId, DialogInterface.OnClickListener cancelListener) {
		final SRPAlertDialog.Builder builder = new SRPAlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		// Passing -1 as a message id leaves that button off the dialog.
		if(okMsgId != -1)
			builder.setPositiveButton(okMsgId, okListener);
		if(cancelMsgId != -1)
			builder.setNegativeButton(cancelMsgId, cancelListener);
		final SRPAlertDialog dlg = builder.create();
		return dlg;

	}

	private void shareToScene(ImageBean imgBean, int shareType) {
		// Type 4 records the path as the current screenshot in Settings, which moves the previous
		// one to the last slot, and opens the plugin's own share dialog. Every other type goes to
		// ReflectShareUtil.ShareImageByMSDK.
		if ( shareType == 4){
			Settings.getInstance().setCurrentScreenShotPath(imgBean.path);
			UIController.getInstance(ScreenShotPlugin.sContext).startShareDialog(imgBean.path);
		} else {
			ReflectShareUtil.ShareImageByMSDK(shareType, imgBean.path);
		}
	}

	public static void saveShareAuth(Context mContext, String appId, String wx_app_id, boolean hasWXshare, boolean hasQQshare){

		// MODE_MULTI_PROCESS is used here and in every reader below, so all four values go out in
		// a single commit under that shared file name.
		SharedPreferences sp = mContext.getSharedPreferences("shareAuth", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(APP_ID, appId);
		edit.putString(WX_APP_ID, wx_app_id);
		edit.putBoolean(HAS_WX_SHARE, hasWXshare);
		edit.putBoolean(HAS_QQ_SHARE, hasQQshare);
		edit.commit();

	}

	public static String getWX_APPID(Context mContext){

		SharedPreferences sp = mContext.getSharedPreferences("shareAuth", Context.MODE_MULTI_PROCESS);
		// Returns null when no WeChat id has ever been saved.
		String wx_appid = sp.getString(WX_APP_ID, null);
		return wx_appid;
	}

	public static boolean isHasWXshare(Context mContext){

		SharedPreferences sp = mContext.getSharedPreferences("shareAuth", Context.MODE_MULTI_PROCESS);
		boolean canShare = sp.getBoolean(HAS_WX_SHARE,false);
		return canShare;
	}
	public static boolean isHasQQshare(Context mContext){

		SharedPreferences sp = mContext.getSharedPreferences("shareAuth", Context.MODE_MULTI_PROCESS);
		boolean canShare = sp.getBoolean(HAS_QQ_SHARE,false);
		return canShare;
	}
}
