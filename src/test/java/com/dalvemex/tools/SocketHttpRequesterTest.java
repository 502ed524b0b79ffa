/*
 * Posts a form through SocketHttpRequester directly, reads it back through the backend, and checks
 * that a refused connection throws.
 */
package com.dalvemex.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dalvemex.AppTestSupport;
import com.dalvemex.constants.constants;

import java.net.ConnectException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class SocketHttpRequesterTest extends AppTestSupport {

	@Test
	public void postsFormInUtf8AndThrowsWhenRefused() throws Exception {
		// Shared requester: form values posted in UTF-8, the reply read back; a refused connection throws
		String phone = "13800000141";
		post("/register/student", "user", phone, "password", "x");
		Map<String, String> form = new HashMap<String, String>();
		form.put("user", phone);
		// A space, an ampersand and an equals sign must survive form encoding and come back
		// unchanged.
		form.put("name", "李 雷&=");
		assertEquals("success", SocketHttpRequester.postString(constants.IP + "/studentdata", form));
		assertTrue(post("/studentdata/getData", "user", phone).contains("\"name\":\"李 雷&=\""));
		int port;
		// Binding port 0 picks a free port, and closing the socket at once leaves nothing
		// listening there, so the connection is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		assertThrows(ConnectException.class,
				() -> SocketHttpRequester.postString("http://127.0.0.1:" + port + "/x", form));
	}
}
