// Stand-in for the Sina cloud storage SDK's key pair (no registry serves the SDK).
package com.sina.cloudstorage.auth;

public class BasicAWSCredentials implements AWSCredentials {
	private final String accessKey;
	private final String secretKey;

	public BasicAWSCredentials(String accessKey, String secretKey) {
		this.accessKey = accessKey;
		this.secretKey = secretKey;
	}

	public String getAWSAccessKeyId() {
		return accessKey;
	}

	public String getAWSSecretKey() {
		return secretKey;
	}
}
