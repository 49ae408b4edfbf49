/*
 * Checks the image manager window and its share sheet under Robolectric. The cases are listing the
 * save folder's images by day under pinned day headers, newest first; resetting a reused row's
 * rotation; preview; and delete after a confirmation. Which share rows show depends on the
 * embedded SDK and the saved QQ and WeChat flags, and sends go through WeChat, through MSDK to QQ,
 * or to the companion app by its installed version. Version comparison, the section adapter's row
 * mapping and the sort of images and day groups are tested on their own. Images come from
 * screenshot(), whose set last-modified time decides each image's day and place.
 */
package com.tencent.qqgamemi.screenshotplugin;

import TelreZo.TShareRights;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.msdk.WeGameNotifyGame;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.qqgamemi.plugin.api.QMiApi;
import com.tencent.qqgamemi.protocol.ShareRightsServer;
import com.tencent.qqgamemi.screenshotplugin.common.Settings;
import com.tencent.qqgamemi.screenshotplugin.manager.ImageAdapter;
import com.tencent.qqgamemi.screenshotplugin.manager.ImageBean;
import com.tencent.qqgamemi.screenshotplugin.manager.ImageGroup;
import com.tencent.qqgamemi.screenshotplugin.screenshot.ScreenShotManager;
import com.tencent.qqgamemi.screenshotplugin.share.FloatShareActionSheetDialog;
import com.tencent.qqgamemi.screenshotplugin.share.WGPlatformObserverImp;
import com.tencent.qqgamemi.screenshotplugin.ui.SRPAlertDialog;
import com.tencent.qqgamemi.screenshotplugin.widget.PinnedSectionListView;
import com.tencent.qqgamemi.screenshotplugin.widget.SectionListAdapter;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.tencent.qqgamemi.screenshotplugin.share.ReflectShareUtil.compareVersion;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The image manager and its share sheet's targets, and the rules under them.
 */
public class ImageManagerTest extends PluginTestBase {

	private static final String WECHAT = "com.tencent.mm";
	private static final String GAMEJOY = "com.tencent.gamejoy";

	@Test
	public void imageManagerListsScreenshotsByDayNewestFirstPreviewsAndDeletes() throws Exception {
		start(300);
		File older = screenshot("a.png", "2024-05-02 12");
		File newest = screenshot("b.jpg", "2024-05-03 12");
		File oldest = screenshot("c_rt0.bmp", "2024-04-28 12");
		File earlier = screenshot("d.png", "2024-05-03 09");
		screenshot("notes.txt", "2024-05-04 12");
		ListView list = openImageManager();
		SectionListAdapter adapter = (SectionListAdapter) list.getAdapter();

		// Day headers are strings and images follow newest first within each day; the .txt file is
		// not listed, and its day gets no header.
		Object[] rows = {"2024-05-03", newest, earlier, "2024-05-02", older, "2024-04-28", oldest};
		assertEquals(rows.length, adapter.getCount());
		for (int i = 0; i < rows.length; i++) {
			// Only header view types are pinned, so header rows stay at the top while the list
			// scrolls.
			boolean pinned = ((PinnedSectionListView.PinnedSectionListAdapter) adapter)
					.isItemViewTypePinned(adapter.getItemViewType(i));
			if (rows[i] instanceof String) {
				assertTrue("row " + i + " pinned", pinned);
				assertEquals(rows[i], ((TextView) row(list, i).findViewById(R.id.text)).getText().toString());
			} else {
				assertFalse("row " + i + " pinned", pinned);
				assertEquals(((File) rows[i]).getPath(), ((ImageBean) adapter.getItem(i)).path);
			}
		}

		// a row turned for a shot taken sideways, reused for one taken upright
		View reused = row(list, 1);
		assertEquals(270f, reused.findViewById(R.id.image).getRotation(), 0);
		// Reusing that view for row 6 must reset the rotation to 0, or the turn made for row 1
		// would carry over to the next image.
		adapter.getView(6, reused, list);
		assertEquals(0f, reused.findViewById(R.id.image).getRotation(), 0);

		// Tapping an image opens the share preview panel.
		row(list, 1).findViewById(R.id.image).performClick();
		runUntil("share preview shown", () -> shown(R.id.title_back) != null);

		// Delete asks first; the file stays until the positive button is pressed, and then the
		// adapter has one row fewer.
		row(list, 6).findViewById(R.id.delete_image).performClick();
		Dialog ask = latestDialog();
		assertTrue(ask instanceof SRPAlertDialog && ask.isShowing());
		assertTrue("kept until confirmed", oldest.exists());
		ask.findViewById(R.id.alert_dialog_positive_button).performClick();
		assertFalse(oldest.exists());
		assertEquals(rows.length - 1, adapter.getCount());
	}

