/*
 * Serves a plugin list and plugin files from a JDK HttpServer on a free local port, points
 * NetworkUtils.SERVER_PROPERTY at it, and runs SaveUService.start with a FinalStatuses callback
 * for two packages. Both list entries declare the MD5 of the good bytes, but the bad package's
 * file serves other bytes. So the test expects success for one package and failure with message
 * "check md5 failed" for the other. Only the good jar may be kept in the plugin directory, and its
 * MD5 must match. tearDown clears the property and stops the server.
 */
package com.ss.android.saveu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.common.utility.DigestUtils;
import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.ies.utility.ContextHolder;
import com.ss.android.common.util.NetworkUtils;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The plugin update job: the list from the (local) server, each plugin downloaded and checked. */
@RunWith(RobolectricTestRunner.class)
public class SaveUServiceTest {
    private HttpServer server;
    private final byte[] good = "plugin package bytes, good".getBytes(StandardCharsets.UTF_8);
    private final byte[] bad = "plugin package bytes, tampered".getBytes(StandardCharsets.UTF_8);

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; the chosen one is read back from getAddress
        // when the server property is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached thread pool lets the list request and both downloads be served at the same
        // time, not one after another on the server's single dispatch thread.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.createContext("/api/plugin/config/v1/", ex -> {
            try {
                JSONArray plugins = new JSONArray()
                        .put(plugin("com.demo.good", "/files/good.jar", md5(good)))
                        .put(plugin("com.demo.bad", "/files/bad.jar", md5(good)));
                byte[] out = new JSONObject().put("message", "success")
                        .put("data", new JSONObject().put("plugins", plugins)).toString().getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, out.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(out);
                }
            } catch (Exception e) {
                // On a JSON or write failure the exchange is closed, so the client gets a broken
                // response instead of waiting.
                ex.close();
            }
        });
        server.createContext("/files/", ex -> {
            // Any path not ending in good.jar gets the tampered bytes.
            byte[] body = ex.getRequestURI().getPath().endsWith("good.jar") ? good : bad;
            String range = ex.getRequestHeaders().getFirst("Range");
            // A header of the form "bytes=N-" is parsed from index 6, after "bytes=", up to the
            // dash; for example "bytes=10-" gives start 10, and no header gives 0.
            int start = range == null ? 0 : Integer.parseInt(range.substring(6, range.indexOf('-')));
            ex.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + (body.length - 1) + "/" + body.length);
            // 206 is sent even for a whole file; the length is what remains from start, for
            // example 26 good bytes with start 10 gives 16.
            ex.sendResponseHeaders(206, body.length - start);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body, start, body.length - start);
            }
        });
        server.start();
        System.setProperty(NetworkUtils.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        server.stop(0);
    }

    private static JSONObject plugin(String name, String path, String md5) throws Exception {
        // Each entry has version 3, wifionly false, and a download URL on an external host ending
        // in the given path; the /files/ handler above chooses its bytes by that path.
        return new JSONObject().put("packagename", name).put("versioncode", 3)
                .put("download_url", "https://plugin.app.example" + path).put("md5", md5).put("wifionly", false);
    }

    /**
     * DigestUtils.md5Hex is given a File here, so the bytes are written to a temp file, hashed,
     * and the file deleted.
     */
    private static String md5(byte[] bytes) throws Exception {
        File f = File.createTempFile("md5", ".bin");
        try (FileOutputStream os = new FileOutputStream(f)) {
            os.write(bytes);
        }
        String md5 = DigestUtils.md5Hex(f);
        f.delete();
        return md5;
    }

    @Test
    public void updateDownloadsPluginsAndKeepsOnlyTheCheckedOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.init(app);
        PluginApplication.setContext(app);
        FinalStatuses finals = new FinalStatuses("com.demo.good", "com.demo.bad");
        SaveUService service = SaveUService.getInstance(app);
        service.setPluginCallback(finals);

        service.start();

        // await returns true only when both named packages reached a final status within 20
        // seconds.
        assertTrue("both downloads end", finals.await());
        assertEquals(Integer.valueOf(SaveUConstants.STATUS_SUCCESS), finals.status.get("com.demo.good"));
        assertEquals(Integer.valueOf(SaveUConstants.STATUS_FAILED), finals.status.get("com.demo.bad"));
        assertTrue(finals.messages.contains("com.demo.bad: check md5 failed"));
        // The filters match file names by package prefix and, for the good package, a .jar suffix;
        // for the bad package, no file of any kind may remain.
        File[] kept = new File(SaveUStorage.getPluginDir()).listFiles(
                (dir, name) -> name.startsWith("com.demo.good_") && name.endsWith(".jar"));
        assertEquals(1, kept.length);
        assertEquals(md5(good), DigestUtils.md5Hex(kept[0]));
        assertEquals(0, new File(SaveUStorage.getPluginDir()).listFiles(
                (dir, name) -> name.startsWith("com.demo.bad_")).length);
    }
}
