/*
 * Adapts SimpleNetworkClient's POST and GET calls onto NetworkUtils, capping responses at 200 *
 * 1024 (204800) and turning each failure into a CommonHttpException. AppLogServiceImpl.init
 * installs an instance as SimpleNetworkClient's shared instance, so calls made through that
 * instance land here.
 */
package com.ss.android.essay.module_applog;

import com.bytedance.common.utility.CommonHttpException;
import com.bytedance.common.utility.SimpleNetworkClient;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.client.HttpResponseException;

import java.util.Map;

public class AppLogHttpClient extends SimpleNetworkClient {

    @Override
    public String doPost(String url, byte[] bytes, Map<String, String> headers, SimpleNetworkClient.Options callback) throws CommonHttpException {
        // Step 1: do filter
        final String filteredUrl = NetworkUtils.filterUrl(url);
        // A null from filterUrl means the URL was rejected, so the post is skipped and null is
        // returned instead of an exception.
        if (filteredUrl == null) {
            return null;
        }

        try {
            // Only Content-Encoding and Content-Type are taken from headers; other headers are not
            // sent, and with no map both are passed as null.
            if (headers != null) {
                final String contentEncoding = headers.get("Content-Encoding");
                final String contentType = headers.get("Content-Type");
                return NetworkUtils.executePost(0, 200 * 1024, filteredUrl, bytes, contentEncoding, contentType);
            } else {
                return NetworkUtils.executePost(0, 200 * 1024, filteredUrl, bytes, null, null);
            }
        } catch (final HttpResponseException e) {
            throw new CommonHttpException(e.getStatusCode(), e.getMessage());
        } catch (final Exception e) {
            throw new CommonHttpException(0, e.getMessage());
        }
    }

    @Override
    public String doGet(String url, Map<String, String> headers, SimpleNetworkClient.Options callback) throws Exception {
        try {
            // Unlike doPost, the URL is not filtered; only a null URL returns early.
            if (null == url) {
                return null;
            }

            return NetworkUtils.executeGet(200 * 1024, url);
        } catch (final HttpResponseException e) {
            throw new CommonHttpException(e.getStatusCode(), e.getMessage());
        } catch (final Exception e) {
            throw new CommonHttpException(0, e.getMessage());
        }

    }

}
