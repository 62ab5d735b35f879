/*
 * Drives UpdateManager end to end against a local HTTP server: a version check whose answer the
 * test picks, a download of a 20000-byte package, a broken download resumed from a new url, and an
 * answer with no newer version. setUp starts the server on a free port, points NetworkUtils's
 * server property at it and replaces the singleton with one made for a fixed app name, version and
 * device id. tearDown clears the update cache, restores the earlier singleton and property, and
 * stops the server. Each request URI is kept in asked, and each reportStatus call is kept in
 * reports as "type:val".
 */
package com.bytedance.ies.common.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.ss.android.common.util.NetworkUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    private HttpServer server;
    /**
     * Copy-on-write because the server's handler thread and the download thread add entries while
     * the test thread reads them.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();
    /**
     * Written on the test thread and read on the server's handler thread, hence volatile.
     */
    private volatile String versionAnswer;
    /** The server's answer: version 7.0.0 (700), a package of 20000 bytes. */
    private static final String VERSION_700 = "{\"message\":\"success\",\"data\":{\"update_version_code\":700,\"real_version_name\":\"7.0.0\","
            + "\"whats_new\":\"faster\",\"download_url\":\"https://cdn.example/update/app.apk\",\"force_update\":0,\"apk_size\":20000}}";
    /**
     * All zero bytes; its length matches apk_size in VERSION_700.
     */
    private final byte[] apk = new byte[20000];
    private final List<String> reports = new CopyOnWriteArrayList<>();
    private UpdateManager managerBefore;
    private String serverBefore;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, read back later through getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            asked.add(ex.getRequestURI().toString());
            // Paths under /check_version/ get the chosen version answer; every other path gets the
            // whole package.
            byte[] out = ex.getRequestURI().getPath().startsWith("/check_version/")
                    ? versionAnswer.getBytes("UTF-8") : apk;
            ex.sendResponseHeaders(200, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
        // May be null; tearDown then clears the property instead of setting it.
        serverBefore = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        // the manager is made once per process, for the app it is first given: this app's start makes it anew
        managerBefore = UpdateManager.getInstance();
        // Without clearing the static, init would leave the manager made earlier in the process,
        // and getInstance would keep returning it.
        ReflectionHelpers.setStaticField(UpdateManager.class, "sInstance", null);
        UpdateManager.init(RuntimeEnvironment.application, new UpdateManager.UpdateDepend() {
            public String getAppName() { return "joke_essay"; }
            public String getAppVersion() { return "6.9.9"; }
            public String getDeviceId() { return "42"; }
            public void reportStatus(String type, int val, JSONObject extra) { reports.add(type + ":" + val); }
            public long computeDelay(String indicator, String user, Context context, JSONObject extra) { return 0; }
            public void logEvent(Context context, String tag, String label, long val, long extra, JSONObject json) { }
            public Intent createUpdateIntent(Context context) { return null; }
            public Dialog createUpdateDialog(Context context, boolean forceUpdate) { return null; }
        });
    }

    @After
    public void tearDown() {
        // Runs on the manager this test made, before the old singleton is put back.
        UpdateManager.getInstance().clearUpdateCache(RuntimeEnvironment.application);
        ReflectionHelpers.setStaticField(UpdateManager.class, "sInstance", managerBefore);
        if (serverBefore == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, serverBefore);
        }
        server.stop(0);
    }

    @Test
    public void aNewerVersionIsFoundDownloadedAndHandedToTheInstaller() throws Exception {
        versionAnswer = VERSION_700;
        UpdateManager manager = UpdateManager.getInstance();

        assertTrue(manager.checkVersion());
        assertTrue(manager.isUpdateAvailable());
        assertFalse(manager.isForceUpdate());
        assertEquals("faster", manager.getUpdateMessage());
        // The first request is the version check; its query must carry the app name and device id
        // given by the depend.
        assertTrue(asked.get(0).contains("app_name=joke_essay") && asked.get(0).contains("device_id=42"));

        manager.startDownload(RuntimeEnvironment.application);
        // The download runs off the test thread, so the test polls every 50 ms for up to 20 s; the
        // loop also ends on time-out, leaving the verdict to the assertion after it.
        long end = System.currentTimeMillis() + 20000;
        while ((manager.isUpdating() || !manager.isDownloadComplete()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }

        assertTrue(manager.isDownloadComplete());
        // The download url from the answer arrives at the local server with only its path, as the
        // second request.
        assertEquals("/update/app.apk", asked.get(1));
        assertEquals("update_download:1", reports.get(0));
        Intent installer = Shadows.shadowOf((Application) RuntimeEnvironment.application).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    @Test
    public void aNewUrlForTheSameVersionFetchesTheWholePackageAnew() throws Exception {
        versionAnswer = VERSION_700;
        UpdateManager manager = UpdateManager.getInstance();
        assertTrue(manager.checkVersion());
        // a download from the first url broke off after 5000 bytes
        Application app = (Application) RuntimeEnvironment.application;
        File dir = app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir();
        byte[] part = new byte[5000];
        Arrays.fill(part, (byte) 7);
        // A broken earlier download: 5000 bytes of 7 in update_700.apk.tmp (700 being
        // update_version_code), in the external cache dir or, if there is none, the cache dir.
        Files.write(new File(dir, "update_700.apk.tmp").toPath(), part);
        // the new url's server resumes a download from where it is asked to
        server.createContext("/update/new/", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            // Traced: a header "bytes=5000-" loses its non-digits and gives 5000, so the answer is
            // status 206 with 20000 - 5000 = 15000 bytes; no header means status 200 and all 20000
            // bytes.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            ex.sendResponseHeaders(range == null ? 200 : 206, apk.length - from);
            OutputStream os = ex.getResponseBody();
            os.write(apk, from, apk.length - from);
            os.close();
        });

        manager.startUpdate(app, "https://cdn.example/update/new/app.apk", null);
        long end = System.currentTimeMillis() + 20000;
        while ((manager.isUpdating() || !manager.isDownloadComplete()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }

        assertTrue(manager.isDownloadComplete());
        // Had the old 5000 bytes of 7 been kept and only the rest fetched, the file's start would
        // differ from the package's zeros and this would fail.
        assertTrue(Arrays.equals(apk, Files.readAllBytes(new File(dir, "update_700.apk").toPath())));
    }

    @Test
    public void anAnswerWithoutANewerVersionOffersNoUpdate() throws Exception {
        // A success answer whose data is null carries no version at all.
        versionAnswer = "{\"message\":\"success\",\"data\":null}";
        UpdateManager manager = UpdateManager.getInstance();

        // The check itself still succeeds; only availability is false, so startDownload starts
        // nothing.
        assertTrue(manager.checkVersion());
        assertFalse(manager.isUpdateAvailable());
        manager.startDownload(RuntimeEnvironment.application);
        assertFalse(manager.isUpdating());
    }
}
