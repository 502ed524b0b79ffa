/*
 * Sends a form-encoded POST and reads the whole reply body as a UTF-8 string. The body is built
 * before connecting, and the reply is read in 1024-byte chunks until end of stream.
 */
package com.dalvemex.tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class SocketHttpRequester {

	/**
	 * 以表单(UTF-8)方式POST参数到url, 返回服务器的回复; 连接失败时抛出异常
	 */
	public static String postString(String url, Map<String, String> params)
			throws Exception {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Puts '&' between pairs but not before the first one. An empty map gives an empty
			// body.
			if (body.length() > 0) {
				body.append('&');
			}
			// Key and value are both URL-encoded, e.g. user="a b" becomes "user=a+b".
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Waits up to 5 s to connect and 10 s for each read before throwing.
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		// With HttpURLConnection, an error status such as 404 or 500 makes getInputStream throw,
		// so callers see an exception rather than an error page.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			reply.write(buffer, 0, len);
		}
		in.close();
		conn.disconnect();
		return reply.toString("UTF-8");
	}
}
