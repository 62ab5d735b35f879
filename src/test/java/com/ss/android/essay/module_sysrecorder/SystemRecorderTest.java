package com.ss.android.essay.module_sysrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.ies.sm.ServiceLocator;
import com.ss.android.essay.mi_sysrecorder.SystemRecorderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Shooting a video from the publish screen without the video-tools plugin: the recorder service
 * (found through the service locator) opens the system-camera recorder, which keeps the limits
 * given to it.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemRecorderTest {

    @Test
    public void withoutThePluginTheSystemRecorderOpens() {
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        SystemRecorderService service = ServiceLocator.getService(SystemRecorderService.class);
        assertNotNull(service);

        service.startVideoRecordIntent(host, true);

        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MediaRecorderActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("from_duan_you_show", false));
    }

    @Test
    public void eachRecordingGoesToANewFileInTheAppFolder() {
        String first = RecordConfig.generateOutputPath();
        String second = RecordConfig.generateOutputPath();
        assertTrue(first.startsWith(RecordConfig.baseDirectory));
        assertTrue(first.endsWith(".mp4"));
        assertTrue(!first.equals(second));
    }
}
