// Stand-in for the SMS gateway the app's SMS SDK posts to (part of the stub server, not of the app).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

class SmsGateway {
	static final int PORT = 8883;
	static final String KEY_PASSWORD = "stubsms";
	static final Pattern PATH = Pattern.compile("/2013-12-26/Accounts/[^/]+/SMS/TemplateSMS");
	static final Map<String, String> sent = new HashMap<>();

	static void start(Path dataDir, Executor executor) throws Exception {
		char[] pw = KEY_PASSWORD.toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(dataDir.resolve("sms.p12"))) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", SmsGateway::handle);
		server.setExecutor(executor);
		server.start();
	}

	static synchronized String lastSms(String phone) {
		return sent.get(phone);
	}

	static void handle(HttpExchange ex) throws IOException {
		try (ex) {
			if (!"POST".equals(ex.getRequestMethod()) || !PATH.matcher(ex.getRequestURI().getPath()).matches()) {
				reply(ex, 404, "{\"statusCode\":\"111100\",\"statusMsg\":\"no such resource\"}");
				return;
			}
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String to = field(body, "to");
			String template = field(body, "templateId");
			Matcher datas = Pattern.compile("\"datas\"\\s*:\\s*\\[\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(body);
			String code = datas.find() ? datas.group(1) : "";
			if (to.isEmpty() || !to.matches("\\d+(,\\d+)*")) {
				reply(ex, 200, "{\"statusCode\":\"160042\",\"statusMsg\":\"号码格式有误\"}");
			} else if (template.isEmpty()) {
				reply(ex, 200, "{\"statusCode\":\"160032\",\"statusMsg\":\"短信模板无效\"}");
			} else {
				// Unlike a real gateway, this stub delivers no SMS. It keeps only the first datas
				// value for each number, replacing any earlier one, prints it and replies with
				// success; tests read it back through lastSms.
				synchronized (SmsGateway.class) {
					for (String phone : to.split(",")) {
						sent.put(phone, code);
						System.out.println("SMS to " + phone + ": " + code);
					}
				}
				String date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
				String sid = UUID.randomUUID().toString().replace("-", "");
				reply(ex, 200, "{\"statusCode\":\"000000\",\"templateSMS\":{\"smsMessageSid\":\"" + sid
						+ "\",\"dateCreated\":\"" + date + "\"}}");
			}
		}
	}

	/** The string value of a top-level field of the request's JSON, "" when absent. */
	static String field(String json, String name) {
		Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
		return m.find() ? m.group(1).trim() : "";
	}

	static void reply(HttpExchange ex, int status, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
