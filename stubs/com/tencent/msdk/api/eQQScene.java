// Stand-in for the game's MSDK: the QQ share scenes (QZone, or a QQ chat session).
package com.tencent.msdk.api;

public enum eQQScene {
	QQScene_QZone,
	QQScene_Session
}
