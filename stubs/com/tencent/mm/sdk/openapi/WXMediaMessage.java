// Stand-in for the WeChat SDK's shared message: title, description, thumbnail and one media object.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public String title;

	public String description;

	public byte[] thumbData;

	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/**
	 * What a message carries: an image, a text, a video or a web page.
	 */
	public interface IMediaObject {
	}
}
