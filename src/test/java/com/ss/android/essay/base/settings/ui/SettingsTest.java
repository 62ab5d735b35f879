/*
 * Exercises the settings screen inside AppUnderTest. Switches toggled on one screen are read back
 * from AppData and ThemeConfig and again from a newly built screen. The chat push switch is
 * checked after its asynchronous save and after a reload of stored settings. The feedback row is
 * checked by the intent it starts and the tab the feedback module then holds. The cache row is
 * checked by its size label before and after clearing. setUp and tearDown keep the process-wide
 * feedback tab, and tearDown also turns the night mode flag back off.
 */
package com.ss.android.essay.base.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.essay.api.TabInfo;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.feedback.FeedbackProvider;
import com.ss.android.essay.base.user.AppUnderTest;
import com.ss.android.essay.module.feedback.FeedbackActivity;
import com.ss.android.essay.module.feedback.FeedbackManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The settings screen (the mine tab's settings row opens it): a switch is applied at once and kept;
 * the feedback row opens the feedback page; clearing the cache deletes the cached pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public final AppUnderTest app = new AppUnderTest();
    /**
     * The feedback test replaces FeedbackManager's tab, so it is saved before each test and
     * restored after.
     */
    private TabInfo heldTab;

    @Before
    public void setUp() throws Exception {
        heldTab = FeedbackManager.getInstance().getTabInfo();
    }

    @After
    public void tearDown() throws Exception {
        ThemeConfig.setNightModeToggled(false);
        FeedbackManager.getInstance().setTabInfo(heldTab);
    }

    @Test
    public void theAutoPlayAndNightSwitchesAreAppliedAndShownAgainOnTheNextVisit() {
        // Stored values carry over between tests, so the test checks a flip of whatever is stored
        // rather than fixed values; night mode is assumed off, as tearDown leaves it.
        boolean autoPlay = AppData.inst().getAutoPlayVideo();
        boolean autoPlayGif = AppData.inst().getAutoPlayGif();
        ActivityController<SettingActivity> first = Robolectric.buildActivity(SettingActivity.class).setup();
        Switch video = (Switch) first.get().findViewById(R.id.checkbox_auto_play_video);
        Switch night = (Switch) first.get().findViewById(R.id.checkbox_night_mode);
        Switch gif = (Switch) first.get().findViewById(R.id.checkbox_auto_play_gif);
        assertEquals(autoPlay, video.isChecked());
        assertEquals(autoPlayGif, gif.isChecked());

        video.performClick();
        night.performClick();
        gif.performClick();
        // Each click takes effect at once: AppData and ThemeConfig already changed before the
        // screen is closed.
        assertEquals(!autoPlay, AppData.inst().getAutoPlayVideo());
        assertEquals(!autoPlayGif, AppData.inst().getAutoPlayGif());
        assertTrue(ThemeConfig.isNightModeToggled());
        first.pause().stop().destroy();

        // A new instance reads the switches from stored state, so a match here shows the values
        // were kept.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(!autoPlay, ((Switch) again.findViewById(R.id.checkbox_auto_play_video)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.checkbox_night_mode)).isChecked());
        assertEquals(!autoPlayGif, ((Switch) again.findViewById(R.id.checkbox_auto_play_gif)).isChecked());
    }

    /** Signed in, the chat push switch turned off (the server agreeing) is still off when the app loads its settings again. */
    @Test
    public void theChatPushSwitchTurnedOffStaysOffAtTheNextLoad() throws Exception {
        // The chat push switch is checked only after signing in.
        app.signIn("13800000001", "alice-pass", 101L);
        SettingActivity settings = app.open(SettingActivity.class, null);
        Switch push = (Switch) settings.findViewById(R.id.checkbox_allow_pm_push);
        assertTrue(push.isChecked());
        push.performClick();
        // The change reaches AppData asynchronously, so the test polls before asserting.
        AppUnderTest.waitUntil(() -> !AppData.inst().isAllowPMPush());
        assertFalse(AppData.inst().isAllowPMPush());
        // the next start's load of the saved settings
        AppData.inst().loadData(RuntimeEnvironment.getApplication());
        // Still off after loadData rereads the stored settings, so the value was saved, not only
        // held in memory.
        assertFalse(AppData.inst().isAllowPMPush());
    }

    @Test
    public void theFeedbackRowOpensTheFeedbackPageWithTheAppsFaqTab() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.feedback).performClick();
        // Lets work posted by the click handler run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), opened.getComponent().getClassName());
        // the feedback module took the app's tab (its FAQ page) from the settings screen
        assertTrue(FeedbackManager.getInstance().getTabInfo() instanceof FeedbackProvider);
    }

    @Test
    public void clearingTheCacheDeletesTheCachedPicturesAndShowsNothingLeft() throws Exception {
        // a picture the app has cached (2 MB)
        File images = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images");
        images.mkdirs();
        File picture = new File(images, "cached-picture");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // 2 × 1024 × 1024 = 2,097,152 bytes, which the screen shows as 2.0M.
            out.write(new byte[2 * 1024 * 1024]);
        }
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = (TextView) settings.findViewById(R.id.cache_size);
        // The exact text matches only if this file is the cache's only content.
        assertEquals("2.0M", String.valueOf(size.getText()));

        settings.findViewById(R.id.clear).performClick();
        // Clearing finishes asynchronously. This loop sleeps 10 ms and idles the main looper until
        // the label reads 0.0M, for at most 2000 rounds (about 20 s), and the assert below then
        // reports the last text.
        for (int i = 0; i < 2000 && !"0.0M".equals(String.valueOf(size.getText())); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("0.0M", String.valueOf(size.getText()));
        // The label reading zero is not enough on its own, so the file itself must be gone.
        assertFalse(picture.exists());
    }
}
