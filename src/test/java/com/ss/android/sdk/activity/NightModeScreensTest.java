package com.ss.android.sdk.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.activity.MessageActivity;
import com.ss.android.essay.base.settings.ui.SettingActivity;
import com.ss.android.essay.base.user.AppUnderTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The base activities' night mode as the user switches it: the settings screen's night switch
 * makes a screen on the framework's base (the notices page) open in the night background, and
 * the switch back repaints it in the day background when it shows again.
 */
@RunWith(RobolectricTestRunner.class)
public class NightModeScreensTest {
    private AppUnderTest app;
    private ActivityController<MessageActivity> notices;

    @Before
    public void setUp() throws Exception {
        app = AppUnderTest.start();
    }

    @After
    public void tearDown() throws Exception {
        if (notices != null) {
            notices.pause().stop().destroy();
        }
        ThemeConfig.setNightModeToggled(false);
        app.stop();
    }

    /** Opens the settings screen, taps its night switch and leaves the screen. */
    private static void tapNightSwitchInSettings() {
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        settings.get().findViewById(R.id.checkbox_night_mode).performClick();
        settings.pause().stop().destroy();
    }

    private static int backgroundOf(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void theSettingsNightSwitchPaintsTheNoticesScreenAndTheSwitchBackRepaintsIt() {
        int day = RuntimeEnvironment.getApplication().getResources().getColor(R.color.main_bg);
        int night = RuntimeEnvironment.getApplication().getResources().getColor(R.color.main_bg_night);
        tapNightSwitchInSettings();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class);
        intent.putExtra("message_list_type", 10);
        notices = Robolectric.buildActivity(MessageActivity.class, intent).setup();
        View root = notices.get().findViewById(com.ss.android.newmedia.R.id.root_view);
        assertEquals(night, backgroundOf(root));

        notices.pause().stop();
        tapNightSwitchInSettings();
        notices.start().resume();
        assertEquals(day, backgroundOf(root));
    }
}
