// Stand-in for the WeChat SDK's video media object: the video's URL.
package com.tencent.mm.sdk.openapi;

public class WXVideoObject implements WXMediaMessage.IMediaObject {

	public String videoUrl;
}
