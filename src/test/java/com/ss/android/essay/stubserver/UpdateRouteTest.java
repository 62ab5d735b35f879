/*
 * Runs the update manager's version check against a local server started for each test. setUp
 * points the server property at it and initialises UpdateManager with a stub dependency: app name
 * joke_essay, version 1.0, no delay, and no status, log, intent or dialog output. tearDown clears
 * the manager's update cache, so a release found in one test is not carried into the next. It then
 * restores the property and stops the server.
 */
package com.ss.android.essay.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.bytedance.ies.common.update.UpdateManager;
import com.ss.android.common.util.NetworkUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The self-update check against the local server: the newest release above the app's version is offered. */
@RunWith(RobolectricTestRunner.class)
public class UpdateRouteTest {
    private LocalServer server;
    private String before;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start(0);
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        UpdateManager.init(RuntimeEnvironment.getApplication(), new UpdateManager.UpdateDepend() {
            public String getAppName() { return "joke_essay"; }
            public String getAppVersion() { return "1.0"; }
            public String getDeviceId() { return "42"; }
            public void reportStatus(String type, int val, JSONObject extra) { }
            public long computeDelay(String indicator, String user, Context context, JSONObject extra) { return 0; }
            public void logEvent(Context context, String tag, String label, long val, long extra, JSONObject json) { }
            public Intent createUpdateIntent(Context context) { return null; }
            public Dialog createUpdateDialog(Context context, boolean forceUpdate) { return null; }
        });
    }

    @After
    public void tearDown() {
        UpdateManager.getInstance().clearUpdateCache(RuntimeEnvironment.getApplication());
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        server.stop();
    }

    @Test
    public void aNewerReleaseIsOfferedWithItsNotes() throws Exception {
        Store store = server.store();
        // Both releases are added while holding the store's monitor, so anything else that locks
        // the store sees them together.
        synchronized (store) {
            // One stored file serves as the package of both releases.
            String apk = store.putFile("update", "application/vnd.android.package-archive", new byte[]{'P', 'K', 3, 4});
            store.addRelease(600000, "6.0.0", "older", apk, false);
            // With 600000 and 700000 both offered, 7.0.0 is the one reported: its notes are faster
            // and its last flag true shows as a forced update.
            store.addRelease(700000, "7.0.0", "faster", apk, true);
        }
        UpdateManager manager = UpdateManager.getInstance();
        assertTrue(manager.checkVersion());
        assertTrue(manager.isUpdateAvailable());
        assertEquals("faster", manager.getUpdateMessage());
        assertTrue(manager.isForceUpdate());
    }

    @Test
    public void withoutANewerReleaseNoUpdateIsOffered() throws Exception {
        UpdateManager manager = UpdateManager.getInstance();
        // checkVersion still returns true when no release above the app's version is stored; it
        // just finds nothing to offer.
        assertTrue(manager.checkVersion());
        assertFalse(manager.isUpdateAvailable());
    }
}
