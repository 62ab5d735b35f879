/*
 * Adapts the app's NetworkClient to the NetworkDelegate interface, one method to one method, and
 * installs the adapter as the proxy's delegate; each later call replaces it.
 */
package com.ss.android.saveu;

import com.bytedance.common.utility.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the app's network client and hands it to NetworkDelegateProxy, through which the plugin
 * updater makes its requests.
 */
public class SaveuNetwork {
    private static final SaveuNetwork INSTANCE = new SaveuNetwork();

    public static SaveuNetwork getInstance() {
        return INSTANCE;
    }

    public void setNetworkClient(final NetworkClient client) {
        // A null client clears the delegate instead of being wrapped, and the anonymous class
        // holds on to the client it was given.
        NetworkDelegateProxy.getInstance().setDelegate(client == null ? null : new NetworkDelegate() {
            @Override
            public String get(String url, boolean checkResponse) {
                // Only adds the common query parameters to the url; checkResponse is passed on as
                // the client's inBackground flag.
                return client.addCommonParams(url, checkResponse);
            }

            @Override
            public String request(int method, String url, byte[] bytes, NetworkUtils.CompressType compressType,
                                  String consumerType) throws Exception {
                // The first int is handed on as executePost's timeout.
                return client.executePost(method, url, bytes, compressType, consumerType);
            }

            @Override
            public boolean processResult(JSONObject obj) throws JSONException {
                return client.isApiSuccess(obj);
            }

            @Override
            public boolean isEnabled() {
                return true;
            }
        });
    }
}
