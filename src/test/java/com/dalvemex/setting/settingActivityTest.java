/*
 * Taps the version button twice: first with the backend's default version, then with the system
 * property stub.version set to 2.0, which must give the newer-version dialog. The property is
 * cleared in finally so it does not leak into other tests.
 */
package com.dalvemex.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.dalvemex.AppTestSupport;
import com.dalvemex.constants.constants;
import com.dalvemex.eteacher.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class settingActivityTest extends AppTestSupport {

	@Test
	public void checksTheVersion() throws Exception {
		// job: version check — same version, then a newer one whose 前去下载 opens its link
		settingActivity screen = start(settingActivity.class, null);
		screen.findViewById(R.id.setting_update).performClick();
		assertEquals("当前已经是最新版本", dialogTitleAfter(null));
		Dialog same = ShadowDialog.getLatestDialog();
		System.setProperty("stub.version", "2.0");
		try {
			screen.findViewById(R.id.setting_update).performClick();
			assertEquals("有新的版本可以下载", dialogTitleAfter(same));
		} finally {
			System.clearProperty("stub.version");
		}
		// The download action sits on the dialog's cancel_button, not on its confirm button.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
		Intent download = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The started intent must be ACTION_VIEW on the backend's /download address, which is
		// built from constants.IP.
		assertEquals(constants.IP + "/download", download.getDataString());
	}
}
