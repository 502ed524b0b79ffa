// Stand-in for the Sina cloud storage SDK's client (no registry serves the SDK): signs a GET of
// bucket/key until the expiry with HMAC-SHA1 of the secret key. The storage host is the setting
// scs.host, this machine by default.
package com.sina.cloudstorage.services.scs;

import com.sina.cloudstorage.auth.AWSCredentials;

import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SCSClient implements SCS {
	private final AWSCredentials credentials;

	public SCSClient(AWSCredentials credentials) {
		this.credentials = credentials;
	}

	public URL generatePresignedUrl(String bucketName, String key, Date expiration, boolean https) {
		try {
			long expires = expiration.getTime() / 1000;
			String resource = "/" + bucketName + "/" + key;
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(credentials.getAWSSecretKey().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			byte[] sig = mac.doFinal(("GET\n\n\n" + expires + "\n" + resource).getBytes(StandardCharsets.UTF_8));
			String host = System.getProperty("scs.host", "127.0.0.1:8082");
			String query = "KID=sina," + credentials.getAWSAccessKeyId() + "&Expires=" + expires + "&ssig="
					+ URLEncoder.encode(Base64.getEncoder().encodeToString(sig), "UTF-8");
			String path = new URI(null, null, resource, null).toASCIIString();
			return new URL((https ? "https://" : "http://") + host + path + "?" + query);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
