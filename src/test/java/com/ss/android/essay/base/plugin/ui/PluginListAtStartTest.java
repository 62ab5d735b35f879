package com.ss.android.essay.base.plugin.ui;

import static org.junit.Assert.assertEquals;

import com.ss.android.essay.base.settings.ui.SettingActivity;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.joke.StartedApp;
import com.ss.android.essay.stubserver.ServerForTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The hidden plugin list on a fresh install: the app's start fetches the plugins the local server
 * lists, and the list (through the settings' quick taps) shows them with their versions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class PluginListAtStartTest {
    private static ServerForTest served;

    /** Runs before the application is made: the app starts against the server. */
    @BeforeClass
    public static void startServer() throws Exception {
        served = ServerForTest.start();
    }

    @AfterClass
    public static void stopServer() {
        served.stop();
    }

    @Test
    public void thePluginListShowsThePluginsTheServerLists() throws Exception {
        StartedApp.waitInstalled(StartedApp.LIVE_PLUGINS);
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        try {
            List<String> rows = PluginListActivityTest.rowsOfThePluginList(settings.get());
            assertEquals(Set.of("com.ss.android.essay.live_so 7", "com.ss.android.essay.medialib_so 6"), new HashSet<>(rows));
        } finally {
            settings.pause().stop().destroy();
        }
    }
}
