/*
 * Runs a loopback HTTP server and points the download manager at it. A plain resource download
 * must land in the given directory under the URL's last path segment. An APK download for a
 * package with a saved ad record must end in an install activity and three tracked actions. Both
 * downloads finish off the test thread, so the test polls with a 20-second limit and idles the
 * Robolectric main looper on each pass so posted callbacks run.
 */
package com.jallatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JallaTixDownloadManagerTest {

    @Test
    public void anAdAppIsDownloadedTrackedAndOpenedForInstall() throws Exception {
        final byte[] body = "apk-bytes".getBytes("UTF-8");
        // Port 0 lets the OS pick a free port, which is read back through getAddress for the base
        // URL; the handler answers every path with status 200 and the same nine bytes.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, body.length);
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            JallaTixDownloadManager manager = JallaTixDownloadManager.createInstance(app);
            String base = "http://127.0.0.1:" + server.getAddress().getPort();

            // The expected file name skin.zip comes from the last segment of the resource URL, and
            // its content must equal the served body.
            File dir = new File(app.getCacheDir(), "res");
            manager.downloadResource(base + "/pack/skin.zip", dir.getPath());
            File resource = new File(dir, "skin.zip");
            waitFor(resource);
            assertEquals("apk-bytes", new String(Files.readAllBytes(resource.toPath()), "UTF-8"));

            // The ad record is saved under the same package name that downloadApk receives below,
            // before that download starts.
            PackageAdCache.save("com.example.game", new JSONObject()
                    .put("adgroupid", "g").put("adid", "a").put("token", "t").put("pid", "p"));
            manager.downloadApk(base + "/apps/game.apk", "com.example.game", "game.apk");
            long until = System.currentTimeMillis() + 20000;
            Intent opened = null;
            // Each pass sleeps 20 ms, runs pending main-looper tasks, then takes the next started
            // activity; the loop stops at the first one or after 20 s.
            while (opened == null && System.currentTimeMillis() < until) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                opened = shadowOf(app).getNextStartedActivity();
            }
            assertTrue(opened != null && "application/vnd.android.package-archive".equals(opened.getType()));
            // The recorded action list is the assertion message, so a failure shows what was
            // tracked.
            assertTrue(JallaTixTrackModule.getInstance().getActions().toString(),
                    JallaTixTrackModule.getInstance().getActions().containsAll(
                            java.util.Arrays.asList("2012:11", "2012:1", "2012:21")));
            manager.destroy();
        } finally {
            // Stopping with delay 0 in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    /**
     * Polls until the path is a regular file, idling the main looper between 20 ms sleeps, and
     * fails if 20 s pass first.
     */
    private static void waitFor(File file) throws Exception {
        long until = System.currentTimeMillis() + 20000;
        while (!file.isFile() && System.currentTimeMillis() < until) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(file.isFile());
    }
}
