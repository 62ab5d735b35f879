/*
 * Checks the private-message permission screen against the local server that AppUnderTest starts
 * and stops around each test. In the first case, a signed-in user reaches PMBlockActivity through
 * the settings row and picks the following-only option. The test polls until AppData's receive
 * type reaches 1, then reads block_type back from the server's settings endpoint. In the second
 * case nobody is signed in, so after the same pick the test polls until the all button is checked
 * again and expects receive type 0 and the handle_falid toast.
 */
package com.ss.android.essay.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.settings.ui.SettingActivity;
import com.ss.android.essay.base.user.AppUnderTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/**
 * Who may send one private messages (the app's data holder and the local server as AppUnderTest
 * sets them up): the settings screen's row opens the block screen, and picking "only the users I follow" is
 * stored on the server and in the app's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PMBlockActivityTest {
    private AppUnderTest env;

    @Before
    public void setUp() throws Exception {
        env = AppUnderTest.start();
    }

    @After
    public void tearDown() throws Exception {
        env.stop();
    }

    /**
     * Reads block_type from the data object of the server's settings answer; a missing key throws
     * JSONException rather than giving a default.
     */
    private static long serverBlockType() throws Exception {
        JSONObject settings = new JSONObject(NetworkUtils.executeGet(0, "https://app.example/user/settings/v1/"));
        return settings.getJSONObject("data").getLong("block_type");
    }

    @Test
    public void theSettingsRowOpensTheBlockScreenAndThePickIsStored() throws Exception {
        env.signIn("13800000002", "bob-pass", 102L);
        // The receive type starts at 0, matching the all button being checked when the block
        // screen opens; 1 is the value the following pick must store.
        assertEquals(0, AppData.inst().getPMReceiveType());

        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        settings.get().findViewById(R.id.pm_permission).performClick();
        // The click is not followed. Instead the started intent is caught and used to build
        // PMBlockActivity, so any extras SettingActivity put on it reach the block screen.
        Intent opened = shadowOf(settings.get()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(PMBlockActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<PMBlockActivity> block = Robolectric.buildActivity(PMBlockActivity.class, opened).setup();
        RadioButton all = (RadioButton) block.get().findViewById(R.id.checkbox_all);
        assertTrue(all.isChecked());
        ((RadioButton) block.get().findViewById(R.id.checkbox_following)).performClick();
        // The loop ends as soon as the type is 1, or at the 20-second deadline, in which case the
        // assertions below report the failure.
        long end = System.currentTimeMillis() + 20000;
        while (AppData.inst().getPMReceiveType() != 1 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, AppData.inst().getPMReceiveType());
        assertEquals(1L, serverBlockType());
        block.pause().stop().destroy();
        settings.pause().stop().destroy();
    }

    @Test
    public void aPickTheServerRefusesIsTakenBack() throws Exception {
        // signed out (a session the server no longer knows): the server refuses the setting
        ActivityController<PMBlockActivity> block = Robolectric.buildActivity(PMBlockActivity.class).setup();
        // The all button is held before the click so the loop can watch it become checked again
        // after the refused pick.
        RadioButton all = (RadioButton) block.get().findViewById(R.id.checkbox_all);
        ((RadioButton) block.get().findViewById(R.id.checkbox_following)).performClick();
        long end = System.currentTimeMillis() + 20000;
        while (!all.isChecked() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(all.isChecked());
        assertEquals(0, AppData.inst().getPMReceiveType());
        assertEquals(block.get().getString(R.string.handle_falid), ShadowToast.getTextOfLatestToast());
        block.pause().stop().destroy();
    }
}
