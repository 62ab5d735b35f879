/*
 * Checks the screen-off path of SswoManager. It opens SswoActivity only when "allow_off_alive" is
 * true in PushSettingStore, and it does so from its registered screen-off receiver with
 * FLAG_ACTIVITY_NEW_TASK. The opened activity has a 1×1-pixel window and finishes itself once it
 * reaches resume. The static SswoActivity.isFinished reports that close.
 */
package com.ss.android.message.sswo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import com.ss.android.pushmanager.PushSettingStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SswoTest {

    @Test
    public void screenOffOpensTheOnePixelScreenWhichClosesWhenTheScreenIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        SswoManager manager = SswoManager.getInstance(app);

        // not allowed: nothing opens
        PushSettingStore.getInstance().putBoolean(app, "allow_off_alive", false);
        // With the setting false, even a direct startOffActivity launches nothing.
        manager.startOffActivity();
        assertNull(shadowOf(app).getNextStartedActivity());

        // allowed: the screen-off broadcast opens the 1-pixel screen
        PushSettingStore.getInstance().putBoolean(app, "allow_off_alive", true);
        // The receiver must be registered before the broadcast is sent, and the main looper idled
        // so the broadcast is delivered.
        manager.registerReceiver();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SswoActivity.class.getName(), started.getComponent().getClassName());
        // The start is recorded on the application, not on an activity. A new-task flag is
        // required for that kind of launch.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        manager.unregisterReceiver();

        // Only create() runs here, so the window size and the unfinished state are checked before
        // the lifecycle reaches resume.
        ActivityController<SswoActivity> controller = Robolectric.buildActivity(SswoActivity.class, started).create();
        SswoActivity activity = controller.get();
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        assertEquals(1, params.width);
        assertEquals(1, params.height);
        assertFalse(SswoActivity.isFinished());
        // the screen is on: the screen closes itself
        controller.start().resume();
        assertTrue(activity.isFinishing());
        assertTrue(SswoActivity.isFinished());
        // Drives the rest of the lifecycle so the activity is torn down.
        controller.pause().stop().destroy();
    }
}
