package com.ss.android.essay.base.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ss.android.essay.base.R;
import com.ss.android.essay.base.plugin.ui.PluginListActivity;
import com.ss.android.essay.base.user.AppUnderTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings screen's hidden way to the plug-ins: five quick taps on the copyright line show the
 * debug information on the version line, then quick taps on the version line open the plug-in list;
 * before that, taps on the version line open nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginEntryTest {
    @Rule
    public final AppUnderTest app = new AppUnderTest();

    @Test
    public void theCopyrightTapsUnlockTheVersionLineWhoseTapsOpenThePluginList() {
        SettingActivity settings = app.open(SettingActivity.class, null);
        TextView version = (TextView) settings.findViewById(R.id.release_info);
        for (int i = 0; i < 10; i++) {
            version.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("locked, the version line opens nothing", shadowOf(settings).getNextStartedActivity());
        CharSequence before = version.getText();

        for (int i = 0; i < 5; i++) {
            settings.findViewById(R.id.copyright).performClick();
        }
        assertNotEquals("the version line shows the debug information", String.valueOf(before), String.valueOf(version.getText()));
        for (int i = 0; i < 10; i++) {
            version.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(PluginListActivity.class.getName(), opened.getComponent().getClassName());
    }
}
