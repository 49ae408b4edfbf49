/*
 * Covers the share rights request made at plug-in start, the handling of its replies, and the
 * gallery entry points. Rights are served from ShareRightsServer.RIGHTS, keyed by package name.
 * Replies go through ScreenShotPlugin.handler, which stores flags in the preferences that
 * shareAuth() and ImageAdapter read. requestAgain clears those flags, resends, and waits for the
 * QQ flag key to reappear, so each call sees a fresh reply.
 */
package com.tencent.qqgamemi.screenshotplugin;

import TelreZo.TShareRights;
import TelreZo.TShareRightsConfReq;
import TelreZo.TShareRightsConfRsp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqgamemi.plugin.api.QMiApi;
import com.tencent.qqgamemi.protocol.MsgHandle;
import com.tencent.qqgamemi.protocol.ShareRightsServer;
import com.tencent.qqgamemi.screenshotplugin.manager.ImageAdapter;
import com.tencent.qqgamemi.screenshotplugin.share.GetShareAuthRequest;
import com.tencent.qqgamemi.screenshotplugin.share.ProtrocolManagerCenter;
import com.tencent.qqgamemi.screenshotplugin.share.WXEventHandler;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share rights asked for at start, and the gallery entry points.
 */
public class ShareRightsTest extends PluginTestBase {

	private static final String WECHAT = "com.tencent.mm";

	@Test
	public void shareRightsReplyRegistersWeChatAndStoresFlags() throws Exception {
		PanelTest.install(WECHAT, 0x21020001);
		QMiApi.embedSDK = true;
		// Judging by the assertions below, the first flag is read as WeChat, the second as QQ, and
		// the last string as the WeChat app id.
		ShareRightsServer.RIGHTS.put(app.getPackageName(), new TShareRights(true, false, "1101", "wx42"));
		start(300);
		assertEquals("wx42", ImageAdapter.getWX_APPID(app));
		assertNotNull("WeChat registered", WXEventHandler.getInstance().getWXapi());
		// When embedded, the saved flags follow the served rights: QQ stays false.
		assertEquals("embedded: the rights decide", "wx true, qq false", savedFlags());

		QMiApi.embedSDK = false;
		// When not embedded, both flags come out true even though QQ was served as false.
		assertEquals("not embedded: both", "wx true, qq true", requestAgain());
		shadowOf(app.getPackageManager()).removePackage(WECHAT);
		// With WeChat uninstalled, the WeChat flag drops to false even when not embedded.
		assertEquals("not embedded, WeChat not registered", "wx false, qq true", requestAgain());
	}

	@Test
	public void unknownPackageSavesNothingAndRefusedRequestIsMessage101() throws Exception {
		start(300);
		// Only another package is left in the table, so this app's own request finds no entry.
		ShareRightsServer.RIGHTS.clear();
		ShareRightsServer.RIGHTS.put("com.other.game", new TShareRights(true, true, "1", "wx1"));
		// Cleared first so that "nothing saved" checks only what handling this reply writes.
		shareAuth().edit().clear().commit();
		final Map<Integer, Message> replies = new HashMap<Integer, Message>();
		Handler recorder = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copied because the looper recycles the original message once handleMessage
				// returns.
				replies.put(msg.what, Message.obtain(msg));
			}
		};
		MsgHandle.sendPluginProtocol(new GetShareAuthRequest(recorder, app.getPackageName()));
		// Overriding the packed struct sends a request naming no package, which produces the
		// failure reply.
		MsgHandle.sendPluginProtocol(new GetShareAuthRequest(recorder, "any") {
			@Override
			protected JceStruct packageJceStruct(Object... data) {
				return new TShareRightsConfReq(); // names no package
			}
		});
		// Replies are keyed by what, so one success and one failure make the size two.
		runUntil("both replies", () -> replies.size() == 2);

		Message ok = replies.get(ProtrocolManagerCenter.MSG_GET_AUTH_SUC);
		assertTrue(((TShareRightsConfRsp) ok.obj).getRights().isEmpty());
		// The empty-rights success is handed directly to the plug-in's handler to see that it
		// writes no flags.
		ScreenShotPlugin.handler.handleMessage(ok);
		assertTrue("nothing saved", shareAuth().getAll().isEmpty());
		Message failed = replies.get(ProtrocolManagerCenter.MSG_GET_AUTH_FAILED);
		assertEquals(ShareRightsServer.ERR_BAD_REQUEST, failed.arg1);
		assertEquals(3003, failed.arg2);
	}

	@Test
	public void galleryEntryPointsOpenGalleriesAndPromptDownloadOnlyWhenMissing() throws Exception {
		start(300);
		ScreenShotPlugin.sendOpenGallery();
		Intent gallery = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, gallery.getAction());
		assertEquals("image/*", gallery.getType());
		ScreenShotPlugin.openGameJoyGallery();
		assertEquals("com.tencent.gamejoy.action.SCREENSHOTGALLERY", shadowOf(app).getNextStartedActivity().getAction());

		// Without the GameJoy package installed, an alert prompt is shown.
		ScreenShotPlugin.downloadGamejoy();
		Dialog prompt = latestDialog();
		assertTrue(prompt instanceof AlertDialog && prompt.isShowing());
		prompt.dismiss();
		PanelTest.install("com.tencent.gamejoy", 10501);
		ScreenShotPlugin.downloadGamejoy();
		// The same dialog as the dismissed one means no new prompt was created.
		assertSame("no prompt once installed", prompt, latestDialog());
	}

	/** Asks for the share rights again through the plug-in's channel and handler, from no saved flags. */
	private String requestAgain() throws Exception {
		// Clearing first matters: runUntil waits on the key's presence, so a stale key would end
		// the wait at once with old flags.
		shareAuth().edit().clear().commit();
		ProtrocolManagerCenter.sendShareAuthRequest(ScreenShotPlugin.handler, app.getPackageName());
		runUntil("flags saved", () -> shareAuth().contains(ImageAdapter.HAS_QQ_SHARE));
		return savedFlags();
	}

	private String savedFlags() {
		return "wx " + ImageAdapter.isHasWXshare(app) + ", qq " + ImageAdapter.isHasQQshare(app);
	}
}
