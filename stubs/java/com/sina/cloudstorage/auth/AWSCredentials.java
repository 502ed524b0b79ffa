// Stand-in for the Sina cloud storage SDK's credentials type (no registry serves the SDK).
package com.sina.cloudstorage.auth;

public interface AWSCredentials {
	String getAWSAccessKeyId();

	String getAWSSecretKey();
}
