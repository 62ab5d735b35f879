/*
 * Supplies the OkHttp-backed download client: every getHttpClient call returns a new IesHttpCaller
 * over a new OkHttpClientProvider, and setConfig ignores its argument.
 */
package com.ss.android.socialbase.network_ies;

import com.ss.android.common.http.HttpClientBase;
import com.ss.android.socialbase.network.config.NetworkConfig;
import com.ss.android.socialbase.network.provider.HttpClientProvider;

public class IesNetworkFactory implements HttpClientProvider {
    public IesNetworkFactory(){
    }

    @Override
    public HttpClientBase getHttpClient() {
        return new IesHttpCaller(new OkHttpClientProvider());
    }

    @Override
    public void setConfig(NetworkConfig networkConfig) {
    }
}
