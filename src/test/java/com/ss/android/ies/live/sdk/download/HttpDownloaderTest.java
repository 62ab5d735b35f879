/*
 * Checks that HttpDownloader.download calls onError in two failing cases. In one, the local stub
 * server does not hold the path. In the other, a bare socket sends ten of the hundred bytes its
 * Content-Length announces and then closes. outcomeOf starts one download into a temporary file
 * and waits on a latch for the first success or error callback.
 */
package com.ss.android.ies.live.sdk.download;

import static org.junit.Assert.assertEquals;

import com.ss.android.essay.stubserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The live SDK's file download (a sticker's file, an effects image) as the server answers it. */
@RunWith(RobolectricTestRunner.class)
public class HttpDownloaderTest {

    /** "success" or "error" as the download reports it, null when it reports neither. */
    private static String outcomeOf(String url) throws Exception {
        File target = File.createTempFile("sticker", ".st");
        target.deleteOnExit();
        // A one-element array lets the anonymous callback write the result while the local stays
        // effectively final.
        final String[] outcome = new String[1];
        // A count of one means whichever of success or error comes first releases the wait.
        final CountDownLatch done = new CountDownLatch(1);
        HttpDownloader.download(url, target.getPath(), new HttpDownloader.DownloadCallback() {
            public void onSuccess(String url) {
                outcome[0] = "success";
                done.countDown();
            }

            public void onProgress(String url, int progress) {
            }

            public void onError(String url, Exception e) {
                outcome[0] = "error";
                done.countDown();
            }
        });
        // await returns false after ten seconds without throwing, so outcome stays null and the
        // test's assertEquals then fails on null.
        done.await(10, TimeUnit.SECONDS);
        return outcome[0];
    }

    @Test
    public void aFileTheServerDoesNotHoldIsReportedAsAnError() throws Exception {
        LocalServer server = new LocalServer().start(0);
        try {
            assertEquals("error", outcomeOf(server.baseUrl() + "/file/sticker/none.zip"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aDownloadCutShortIsReportedAsAnError() throws Exception {
        // Port 0 lets the system pick a free port, the backlog is one, and the socket listens on
        // loopback only.
        final ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            // ten of the hundred bytes announced, then the connection closes
            try (Socket client = socket.accept()) {
                // Reads the request once, up to 4096 bytes, before answering.
                client.getInputStream().read(new byte[4096]);
                client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\nten bytes.".getBytes(StandardCharsets.US_ASCII));
            } catch (IOException ignored) {
            }
        }).start();
        try {
            assertEquals("error", outcomeOf("http://127.0.0.1:" + socket.getLocalPort() + "/sticker.zip"));
        } finally {
            // Closing the listening socket also ends an accept() that is still waiting.
            socket.close();
        }
    }
}
