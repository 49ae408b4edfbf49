package com.tencent.qqgamemi.screenshotplugin.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import com.tencent.qqgamemi.screenshotplugin.share.ReflectShareUtil;

import java.util.Locale;

public class Utility {

	private static final double BYTES_PER_MB = 1024 * 1024;

	public static boolean isExternalAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static double getExternalAvailableSpaceInMB() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / BYTES_PER_MB;
	}

	/**
	 * The part of the name from the last dot on, such as ".png"; a name without a dot gives "".
	 */
	public static String getpostfix(String fileName) {
		int dot = fileName.lastIndexOf('.');
		return dot < 0 ? "" : fileName.substring(dot);
	}

	/**
	 * The size in MB with two decimals, such as "1.50" for 1572864 bytes.
	 */
	public static String getFileSize(long bytes) {
		return String.format(Locale.US, "%.2f", bytes / BYTES_PER_MB);
	}

	/**
	 * The decoded file, or null when it can't be read.
	 */
	public static Bitmap getLoacalBitmap(Context context, String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * Decodes with the largest power-of-two sample size that keeps both sides at least the
	 * requested size. A requested size of 0, as from a view not yet measured, gives full size.
	 */
	public static Bitmap decodeSampledBitmap(Context context, String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			while (options.outWidth / (sampleSize * 2) >= reqWidth
					&& options.outHeight / (sampleSize * 2) >= reqHeight) {
				sampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Whether the companion app is installed at any version.
	 */
	public static boolean isInstallShouyoubao(Context context) {
		try {
			context.getPackageManager().getPackageInfo(ReflectShareUtil.SHOUYOUBAO_PACKAGE_NAME, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Whether the companion app is installed at a version that takes uploads and shares.
	 */
	public static boolean isInstallNewGamejoy(Context context) {
		return ReflectShareUtil.isInstallGameJoy(context);
	}
}
