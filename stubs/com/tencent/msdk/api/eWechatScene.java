// Stand-in for the game's MSDK: the WeChat share scenes (a chat session, or the timeline).
package com.tencent.msdk.api;

public enum eWechatScene {
	WechatScene_Session,
	WechatScene_Timeline
}
