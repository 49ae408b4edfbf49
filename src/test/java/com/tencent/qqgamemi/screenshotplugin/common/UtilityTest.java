/*
 * Checks the Utility and DateUtil helpers under Robolectric. The helpers covered are the postfix
 * from the last dot, megabyte sizes to two decimals, power-of-two sampled decoding of a PNG
 * written to a temporary folder, and the day key of a timestamp. at() builds timestamps in the
 * default time zone, so the day-key expectations hold in any zone.
 */
package com.tencent.qqgamemi.screenshotplugin.common;

import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * The rules the screens rest on: file postfixes (image manager), thumbnail sampling (toolbar),
 * file sizes in MB and the day key screenshots are grouped by (image manager).
 */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void postfixFromLastDotAndSizeInMegabytesWithTwoDecimals() {
		assertEquals(".png", Utility.getpostfix("20261216120055_game_rt0.png"));
		assertEquals(".bmp", Utility.getpostfix("a.png.bmp"));
		assertEquals("", Utility.getpostfix("noext"));
		// One MB is 1048576 bytes here, so 1572864 gives 1.50, and 1290000 / 1048576 = 1.2302 is
		// shown as "1.23".
		assertEquals("1.50", Utility.getFileSize(1572864));
		assertEquals("0.00", Utility.getFileSize(0));
		assertEquals("1.23", Utility.getFileSize(1290000));
	}

	@Test
	public void sampledDecodeKeepsAtLeastRequestedSizeByPowersOfTwo() throws Exception {
		File file = folder.newFile("shot.png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// A 400x200 image decoded for 100x50 takes a sample of 4, exactly. For 150x60, a sample of
		// 4 would give width 100, below 150, so it stays at 2 and gives 200x100. A 0x0 request
		// keeps the full size.
		assertSize(100, 50, Utility.decodeSampledBitmap(null, file.getPath(), 100, 50));
		assertSize(200, 100, Utility.decodeSampledBitmap(null, file.getPath(), 150, 60));
		assertSize(400, 200, Utility.decodeSampledBitmap(null, file.getPath(), 0, 0));
	}

	@Test
	public void dayKeyIsTheLocalDate() {
		assertEquals("2026-12-16", DateUtil.getDateShort(at(2026, 12, 16, 0, 0, 1)));
		assertEquals(DateUtil.getDateShort(at(2026, 12, 16, 0, 0, 1)), DateUtil.getDateShort(at(2026, 12, 16, 23, 59, 59)));
		// One second either side of midnight must give different keys.
		assertNotEquals(DateUtil.getDateShort(at(2026, 12, 15, 23, 59, 59)), DateUtil.getDateShort(at(2026, 12, 16, 0, 0, 0)));
	}

	private static void assertSize(int width, int height, Bitmap bitmap) {
		assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
	}

	private static long at(int year, int month, int day, int hour, int minute, int second) {
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes the milliseconds and every unset field, so each timestamp is exact to the
		// second.
		calendar.clear();
		calendar.set(year, month - 1, day, hour, minute, second);
		return calendar.getTimeInMillis();
	}
}
