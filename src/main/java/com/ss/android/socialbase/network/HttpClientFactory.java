/*
 * Lazily builds one process-wide dynamic proxy implementing both HttpCaller and HttpClientBase. On
 * its first method call, the proxy asks the provider for the real client and then forwards every
 * call to it, returning null while no client exists. Both lazy steps use double-checked locking on
 * volatile fields.
 */
package com.ss.android.socialbase.network;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.http.HttpClientBase;
import com.ss.android.socialbase.network.http.HttpCaller;
import com.ss.android.socialbase.network.provider.HttpClientProvider;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class HttpClientFactory {
	private static volatile HttpClientBase httpClient;

	/**
	 * The provider passed on the first call is kept inside the proxy; providers passed later are
	 * ignored.
	 */
	public static HttpClientBase getHttpClient(HttpClientProvider provider) {
		if (httpClient == null) {
			synchronized (HttpClientFactory.class) {
				if (httpClient == null)
					httpClient = (HttpCaller) Proxy.newProxyInstance(
							HttpClientFactory.class.getClassLoader(),
							new Class[] { HttpCaller.class, HttpClientBase.class },
							new HttpClientProxy(provider));
			}
		}
		return httpClient;
	}

	private static class HttpClientProxy implements InvocationHandler {
		private volatile HttpClientBase client;
		private HttpClientProvider provider;

		public HttpClientProxy(HttpClientProvider provider) {
			this.provider = provider;
		}

		private void ensureClient() {
			if (client == null) {
				synchronized (HttpClientProxy.class) {
					if (client == null && provider != null) {
						client = provider.getHttpClient();
					}
				}
			}
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			ensureClient();
			try {
				return client != null ? method.invoke(client, args) : null;
			} catch (InvocationTargetException e) {
				if (Logger.debug()) {
					Logger.d("HttpClientProxy", "exception when invoke method :" + method);
				}
				if (e.getCause() != null) {
					e.getCause().printStackTrace();
				}
				// Unwraps the reflection wrapper so callers see the client's own exception instead
				// of InvocationTargetException.
				throw e.getCause();
			}
		}
	}
}
