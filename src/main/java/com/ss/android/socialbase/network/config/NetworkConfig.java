/*
 * Mutable holder for the network layer's context, logger, initializer and HTTP client provider,
 * filled by NetworkClient.setup and shared with the provider. It has no logic beyond getters and
 * setters, and each field stays null until setup runs.
 */
package com.ss.android.socialbase.network.config;

import com.ss.android.common.AppContext;
import com.ss.android.essay.module_applog.AppLogger;
import com.ss.android.socialbase.network.init.ContextInitializer;
import com.ss.android.socialbase.network.provider.HttpClientProvider;

public class NetworkConfig {
	private ContextInitializer initializer;
	private AppContext client;
	private AppLogger appLog;
	/**
	 * Read by NetworkClient.getHttpClient on each call and passed on to HttpClientFactory.
	 */
	private HttpClientProvider provider;

	public HttpClientProvider getProvider() {
		return provider;
	}

	public void setProvider(HttpClientProvider provider) {
		this.provider = provider;
	}

	public ContextInitializer getInitializer() {
		return initializer;
	}

	public void setInitializer(ContextInitializer initializer) {
		this.initializer = initializer;
	}

	public AppContext getClient() {
		return client;
	}

	public void setClient(AppContext client) {
		this.client = client;
	}

	public AppLogger getAppLog() {
		return appLog;
	}

	public void setAppLog(AppLogger appLog) {
		this.appLog = appLog;
	}
}
