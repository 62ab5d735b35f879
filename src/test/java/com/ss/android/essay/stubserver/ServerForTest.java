package com.ss.android.essay.stubserver;

import com.ss.android.common.util.NetworkUtils;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * A local server on a free port, named to the app (the essay.server property) for a test that
 * needs the server without the app's start (AppUnderTest is the one with it); stop() stops it and
 * puts back the address, cookie handler and crash handler the process held before.
 * withRelease gives the server a newer release of the app (the update tests, whose class setup
 * runs before the application is made; setReleaseOnServer takes its package off and back); withPlugin the one plugin the plugin
 * updater lists (the seed's live plugins taken off: their downloads would outlive a test that is not the app's start).
 */
public final class ServerForTest {
    private final LocalServer server;
    private final String heldServer;
    private final CookieHandler heldCookies;
    private final Thread.UncaughtExceptionHandler heldCrashes;
    private String releaseUri;
    private Store.StoredFile withheldRelease;

    private ServerForTest() throws IOException {
        heldCookies = CookieHandler.getDefault();
        heldCrashes = Thread.getDefaultUncaughtExceptionHandler();
        server = new LocalServer().start(0);
        heldServer = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
    }

    public static ServerForTest start() throws IOException {
        return new ServerForTest();
    }

    public LocalServer server() {
        return server;
    }

    /** Publishes version 7.0.0 (code 700000) of the app's own package, with these notes and bytes. */
    public ServerForTest withRelease(byte[] apk, String notes) {
        String uri = server.store().putFile("update", "application/vnd.android.package-archive", apk);
        server.store().addRelease(700000, "7.0.0", notes, uri, false);
        releaseUri = uri;
        return this;
    }

    /** Takes the release's package off the server (on: false; its download then fails) or puts it back (on: true). */
    public synchronized void setReleaseOnServer(boolean on) {
        synchronized (server.store()) {
            if (!on && withheldRelease == null) {
                withheldRelease = server.store().files.remove(releaseUri);
            } else if (on && withheldRelease != null) {
                server.store().files.put(releaseUri, withheldRelease);
                withheldRelease = null;
            }
        }
    }

    /** Keeps the cookies of this test in a new store that takes every cookie, as the app's start sets it. */
    public ServerForTest withCookieStore() {
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        return this;
    }

    /** Offers a plugin (any network) of this package and version, whose package is these bytes. */
    public ServerForTest withPlugin(String packageName, int versionCode, byte[] jar) {
        server.store().plugins.clear();
        String uri = server.store().putFile("plugin", "application/java-archive", jar);
        server.store().addPlugin(packageName, versionCode, uri, false);
        return this;
    }

    public void stop() {
        CookieHandler.setDefault(heldCookies);
        Thread.setDefaultUncaughtExceptionHandler(heldCrashes);
        if (heldServer == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, heldServer);
        }
        server.stop();
    }
}
