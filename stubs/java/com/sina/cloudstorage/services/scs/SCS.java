// Stand-in for the Sina cloud storage SDK's client type (no registry serves the SDK).
package com.sina.cloudstorage.services.scs;

import java.net.URL;
import java.util.Date;

public interface SCS {
	URL generatePresignedUrl(String bucketName, String key, Date expiration, boolean https);
}
