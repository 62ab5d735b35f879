/*
 * Starts a local server once for the class, before Robolectric builds EssayApplication, so the
 * app's own startup runs against it. The class setup stores a zipped package holding one HTML page
 * and points the server property at the server. It also saves the default cookie handler and crash
 * handler; class teardown puts all three back and stops the server. The single test polls, idling
 * the main looper between sleeps, until the gecko client accepts the page URL. It then reads the
 * unpacked page from the offline folder.
 */
package com.ss.android.essay.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bytedance.ies.geckoclient.GeckoClientUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.module.web.EssayOfflineConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.CookieHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The program's start brings the offline web packages up to date: the application's startup steps
 * start the gecko client, which asks the local server for the app's package (neihan_app_falcon),
 * fetches it into the web views' offline folder and serves the discovery page offline.
 * Its own sandbox (the app's package instrumented), as AppStartTest; what the JVM shares is put back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class,
        instrumentedPackages = {"com.ss.android.essay.joke", "com.bytedance.ies.geckoclient"})
public class OfflinePackageStartTest {
    // The gecko client's acceptance of this URL is the signal the test waits for.
    private static final String PAGE = "https://h5.example/falcon/neihan_app_falcon/page/discovery/main/index.html";
    // Static because the JUnit class hooks that set and clear these fields are static.
    private static LocalServer server;
    private static String before;
    private static CookieHandler cookies;
    private static Thread.UncaughtExceptionHandler crashes;

    /** Runs before the application is made. */
    @BeforeClass
    public static void startServer() throws Exception {
        cookies = CookieHandler.getDefault();
        crashes = Thread.getDefaultUncaughtExceptionHandler();
        server = new LocalServer().start(0);
        Store store = server.store();
        // Version 2 of the package; putFile stores the zip under the gecko kind and returns the
        // URI that the package entry points at.
        store.addOfflinePackage("neihan_app_falcon", 2,
                store.putFile("gecko", "application/zip", zipOf("neihan_app_falcon", "page/index.html", "<html/>")));
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        // Set in class setup so the address is already in place when the application is made and
        // its startup requests go out.
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        CookieHandler.setDefault(cookies);
        Thread.setDefaultUncaughtExceptionHandler(crashes);
        server.stop();
    }

    @Test
    public void theStartFetchesTheAppsOfflinePackageAndServesItsPagesOffline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Where the zip entry neihan_app_falcon/page/index.html is expected once unpacked under
        // the offline folder.
        File page = new File(EssayOfflineConfig.getInstance().getOfflineDir(app), "neihan_app_falcon/page/index.html");
        // The fetch is awaited for up to 20 seconds, with 50 ms sleeps and a main-looper idle on
        // each pass so posted work can move on.
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(20);
        while (System.currentTimeMillis() < end && !GeckoClientUtils.acceptUrl(PAGE)) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked again after the loop, since the loop also ends when the deadline passes.
        assertTrue("the start never fetched the offline package", GeckoClientUtils.acceptUrl(PAGE));
        assertEquals("<html/>", new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
    }

    // Builds an in-memory zip with a directory entry dir/ and then one file entry dir/file holding
    // text in UTF-8; ("neihan_app_falcon", "page/index.html", "<html/>") gives entries
    // neihan_app_falcon/ and neihan_app_falcon/page/index.html.
    private static byte[] zipOf(String dir, String file, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry(dir + "/"));
        zip.closeEntry();
        zip.putNextEntry(new ZipEntry(dir + "/" + file));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        // Closing writes the zip's central directory; bytes taken before this would not form a
        // complete archive.
        zip.close();
        return bytes.toByteArray();
    }
}
