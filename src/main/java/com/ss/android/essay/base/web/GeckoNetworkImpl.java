/*
 * Adapts the gecko client's network calls to NetworkUtils. GET and POST return the answer text. A
 * download is written to a temporary file, read into memory, then removed. setTimeouts stores one
 * timeout that later GET and POST calls pass on.
 */
package com.ss.android.essay.base.web;

import android.util.Pair;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.http.legacy.message.NameValuePair;

import java.io.File;
import java.io.FileInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The offline-package (gecko) client's network, through the app's HTTP layer: its update
 * checks (GET, POST) and package downloads, with the client's timeouts.
 */
public class GeckoNetworkImpl implements com.bytedance.ies.geckoclient.GeckoNetwork {
    private static final int MAX_TEXT = 64 * 1024;
    private static final int MAX_PACKAGE = 32 * 1024 * 1024;
    private int timeoutMillis;

    @Override
    public String doGet(String url) throws Exception {
        return NetworkUtils.executeGet(timeoutMillis, MAX_TEXT, url, true, true);
    }

    @Override
    public String doPost(String url, List<Pair<String, String>> params) throws Exception {
        // The client's Pair list is copied into the HTTP layer's name-value pairs, and a null list
        // posts no parameters.
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (params != null) {
            for (Pair<String, String> p : params) {
                pairs.add(new BasicNameValuePair(p.first, p.second));
            }
        }
        // A timeout of zero or less, as before any setTimeouts call, picks the overload that takes
        // no timeout.
        if (timeoutMillis > 0) {
            return NetworkUtils.executePost(timeoutMillis, MAX_TEXT, url, pairs);
        }
        return NetworkUtils.executePost(MAX_TEXT, url, pairs);
    }

    @Override
    public byte[] downloadBytes(String url) throws Exception {
        File dir = new File(System.getProperty("java.io.tmpdir"), "gecko_dl");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The name comes from the URL's hash in hex, e.g. a hash of -1 gives pkg_ffffffff. The
        // download is first written under that name plus .tmp.
        String name = "pkg_" + Integer.toHexString(url.hashCode());
        File file = new File(dir, name);
        try {
            if (!NetworkUtils.downloadFile(MAX_PACKAGE, url, dir.getPath(), name, name + ".tmp",
                    null, null, null, null, null, null)) {
                return null;
            }
            FileInputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } finally {
            // Runs whether the read succeeds or fails, and also when the download returns false,
            // so no package file is left behind.
            file.delete();
        }
    }

    @Override
    public void setTimeouts(long connectMillis, long readMillis) {
        // The larger of the two timeouts is kept and clamped to int range, e.g. 5000 and 15000
        // give 15000.
        long t = Math.max(connectMillis, readMillis);
        this.timeoutMillis = t > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) t;
    }
}
