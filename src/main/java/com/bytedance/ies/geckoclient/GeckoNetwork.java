package com.bytedance.ies.geckoclient;

import android.util.Pair;

import java.util.List;

/** The app's network for the gecko client. */
public interface GeckoNetwork {

    String doGet(String url) throws Exception;

    String doPost(String url, List<Pair<String, String>> params) throws Exception;

    byte[] downloadBytes(String url) throws Exception;

    /** The client's connect and read timeouts, in milliseconds (0: the network's own). */
    void setTimeouts(long connectMillis, long readMillis);
}
