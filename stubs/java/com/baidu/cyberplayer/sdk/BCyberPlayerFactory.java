// Stand-in for the Baidu player SDK's factory (no registry serves the SDK); not a player.
package com.baidu.cyberplayer.sdk;

import android.content.Context;

public class BCyberPlayerFactory {
	public static void init(Context context) {
	}

	public static BEngineManager createEngineManager() {
		return new BEngineManager();
	}
}
