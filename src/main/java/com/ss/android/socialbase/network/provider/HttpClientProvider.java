/*
 * Supplies the real HTTP client behind the proxy and receives the shared NetworkConfig from setup.
 */
package com.ss.android.socialbase.network.provider;

import com.ss.android.common.http.HttpClientBase;
import com.ss.android.socialbase.network.config.NetworkConfig;

public interface HttpClientProvider {
	HttpClientBase getHttpClient();

	void setConfig(NetworkConfig config);
}