	@Test
	public void shareSheetOffersQQAndWeChatByShareFlags() throws Exception {
		start(300);
		screenshot("a.png", "2024-05-03 12");
		ListView list = openImageManager();
		// embedded SDK, saved QQ flag, saved WeChat flag, then whether QQ and WeChat rows show
		boolean[][] cases = {{false, false, false, true, true}, {true, true, false, true, false},
				{true, false, true, false, true}};
		// saveShareAuth takes the WeChat flag before the QQ flag, the reverse of the order of the
		// case columns.
		for (boolean[] c : cases) {
			QMiApi.embedSDK = c[0];
			ImageAdapter.saveShareAuth(app, "1101", "wx42", c[2], c[1]);
			Dialog sheet = shareTo(list, 0);
			String flags = Arrays.toString(c);
			// The companion-app row shows in every case.
			assertEquals(flags, View.VISIBLE, sheet.findViewById(R.id.syb_share).getVisibility());
			int[] rows = {R.id.share_qq, R.id.share_qzone, R.id.wx_friend, R.id.wx_circle};
			for (int k = 0; k < rows.length; k++) {
				// k / 2 maps the QQ and QZone rows to c[3] and the two WeChat rows to c[4];
				// without the SDK both kinds show whatever flags are saved.
				assertEquals(flags, c[3 + k / 2] ? View.VISIBLE : View.GONE, sheet.findViewById(rows[k]).getVisibility());
			}
			sheet.dismiss();
		}
	}

