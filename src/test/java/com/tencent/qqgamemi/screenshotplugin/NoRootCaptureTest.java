/*
 * Tests screenshot capture inside an embedded game SDK. With the codec library file present and
 * root turned off, a capture first saves a BMP named with a 14-digit timestamp, the game package
 * and rt0. That BMP is then replaced by a PNG ending in _noroot_rt0, which the image manager
 * lists. Without the library, capture saves a root PNG directly. A BMP that cannot be decoded
 * stays on disk and no PNG is left.
 */
package com.tencent.qqgamemi.screenshotplugin;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.tencent.qqgamemi.plugin.api.QMiApi;
import com.tencent.qqgamemi.root.RootHelper;
import com.tencent.qqgamemi.screenshotplugin.manager.ImageBean;
import com.tencent.qqgamemi.screenshotplugin.screenshot.ScreenShotManager;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Capture without root inside an embedded game SDK, through the game engine and
 * the native snapshot SDK; without the codec library capture falls back to root.
 */
public class NoRootCaptureTest extends PluginTestBase {

	/**
	 * Package name expected inside every saved file name.
	 */
	private static final String GAME = "com.example.game";

	@Test
	public void unity3dCaptureBecomesNoRootPngListedInImageManager() throws Exception {
		captureWithoutRoot("Unity3D");
	}

	@Test
	public void npEngineCaptureBecomesNoRootPngListedInImageManager() throws Exception {
		captureWithoutRoot("NPEngine");
	}

	@Test
	public void withoutCodecLibraryCaptureFallsBackToRoot() throws Exception {
		embeddedGame("Unity3D");
		// The fallback depends on the library file being absent from the native library folder.
		assertFalse(codecLibrary().exists());
		start(300);
		String name = new File(captureFromToolbar()).getName();
		// The name ends in _rt0.png directly, with no _noroot part.
		assertTrue(name, name.matches("\\d{14}_" + GAME + "_rt0\\.png"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as a device does: null for a broken file
	public void bmpThatCannotBeDecodedIsKeptAndNoPngIsLeft() throws Exception {
		start(300);
		File bmp = new File(ScreenShotManager.getSavePath(), "20240503120000_" + GAME + "_rt0.bmp");
		try (FileOutputStream out = new FileOutputStream(bmp)) {
			// Bytes that start like a BMP header but hold no image, so decoding gives null.
			out.write("BM cut short".getBytes());
		}
		ScreenShotManager.saveBitmap(app, bmp.getPath());
		// The save folder must hold exactly the BMP and nothing more.
		assertEquals(Arrays.asList(bmp), Arrays.asList(savedFiles()));
	}

	private void captureWithoutRoot(String engine) throws Exception {
		embeddedGame(engine);
		// An empty file is enough, since only its presence is needed; createNewFile returns false
		// if it already existed.
		assertTrue(codecLibrary().createNewFile());
		start(300);
		// Set after start, so the start itself ran with root granted as freshProcess left it.
		RootHelper.rootGranted = false; // only the game engine can capture now
		String bmp = new File(captureFromToolbar()).getName();
		assertTrue(bmp, bmp.matches("\\d{14}_" + GAME + "_rt0\\.bmp"));
		// The conversion runs later, so the test waits until the folder holds one file and it is a
		// PNG, meaning the BMP is gone.
		runUntil("BMP turned into a PNG", () -> savedFiles().length == 1 && savedFiles()[0].getName().endsWith(".png"));
		String png = savedFiles()[0].getName();
		// The PNG keeps the BMP's timestamp: for 20240503120000_com.example.game_rt0.bmp, the PNG
		// must start with 20240503120000_com.example.game.
		assertTrue(png, png.startsWith(bmp.substring(0, 14) + "_" + GAME) && png.endsWith("_noroot_rt0.png"));

		tap(R.id.btn_img_list_fg);
		runUntil("image manager", () -> shown(R.id.img_list) != null);
		ListAdapter list = ((ListView) shown(R.id.img_list).findViewById(R.id.img_list)).getAdapter();
		// Item 0 is the day header and item 1 the screenshot.
		assertEquals("one day header, one screenshot", 2, list.getCount());
		assertEquals(savedFiles()[0].getPath(), ((ImageBean) list.getItem(1)).path);
	}

	/**
	 * freshProcess resets these three statics before the next test.
	 */
	private static void embeddedGame(String engine) {
		QMiApi.embedSDK = true;
		QMiApi.gameEngineType = engine;
		QMiApi.gamePackageName = GAME;
	}
}
