/*
 * Starts a loopback HTTP server that answers every path with one fixed body as a 206 partial
 * response, and counts each hit in a shared counter. It then drives PluginDownloadTask against
 * that server while Robolectric's ConnectivityManager reports a chosen network type. The first
 * test queues a wifi-only request on mobile data and checks that nothing was fetched. It then
 * switches to wifi, resumes pending downloads and polls for the file. The second test adds a plain
 * 200 context and checks that the whole body is written to disk.
 */
package com.ss.android.saveu.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/** A wifi-only plugin download waits while the phone is on mobile data and runs once on wifi. */
@RunWith(RobolectricTestRunner.class)
public class PluginDownloadTaskTest {
    private HttpServer server;
    /**
     * Only the handler on "/" increments this, so hits on the /whole context added by the second
     * test are not counted.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private final byte[] body = "wifi only plugin".getBytes(StandardCharsets.UTF_8);

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port, so the tests read it back through getAddress() when
        // they build URLs. A backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            requests.incrementAndGet();
            // The range always covers the whole body. For the 16-byte body this is "bytes
            // 0-15/16", so one partial answer holds the entire file.
            ex.getResponseHeaders().add("Content-Range", "bytes 0-" + (body.length - 1) + "/" + body.length);
            ex.sendResponseHeaders(206, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for exchanges still open.
        server.stop(0);
    }

    /**
     * Replaces the active network with a connected one of the given type, marked available, so
     * later connectivity checks see that type.
     */
    private static void setNetwork(Application app, int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void wifiOnlyDownloadWaitsForWifi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "wifi-only");
        PluginDownloadRequest request = new PluginDownloadRequest.Builder()
                .setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/p.jar")
                .setSavePath(dir.getPath())
                .setFileName("p.jar")
                .setOnlyWifi(true)
                .build();
        File target = new File(dir, "p.jar");

        setNetwork(app, ConnectivityManager.TYPE_MOBILE);
        new PluginDownloadTask(app).executeDownload(request);
        // On mobile data the wifi-only request must not reach the server and must not create the
        // file.
        assertEquals(0, requests.get());
        assertFalse(target.exists());

        setNetwork(app, ConnectivityManager.TYPE_WIFI);
        PluginDownloadTask.resumePendingDownloads(app, true);
        // Waits at most 200 × 50 ms, about 10 seconds, and stops early once the file appears.
        for (int i = 0; i < 200 && !target.exists(); i++) {
            Thread.sleep(50);
        }
        assertTrue(target.isFile());
        assertEquals(body.length, target.length());
        // Exactly one hit shows the mobile-data attempt never reached the server and the resume
        // fetched only once.
        assertEquals(1, requests.get());
    }

    @Test
    public void aWholeFileAnsweredWithoutARangeIsSaved() throws Exception {
        // This path is more specific than "/", so HttpServer routes the test's URL here. It
        // answers 200 with no Content-Range and does not touch the request counter.
        server.createContext("/whole", ex -> {
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "whole");
        PluginDownloadRequest request = new PluginDownloadRequest.Builder()
                .setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/whole/p.jar")
                .setSavePath(dir.getPath())
                .setFileName("p.jar")
                .build();
        setNetwork(app, ConnectivityManager.TYPE_WIFI);
        new PluginDownloadTask(app).executeDownload(request);
        // No wait precedes this check, so it passes only if the file is complete by the time
        // executeDownload returns.
        assertEquals(body.length, new File(dir, "p.jar").length());
    }
}
