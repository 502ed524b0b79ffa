// Stand-in for the Baidu map SDK's initializer (no registry serves the SDK); it has nothing to load.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
