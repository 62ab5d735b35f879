package com.ss.android.http.legacy.client.utils;

import java.net.URI;
import java.net.URISyntaxException;

/** Builds URIs from their parts. */
public final class URIUtils {
    private URIUtils() {
    }

    /**
     * Joins the parts into a URI; a port below 0 is left out, as are a null query and fragment.
     * The path and query are taken as already encoded.
     */
    public static URI createURI(String scheme, String host, int port, String path, String query, String fragment)
            throws URISyntaxException {
        StringBuilder sb = new StringBuilder();
        if (host != null) {
            if (scheme != null) {
                sb.append(scheme).append("://");
            }
            sb.append(host);
            if (port > 0) {
                sb.append(':').append(port);
            }
        }
        if (path == null || !path.startsWith("/")) {
            sb.append('/');
        }
        if (path != null) {
            sb.append(path);
        }
        if (query != null) {
            sb.append('?').append(query);
        }
        if (fragment != null) {
            sb.append('#').append(fragment);
        }
        return new URI(sb.toString());
    }
}
