/*
 * Checks the feedback screen against the backend. An empty text gives a refusal dialog, and a text
 * gives a success dialog and lands in the server's private static feedback list, which is read by
 * reflection. Each dialog wait passes the previous dialog, so an older dialog is never taken for
 * the new one.
 */
package com.dalvemex.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.dalvemex.AppTestSupport;
import com.dalvemex.eteacher.R;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

public class callbackActivityTest extends AppTestSupport {

	@Test
	public void sendsFeedback() throws Exception {
		// job: feedback — an empty text is refused, a text reaches the backend
		callbackActivity screen = start(callbackActivity.class, null);
		screen.findViewById(R.id.callback_upload).performClick();
		// With null as the earlier dialog, any SweetAlertDialog counts.
		assertEquals("请填写反馈", dialogTitleAfter(null));
		Dialog refused = ShadowDialog.getLatestDialog();
		((EditText) screen.findViewById(R.id.callback_edit)).setText("希望多些物理老师0531");
		screen.findViewById(R.id.callback_upload).performClick();
		assertEquals("提交反馈成功", dialogTitleAfter(refused));
		Field kept = StubServer.class.getDeclaredField("feedback");
		kept.setAccessible(true);
		assertTrue(((List<?>) kept.get(null)).contains("希望多些物理老师0531"));
		// leaving before the reply: it is still sent, and no dialog opens on the closed screen
		Dialog sent = ShadowDialog.getLatestDialog();
		((EditText) screen.findViewById(R.id.callback_edit)).setText("提交后返回0532");
		screen.findViewById(R.id.callback_upload).performClick();
		// Back is pressed right after the tap, before the worker's reply can be handled.
		screen.onBackPressed();
		waitFor(() -> ((List<?>) kept.get(null)).contains("提交后返回0532"));
		// The server already has the text; the sleep and the looper run let any late reply be
		// handled, and the latest dialog must still be the earlier success one.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(sent, ShadowDialog.getLatestDialog());
	}
}
