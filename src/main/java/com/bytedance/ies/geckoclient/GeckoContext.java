/*
 * Wraps the app's network and the server host for the client's tasks. It turns a null download
 * into an exception and sends the activation report as a form post, so callers see failures as
 * exceptions.
 */
package com.bytedance.ies.geckoclient;

import android.util.Pair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** What the client's tasks talk to the package server through. */
public class GeckoContext {

    private final GeckoNetwork network;
    private final String host;

    GeckoContext(GeckoNetwork network, String host) {
        this.network = network;
        this.host = host;
    }

    String getHost() {
        return host;
    }

    GeckoNetwork getNetwork() {
        return network;
    }

    byte[] downloadBytes(String url) throws Exception {
        byte[] bytes = network.downloadBytes(url);
        // A null answer becomes an IOException, so callers get either bytes or an exception.
        if (bytes == null) {
            throw new IOException("empty download: " + url);
        }
        return bytes;
    }

    /** Tells the server that the device now uses version to instead of from. */
    void activate(int from, String accessKey, int to) throws IOException {
        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        params.add(new Pair<String, String>("access_key", accessKey));
        params.add(new Pair<String, String>("device_id", Platform.getDeviceId()));
        params.add(new Pair<String, String>("from_version", String.valueOf(from)));
        params.add(new Pair<String, String>("to_version", String.valueOf(to)));
        // Any non-IO failure of the post is wrapped in an IOException, so callers need to handle
        // only that one type.
        try {
            network.doPost(host + "/gecko/server/package/activate", params);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