	@Test
	public void embeddedSdkSharesToWeChatAndThroughMsdkToQQ() throws Exception {
		QMiApi.embedSDK = true;
		// Makes WeChat present at a version that allows timeline shares; the lower version
		// installed below does not.
		PanelTest.install(WECHAT, 0x21020001);
		// The share-rights server answers for this game with both flags and the app ids; the
		// WeChat app id is registered from that answer after the start, which runUntil waits for.
		ShareRightsServer.RIGHTS.put(app.getPackageName(), new TShareRights(true, true, "1101", "wx42"));
		start(300);
		runUntil("WeChat registered by the share rights", () -> ImageAdapter.getWX_APPID(app) != null);
		String path = screenshot("a.png", "2024-05-03 12").getPath();
		ListView list = openImageManager();

		shareTo(list, R.id.wx_friend);
		// Friend shares carry scene 0 and timeline shares scene 1.
		assertSent(WECHAT, path, 0);
		shareTo(list, R.id.wx_circle);
		assertSent(WECHAT, path, 1);
		assertNull("MSDK 2.0.5 keeps the game's observer", WeGameNotifyGame.getInstance().mObserver);
		// One version lower, a timeline share sends nothing.
		PanelTest.install(WECHAT, 0x21020000);
		shareTo(list, R.id.wx_circle);
		assertNull("timeline needs WeChat 0x21020001", shadowOf(app).getNextStartedActivity());

		// With the embedded SDK, QQ shares go to the QQ package, with the scene named for the
		// session or QZone.
		shareTo(list, R.id.share_qq);
		assertSent("com.tencent.mobileqq", path, "QQScene_Session");
		shareTo(list, R.id.share_qzone);
		assertSent("com.tencent.mobileqq", path, "QQScene_QZone");

		// an MSDK before 2.0.5: its observer is wrapped before a WeChat share and forwards to the game's
		WGPlatform.sVersion = "2.0.4a";
		// The proxy records each callback name and returns null; after the QQ share the only name
		// recorded is OnShareNotify, so the wrapper passes that one call on to the game's
		// observer.
		final List<String> notified = new ArrayList<String>();
		WeGameNotifyGame.getInstance().mObserver = (WGPlatformObserver) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {WGPlatformObserver.class}, (proxy, method, args) -> {
					notified.add(method.getName());
					return null;
				});
		shareTo(list, R.id.wx_friend);
		assertTrue(WeGameNotifyGame.getInstance().mObserver instanceof WGPlatformObserverImp);
		shareTo(list, R.id.share_qq);
		assertEquals(Arrays.asList("OnShareNotify"), notified);
	}

	@Test
	public void withoutEmbeddedSdkQQGoesToCompanionAppAndItsRowOpensSharePanel() throws Exception {
		start(300);
		String path = screenshot("a.png", "2024-05-03 12").getPath();
		ListView list = openImageManager();
		shareTo(list, R.id.wx_friend);
		assertNull("no WeChat installed, nothing sent", shadowOf(app).getNextStartedActivity());
		// Not installed (0) and version 10500 both get the download prompt and start nothing;
		// 10501, installed next, is sent the share.
		for (int gamejoy : new int[] {0, 10500}) {
			if (gamejoy > 0) {
				PanelTest.install(GAMEJOY, gamejoy);
			}
			shareTo(list, R.id.share_qq);
			Dialog prompt = latestDialog();
			assertTrue("download prompt, companion app " + gamejoy, prompt instanceof AlertDialog && prompt.isShowing());
			assertNull(shadowOf(app).getNextStartedActivity());
			prompt.dismiss();
		}
		PanelTest.install(GAMEJOY, 10501);
		shareTo(list, R.id.share_qzone);
		Intent share = shadowOf(app).getNextStartedActivity();
		// The companion app gets the image path and share type 1 from a QZone tap.
		assertEquals("com.tencent.gamejoy.SHARE_SYB_VIDEO", share.getAction());
		assertEquals(path, share.getStringExtra("ShareActivity_SHARE_IMG_URL"));
		assertEquals(1, share.getIntExtra("CHATPLUGIN_SHARE_TYPE", -1));

		// The companion-app row opens the upload and share panel and records the image as the
		// current screenshot path.
		shareTo(list, R.id.syb_share);
		runUntil("share panel shown", () -> shown(R.id.share_upload_share) != null);
		assertEquals(path, Settings.getInstance().getCurrentScreenShotPath());
	}

	@Test
	public void compareVersionGoesBySegmentNumbersThenText() {
		// Segments compare as numbers, so 10 is above 9; "-" also splits, so "2-0-5" equals
		// "2.0.5"; a missing segment sorts first; a number sorts before text; null sorts before
		// any string and equals null.
		assertTrue(compareVersion("2.0.4", "2.0.5") < 0);
		assertTrue(compareVersion("2.0.10", "2.0.9") > 0);
		assertEquals(0, compareVersion("2.0.5", "2-0-5"));
		assertTrue(compareVersion("2.0", "2.0.1") < 0);
		assertTrue(compareVersion("2.0.5", "2.0.b") < 0);
		assertTrue(compareVersion("2.0.a", "2.0.b") < 0);
		assertTrue(compareVersion(null, "1.0") < 0);
		assertTrue(compareVersion("1.0", null) > 0);
		assertEquals(0, compareVersion(null, null));
	}

	@Test
	public void sectionListAdapterMapsRowsToSectionsAndViewTypes() {
		// With sizes 2, 0 and 1 and a header row for every section, even an empty one, the rows
		// are H0, 0/0, 0/1, H1, H2, 2/0: six rows, and header rows give null items.
		final int[] sizes = {2, 0, 1};
		SectionListAdapter adapter = new SectionListAdapter() {
			public int getSectionCount() { return sizes.length; }
			public int getContentCountInSection(int s) { return sizes[s]; }
			public int getSectionHeaderViewType(int s) { return s == 2 ? 1 : 0; }
			public int getContentViewTypeInSection(int s, int p) { return p; }
			public Object getItem(int s, int p) { return s + "/" + p; }
			public View getSectionHeaderView(int s, View v, ViewGroup g) { return tagged("header " + s); }
			public View getContentViewInSection(int s, int p, View v, ViewGroup g) { return tagged("row " + s + "/" + p); }
		};
		adapter.notifyDataSetChanged(); // as ImageAdapter's first scan does, before any row is read
		Object[] items = {null, "0/0", "0/1", null, null, "2/0"};
		// Headers keep their own types 0 or 1, while content types come out two above what
		// getContentViewTypeInSection returns: 0/0 gives 2, 0/1 gives 3, 2/0 gives 2.
		int[] types = {0, 2, 3, 0, 1, 2};
		assertEquals(items.length, adapter.getCount());
		for (int i = 0; i < items.length; i++) {
			assertEquals("item " + i, items[i], adapter.getItem(i));
			assertEquals("type " + i, types[i], adapter.getItemViewType(i));
		}
		// At least header types 0 and 1 and content types 2 and 3.
		assertTrue(adapter.getViewTypeCount() > 3);
		assertEquals("header 1", adapter.getView(3, null, null).getTag());
		assertEquals("row 2/0", adapter.getView(5, null, null).getTag());

		// The empty section growing to one row adds a row after the next notify, and row 4 becomes
		// 1/0.
		sizes[1] = 1;
		adapter.notifyDataSetChanged();
		assertEquals(items.length + 1, adapter.getCount());
		assertEquals("1/0", adapter.getItem(4));
	}

	@Test
	public void imagesAndDayGroupsSortNewestFirst() {
		// b, c and a have times 300, 200 and 100.
		ImageBean a = bean(100), b = bean(300), c = bean(200);
		ImageGroup group = ImageGroup.makeNewGroup(a);
		group.addBean(a);
		group.addBean(c);
		group.addBean(b);
		// Beans stay newest first whatever the order they were added in, and a appears once.
		assertEquals(Arrays.asList(b, c, a), group.beans);
		List<ImageGroup> groups = new ArrayList<ImageGroup>(Arrays.asList(group, ImageGroup.makeNewGroup(b)));
		// After sorting, the first group has timeLong 300, the newest.
		Collections.sort(groups);
		assertEquals(300, groups.get(0).timeLong);
	}

	private void assertSent(String packageName, String path, Object scene) {
		Intent sent = shadowOf(app).getNextStartedActivity();
		// scene is compared as an Object, since WeChat shares carry an int and QQ shares a String.
		assertEquals(packageName, sent.getPackage());
		assertEquals(path, sent.getStringExtra("imagePath"));
		assertEquals(scene, sent.getExtras().get("scene"));
	}

	/** Opens the share sheet of the first screenshot and taps the target, if one is given. */
	private static Dialog shareTo(ListView list, int target) {
		// Row 1 is the first image, as row 0 is its day header.
		row(list, 1).findViewById(R.id.share).performClick();
		Dialog sheet = latestDialog();
		assertTrue(sheet instanceof FloatShareActionSheetDialog);
		// 0 means only open the sheet, as the flags test does.
		if (target != 0) {
			sheet.findViewById(target).performClick();
		}
		return sheet;
	}

	private static ListView openImageManager() throws Exception {
		tap(R.id.btn_img_list_fg);
		runUntil("image manager shown", () -> shown(R.id.img_list) != null);
		return (ListView) shown(R.id.img_list).findViewById(R.id.img_list);
	}

	private static View row(ListView list, int index) {
		// No view to convert is passed, so each call builds a fresh row from the adapter's current
		// data.
		return list.getAdapter().getView(index, null, list);
	}

	/** A 64 x 48 image file in the save folder, last modified at the given day and hour. */
	static File screenshot(String name, String dayHour) throws Exception {
		File file = new File(ScreenShotManager.getSavePath(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The time is read as "yyyy-MM-dd HH" in the default time zone; assertTrue fails the test
		// when the file system refuses the time, since the expected order relies on it.
		assertTrue(file.setLastModified(new SimpleDateFormat("yyyy-MM-dd HH").parse(dayHour).getTime()));
		return file;
	}

	private View tagged(String tag) {
		View view = new View(app);
		view.setTag(tag);
		return view;
	}

	/**
	 * Only time is set, which is all the group sort reads in this test.
	 */
	private static ImageBean bean(long time) {
		ImageBean bean = new ImageBean();
		bean.time = time;
		return bean;
	}
}
