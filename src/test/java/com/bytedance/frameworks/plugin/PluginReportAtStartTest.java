package com.bytedance.frameworks.plugin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import com.bytedance.common.utility.Logger;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.joke.StartedApp;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.net.CookieHandler;

/**
 * The plugin framework's reports once the program has started: EssayApplication hands
 * PluginReporter its callback, so a plugin's load report reaches the app's monitor log; and it
 * registers the plugin stat callback, so a plugin process's report broadcast (PluginReportReceiver)
 * reaches the app log at the local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class PluginReportAtStartTest {
    private static CookieHandler cookies;
    private static Thread.UncaughtExceptionHandler crashes;
    private int level;

    /** Runs before the application is made: what the JVM shares is put back afterwards. */
    @BeforeClass
    public static void keepShared() {
        cookies = CookieHandler.getDefault();
        crashes = Thread.getDefaultUncaughtExceptionHandler();
    }

    @AfterClass
    public static void putShared() {
        CookieHandler.setDefault(cookies);
        Thread.setDefaultUncaughtExceptionHandler(crashes);
    }

    @Before
    public void debugLog() {
        level = Logger.getLogLevel();
        Logger.setLogLevel(Log.DEBUG);
    }

    @After
    public void putLevel() {
        Logger.setLogLevel(level);
    }

    @Test
    public void aPluginsLoadReportReachesTheAppsMonitor() {
        PluginReporter.report(2, "/data/plugins/medialib.apk", 3, "loaded");

        boolean seen = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EssayMonitor")) {
            seen |= item.msg.startsWith("common_log " + PluginReporter.KEY)
                    && item.msg.replace("\\/", "/").contains("status=2,path=/data/plugins/medialib.apk,version=3,msg=loaded");
        }
        assertTrue("the report never reached the app's monitor", seen);
    }

    @Test
    public void aPluginProcesssReportBroadcastReachesTheServersAppLog() throws Exception {
        StartedApp app = StartedApp.start();
        PluginReportSink sink = PluginHost.getReporter();
        try {
            // a plugin process has no sink: its framework broadcasts the report to the app's receiver
            PluginHost.setReporter(null);
            PluginReportHelper.reportEvent(1, 0, "no space", "com.example.plugin", 3);
            PluginHost.setReporter(sink);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("the report never reached the app log", app.waitLogged("plugin", "plugin_install_fail", 0));
        } finally {
            PluginHost.setReporter(sink);
            app.stop();
        }
    }
}
