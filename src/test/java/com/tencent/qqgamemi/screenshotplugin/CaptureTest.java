/*
 * Checks the basic path: once the host starts the plug-in the toolbar shows and the save folder
 * exists, and a capture from the toolbar writes exactly one PNG named from fourteen digits, the
 * game's package and "_rt0".
 */
package com.tencent.qqgamemi.screenshotplugin;

import com.tencent.qqgamemi.screenshotplugin.screenshot.ScreenShotManager;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The host starts the plug-in; the toolbar's capture button saves a screenshot.
 */
public class CaptureTest extends PluginTestBase {

	@Test
	public void startShowsToolbarAndMakesSaveFolder() throws Exception {
		start(300);
		assertNotNull(shown(R.id.btn_cap));
		assertTrue(new File(ScreenShotManager.getSavePath()).isDirectory());
	}

	@Test
	public void captureButtonSavesScreenshotNamedWithGamePackage() throws Exception {
		start(300);
		String path = captureFromToolbar();
		File saved = new File(path);
		assertTrue(saved.isFile());
		// The name is passed as the failure message so a mismatch shows the actual file name.
		assertTrue(saved.getName(), saved.getName().matches("\\d{14}_" + app.getPackageName() + "_rt0\\.png"));
		assertEquals(1, savedFiles().length);
	}
}
