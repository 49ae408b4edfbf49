// Stand-in for the NP game engine's recording entry points; commands go to the same game engine
// callbacks that QMiApi registers.
package com.tencent.qqgamemi;

import com.tencent.qqgamemi.plugin.api.QMiApi;

public class NpEngineGameJoyAssistant {

	public static void StartRecord(int width, int height, float frameRate) {
		QMiApi.dispatchGameEngine(QMiApi.ENGINE_CMD_START_RECORD,
				new Object[] { Integer.valueOf(width), Integer.valueOf(height), Float.valueOf(frameRate) });
	}

	public static void StopRecord() {
		QMiApi.dispatchGameEngine(QMiApi.ENGINE_CMD_STOP_RECORD, null);
	}
}
