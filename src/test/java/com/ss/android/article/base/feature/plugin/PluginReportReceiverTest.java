/*
 * Sends plugin report broadcasts to the app and checks that its receiver turns them into plugin
 * events on the SaveuManager stat callback, and drops them when no callback is set. SaveuManager
 * is a shared instance, so setUp saves the callback already held and tearDown puts it back,
 * keeping a test's callback from reaching later tests.
 */
package com.ss.android.article.base.feature.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.ss.android.saveu.PluginStatCallback;
import com.ss.android.saveu.SaveuManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginReportReceiverTest {
    /**
     * Collects one line per onEvent call: category/name, a space, then the extra JSON.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Only onEvent records anything; the download, install and resolve hooks do nothing.
     */
    private final PluginStatCallback callback = new PluginStatCallback() {
        @Override
        public void onDownload(String packageName, int versionCode, int status, int retryCount, String message) {
        }

        @Override
        public void onInstall(String packageName, int versionCode, int status, String message) {
        }

        @Override
        public void onResolve(String packageName, int versionCode, int status, String message) {
        }

        @Override
        public void onEvent(Context context, String category, String eventName, long value, long extValue,
                            JSONObject extJson) {
            events.add(category + "/" + eventName + " " + extJson);
        }
    };

    /** The stat callback the process held (the app's start sets one). */
    private PluginStatCallback held;

    @Before
    public void setUp() {
        // The held callback is read before any test replaces it, so tearDown can restore it even
        // after a failure.
        held = SaveuManager.getInstance(RuntimeEnvironment.getApplication()).getStatCallback();
    }

    @After
    public void tearDown() {
        SaveuManager.getInstance(RuntimeEnvironment.getApplication()).setStatCallback(held);
    }

    /**
     * Builds a report broadcast with the action and extras the receiver reads, aimed at the app's
     * own package; msg may be null.
     */
    private static Intent report(int type, boolean ok, String msg) {
        Intent intent = new Intent("com.bytedance.frameworks.plugin.ACTION_REPORTER");
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Bundle b = new Bundle();
        b.putInt("type", type);
        b.putString("packageName", "com.example.plugin");
        b.putInt("versionCode", 3);
        b.putBoolean("ok", ok);
        b.putString("msg", msg);
        intent.putExtras(b);
        return intent;
    }

    @Test
    public void aPluginProcessReportReachesThePluginEventLog() {
        Context app = RuntimeEnvironment.getApplication();
        SaveuManager.getInstance(app).setStatCallback(callback);
        // Type 1 with ok false must become plugin_install_fail with msg as causeReason; type 2
        // with ok true must become plugin_delete with no cause, and in that order.
        app.sendBroadcast(report(1, false, "no space"));
        app.sendBroadcast(report(2, true, null));
        // Broadcasts are delivered on the main looper, so idling it runs the receiver before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(
                "plugin/plugin_install_fail {\"packageName\":\"com.example.plugin\",\"versionCode\":3,\"causeReason\":\"no space\"}",
                "plugin/plugin_delete {\"packageName\":\"com.example.plugin\",\"versionCode\":3}"), events);
    }

    @Test
    public void reportsAreDroppedWhileNoReporterIsSet() {
        Context app = RuntimeEnvironment.getApplication();
        // With the callback cleared, the same kind of broadcast must leave the event list empty;
        // tearDown still restores the held callback.
        SaveuManager.getInstance(app).setStatCallback(null);
        app.sendBroadcast(report(1, true, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), events);
    }
}
