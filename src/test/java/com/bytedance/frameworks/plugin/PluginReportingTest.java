/*
 * Checks the plugin framework's three report paths one at a time. A load report goes to the
 * PluginReporter callback. Buffered PluginLogger lines are flushed as one joined log to the
 * PluginMonitor logger. PluginReportHelper.reportEvent either broadcasts an intent when no sink is
 * installed, or calls the installed sink and then an install listener. Every test changes
 * process-wide statics (the reporter callback, the sink, the monitor logger), so setUp saves the
 * sink and tearDown puts all three back before the next test runs.
 */
package com.bytedance.frameworks.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginReportingTest {

    /** The sink the process held (the app's start installs one). */
    private PluginReportSink held;

    @Before
    public void setUp() {
        // The app's start may already have installed a sink; keeping it lets tearDown restore that
        // exact sink instead of leaving null behind.
        held = PluginHost.getReporter();
    }

    @After
    public void tearDown() {
        PluginReporter.setCallback(null);
        PluginHost.setReporter(held);
        PluginMonitor.getInstance().setLogger(null);
    }

    @Test
    public void loadEventsReachTheAppsCallbackAndBufferedLogsReachTheMonitor() {
        final List<String> reports = new ArrayList<String>();
        PluginReporter.setCallback(new PluginReporter.Callback() {
            @Override
            public void onReport(String key, String value) {
                reports.add(key + "|" + value);
            }
        });
        PluginReporter.report(2, "/data/plugin.apk", 7, "loaded");
        assertEquals(1, reports.size());
        // Traced: status 2, path "/data/plugin.apk" and version 7 become
        // "status=2,path=/data/plugin.apk,version=7" after the key and a "|" separator; startsWith
        // leaves any trailing field, such as the message, unchecked.
        assertTrue(reports.get(0), reports.get(0).startsWith(PluginReporter.KEY + "|status=2,path=/data/plugin.apk,version=7"));

        final List<String> logs = new ArrayList<String>();
        PluginMonitor.getInstance().setLogger(new PluginMonitor.MonitorCallback() {
            @Override
            public void onEvent(String key, JSONObject obj) {
            }

            @Override
            public void onLog(String log) {
                logs.add(log);
            }
        });
        PluginLogger.getInstance().log("a");
        PluginLogger.getInstance().log("b");
        // The assertions expect two flushes to give one log: the first sends "a" and "b" joined by
        // a newline and empties the buffer, so the second has nothing to send.
        PluginLogger.getInstance().flush();
        PluginLogger.getInstance().flush();
        assertEquals(1, logs.size());
        assertEquals("a\nb", logs.get(0));
    }

    @Test
    public void withoutASinkAnEventIsBroadcastToTheAppsReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        // Gives the framework the application that it broadcasts through.
        PluginApplication.setContext(app);
        PluginHost.setReporter(null);
        PluginReportHelper.reportEvent(3, 0, "install failed", "/data/p.apk", 5);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last intent is taken because the shadow may already hold broadcasts sent earlier in
        // the process.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.bytedance.frameworks.plugin.ACTION_REPORTER", last.getAction());
        assertEquals(app.getPackageName(), last.getPackage());
        assertEquals("install failed", last.getStringExtra("msg"));
        assertEquals(5, last.getIntExtra("versionCode", -1));
    }

    @Test
    public void anInstallListenerHearsEventsNextToTheInstalledSink() {
        final List<String> heard = new ArrayList<String>();
        PluginHost.setReporter(new PluginReportSink() {
            @Override
            public void report(int type, int status, String msg, String apkPath, String packageName, int versionCode) {
                heard.add("sink " + type);
            }
        });
        PluginHost.addInstallListener(new PluginInstallListener() {
            @Override
            public void onPluginEvent(int event, int status, String reason, String apkPath, String packageName, int packageVersion) {
                heard.add("listener " + event + " " + packageName + " " + packageVersion);
            }
        });
        PluginReportHelper.reportEvent(1, 0, "installed", "com.ss.android.essay.live_so", 12);
        // Order is part of the rule: the sink hears the event first, then the listener, which gets
        // the package name and version code exactly as passed.
        assertEquals("[sink 1, listener 1 com.ss.android.essay.live_so 12]", heard.toString());
    }
}
