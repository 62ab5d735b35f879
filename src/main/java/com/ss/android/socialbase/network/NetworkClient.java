/*
 * Singleton entry point for the network layer. setup stores the app context, logger, initializer
 * and provider in a NetworkConfig and hands that config to the provider. initialize runs the
 * stored ContextInitializer, and request sends a call through the shared proxy from
 * HttpClientFactory. setup has to run before the first getHttpClient, because the factory keeps
 * the provider it first receives.
 */
package com.ss.android.socialbase.network;

import android.content.Context;

import com.ss.android.common.AppContext;
import com.ss.android.common.http.HttpClientBase;
import com.ss.android.essay.module_applog.AppLogger;
import com.ss.android.http.legacy.header.HttpParam;
import com.ss.android.socialbase.network.config.NetworkConfig;
import com.ss.android.socialbase.network.http.HttpCaller;
import com.ss.android.socialbase.network.http.HttpResponse;
import com.ss.android.socialbase.network.init.ContextInitializer;
import com.ss.android.socialbase.network.provider.HttpClientProvider;

import java.io.IOException;
import java.util.List;

public class NetworkClient {
	private static volatile NetworkClient instance;
	private NetworkConfig config = new NetworkConfig();

	private NetworkClient() {

	}

	public static NetworkClient getInstance() {
		if (instance == null) {
			synchronized (NetworkClient.class) {
				if (instance == null) {
					instance = new NetworkClient();
				}
			}
		}
		return instance;
	}

	public void setup(AppContext client, AppLogger appLog, HttpClientProvider provider, ContextInitializer initializer) {
		if (config != null) {
			config.setClient(client);
			config.setAppLog(appLog);
			config.setInitializer(initializer);
			config.setProvider(provider);
			// The provider receives the same config object, so it can read the context and logger
			// set just above.
			if(provider != null){
				provider.setConfig(config);
			}
		}
	}

	public void initialize(Context context) {
		if (context == null || config == null) {
			return;
		}
		ContextInitializer initializer = config.getInitializer();
		if (initializer != null) {
			initializer.initContext(context);
		}
	}

	public HttpClientBase getHttpClient() {
		return config != null ? HttpClientFactory.getHttpClient(config.getProvider()) : null;
	}

    public HttpResponse request(int maxBytes, String url, List<HttpParam> headers) throws IOException{
        HttpClientBase httpClient = getHttpClient();
        if(httpClient != null && httpClient instanceof HttpCaller){
            return ((HttpCaller) httpClient).execute(maxBytes, url, headers);
        }
        // The proxy's execute also yields null when its provider supplied no client, so a null
        // response can come from either path.
        return null;
    }
}
