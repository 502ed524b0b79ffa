/*
 * Returns true only when the ConnectivityManager reports an active network that is connected. With
 * no active network it returns false.
 */
package com.dalvemex.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class netState {

	/**
	 * 设备当前是否连接了网络
	 */
	public static boolean isNetOk(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
