// Stand-in for the native snapshot SDK (libMMCodecSdk) behind SnapshotSdk's native methods: a
// Robolectric shadow, registered in robolectric.properties. The game's GL surface it captures is
// one plain colour of the display's size, written as a 24-bit BMP.
package com.tencent.qqgamemi.screenshotplugin.screenshot;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@Implements(className = "com.tencent.qqgamemi.screenshotplugin.screenshot.SnapshotSdk", isInAndroidSdk = false)
public class ShadowSnapshotSdk {

	private static final int FILE_HEADER_SIZE = 14;
	private static final int INFO_HEADER_SIZE = 40;
	/** The surface colour, as blue, green, red. */
	private static final byte[] SURFACE_BGR = { (byte) 0x90, (byte) 0x60, (byte) 0x30 };

	private SnapshotSdkCallback callback;

	/**
	 * Succeeds when the codec library the SDK loads exists at soPath.
	 */
	@Implementation
	protected boolean InitSnapshot(SnapshotSdkCallback callback, String soPath) {
		if (soPath == null || !new File(soPath).isFile()) {
			return false;
		}
		this.callback = callback;
		return true;
	}

	@Implementation
	protected void UninitSnapshot() {
		callback = null;
	}

	@Implementation
	protected boolean GLSnapshot(String path) {
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getRealMetrics(metrics);
		try {
			writeBmp(path, metrics.widthPixels, metrics.heightPixels);
		} catch (IOException e) {
			return false;
		}
		if (callback != null) {
			callback.OnStatus(0, 0);
		}
		return true;
	}

	/**
	 * A 24-bit uncompressed (BI_RGB) BMP: file header, info header, then bottom-up rows padded to
	 * four bytes.
	 */
	private static void writeBmp(String path, int width, int height) throws IOException {
		int rowSize = (width * 3 + 3) & ~3;
		int imageSize = rowSize * height;
		int offset = FILE_HEADER_SIZE + INFO_HEADER_SIZE;
		ByteBuffer buf = ByteBuffer.allocate(offset + imageSize).order(ByteOrder.LITTLE_ENDIAN);
		buf.put((byte) 'B').put((byte) 'M');
		buf.putInt(offset + imageSize);
		buf.putInt(0);
		buf.putInt(offset);
		buf.putInt(INFO_HEADER_SIZE);
		buf.putInt(width);
		buf.putInt(height);
		buf.putShort((short) 1);
		buf.putShort((short) 24);
		buf.putInt(0);
		buf.putInt(imageSize);
		buf.putInt(2835);
		buf.putInt(2835);
		buf.putInt(0);
		buf.putInt(0);
		for (int y = 0; y < height; y++) {
			int rowStart = buf.position();
			for (int x = 0; x < width; x++) {
				buf.put(SURFACE_BGR);
			}
			buf.position(rowStart + rowSize);
		}
		FileOutputStream out = new FileOutputStream(path);
		try {
			out.write(buf.array());
		} finally {
			out.close();
		}
	}
}
