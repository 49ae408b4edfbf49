// Stand-in for the WeChat SDK's image media object: a bitmap, a local path or a URL.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {

	public String imagePath;

	public String imageUrl;

	// Passed on to the WeChat app as it is.
	Bitmap bitmap;

	public WXImageObject() {
	}

	public WXImageObject(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
