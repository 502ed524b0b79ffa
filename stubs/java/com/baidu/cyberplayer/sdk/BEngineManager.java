// Stand-in for the Baidu player SDK's engine manager (no registry serves the SDK): a plain engine
// that downloads nothing and counts as installed once installAsync has run.
package com.baidu.cyberplayer.sdk;

public class BEngineManager {
	private static boolean installed = false;

	public interface OnEngineListener {
		boolean onPrepare();

		int onDownload(int total, int curLen);

		int onPreInstall();

		void onInstalled(int result);
	}

	public boolean EngineInstalled() {
		return installed;
	}

	public void installAsync(OnEngineListener listener) {
		if (listener.onPrepare()) {
			listener.onDownload(1, 1);
			listener.onPreInstall();
			installed = true;
			listener.onInstalled(0);
		}
	}

	public void initCyberPlayerEngine(String ak, String sk) {
	}
}
