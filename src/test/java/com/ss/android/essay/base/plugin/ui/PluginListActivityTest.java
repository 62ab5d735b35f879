/*
 * Drives the hidden route from the settings screen to the plugin list and reads its rows. setUp
 * puts a plugin file where PluginDirHelper expects package com.example.quizplugin at version 93.
 * It also swaps PluginApplication's process-wide context for the Robolectric application, and
 * tearDown puts the old one back. rowsOfThePluginList does the tapping and reading as a static
 * helper that takes a settings activity.
 */
package com.ss.android.essay.base.plugin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.frameworks.plugin.PluginApplication;
import com.bytedance.frameworks.plugin.core.PluginDirHelper;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.settings.ui.SettingActivity;
import com.ss.android.essay.base.user.AppUnderTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The hidden plugin list: on the settings screen, quick taps on the copyright line unlock the debug
 * info, then quick taps on the release line open the list of the installed plugins with their versions.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginListActivityTest {
    private AppUnderTest env;
    /**
     * The context PluginApplication held before this test, restored in tearDown so later tests see
     * it unchanged.
     */
    private Context heldPluginContext;

    @Before
    public void setUp() throws Exception {
        env = AppUnderTest.start();
        heldPluginContext = PluginApplication.getContext();
        Application app = RuntimeEnvironment.getApplication();
        PluginApplication.setContext(app);
        // a plugin the device holds already (as the plugin updater leaves it)
        File apk = new File(PluginDirHelper.getSourceApkPath("com.example.quizplugin", 93));
        // mkdirs returns false when the directory already exists, so this needs a fresh plugin
        // directory.
        assertTrue(apk.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // Only the four signature bytes that open a zip file are written.
            out.write(new byte[]{'P', 'K', 3, 4});
        }
    }

    @After
    public void tearDown() throws Exception {
        // Restored before env.stop() ends the environment.
        PluginApplication.setContext(heldPluginContext);
        env.stop();
    }

    @Test
    public void quickTapsOnTheSettingsLinesOpenTheInstalledPluginsList() {
        Application app = RuntimeEnvironment.getApplication();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Five quick taps on the release line while the debug info is still locked.
        for (int i = 0; i < 5; i++) {
            settings.findViewById(R.id.release_info).performClick();
        }
        // While locked, those taps must not start any activity.
        assertNull("the release line opened something while locked", shadowOf(app).getNextStartedActivity());
        // The helper then unlocks and opens the list, whose only row reads "package version".
        assertEquals(List.of("com.example.quizplugin 93"), rowsOfThePluginList(settings));
    }

    /**
     * Quick taps on the settings' copyright line unlock the debug info, then quick taps on the release
     * line open the plugin list: its rows (package and version).
     */
    public static List<String> rowsOfThePluginList(SettingActivity settings) {
        for (int i = 0; i < 5; i++) {
            settings.findViewById(R.id.copyright).performClick();
        }
        for (int i = 0; i < 5; i++) {
            settings.findViewById(R.id.release_info).performClick();
        }
        // Runs the main looper's queued work so an activity started by the taps is recorded before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(settings.getApplication()).getNextStartedActivity();
        assertNotNull("the plugin list did not open", opened);
        assertEquals(PluginListActivity.class.getName(), opened.getComponent().getClassName());

        // The list is built from the captured intent, so it gets whatever extras the settings
        // screen put in.
        PluginListActivity list = Robolectric.buildActivity(PluginListActivity.class, opened).setup().get();
        ListView plugins = (ListView) list.findViewById(R.id.plugin_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < plugins.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row for each index, so rows are
            // read even though the list was never laid out.
            View row = plugins.getAdapter().getView(i, null, plugins);
            rows.add(((TextView) row.findViewById(R.id.plugin_package_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.plugin_version_code)).getText());
        }
        return rows;
    }
}
