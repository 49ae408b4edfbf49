// Stand-in for the plug-in host's asynchronous image view: an ImageView that decodes a local image
// file off the UI thread and then shows it.
package com.tencent.component.ui.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tencent.component.utils.thread.ThreadPool;

public class AsyncImageView extends ImageView {

	/** Longest side, in pixels, a decoded image is brought down to (by powers of two). */
	private static final int MAX_DECODE_SIDE = 512;

	/** The path last asked for; a decode that finishes for an older one is dropped (rows recycle). */
	private volatile String mPath;

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAsyncImageUrl(final String path) {
		mPath = path;
		ThreadPool.runOnNonUIThread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(path);
				if (bitmap == null) {
					return;
				}
				post(new Runnable() {
					@Override
					public void run() {
						if (path.equals(mPath)) {
							setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		while (options.outWidth / sampleSize > MAX_DECODE_SIDE || options.outHeight / sampleSize > MAX_DECODE_SIDE) {
			sampleSize *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
