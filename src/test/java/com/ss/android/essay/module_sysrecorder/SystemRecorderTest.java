/*
 * Tests the system-camera recorder module. The service found through the service locator starts
 * MediaRecorderActivity, and the recorder runs with a lone front camera mounted at 90 degrees.
 * Output paths are fresh .mp4 files under RecordConfig.baseDirectory, and the preview registered
 * under route 16 reports a file it cannot play. Robolectric creates no real surfaces, so the tests
 * call each SurfaceHolder callback's surfaceCreated by hand before using the views that depend on
 * it.
 */
package com.ss.android.essay.module_sysrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.view.View;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bytedance.ies.sm.ServiceLocator;
import com.ss.android.essay.base.R;
import com.ss.android.essay.mi_sysrecorder.SystemRecorderService;
import com.ss.android.essay.mi_sysrecorder.VideoUIRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * Shooting a video from the publish screen without the video-tools plugin: the recorder service
 * (found through the service locator) opens the system-camera recorder, which keeps the limits
 * given to it.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemRecorderTest {

    @Test
    public void withoutThePluginTheSystemRecorderOpens() {
        // create() alone is enough here; the service only needs an activity to start from.
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        SystemRecorderService service = ServiceLocator.getService(SystemRecorderService.class);
        assertNotNull(service);

        service.startVideoRecordIntent(host, true);

        // The shadow records started intents instead of launching them, so the intent can be
        // inspected directly.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MediaRecorderActivity.class.getName(), started.getComponent().getClassName());
        // The test expects the started intent to carry this extra set to true after the call
        // above.
        assertTrue(started.getBooleanExtra("from_duan_you_show", false));
    }

    @Test
    public void aFrontCameraMountedAt90DegreesRecords() {
        // The three permissions are granted on the application shadow before the recorder activity
        // opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1,048,576 total, free and available blocks for the external storage directory,
        // so storage stats read there report room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        // the phone's only camera faces the user, mounted at 90 degrees: the take's turn is 270 + 180
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 90;
        // Registered as camera id 0, the only camera the shadow knows.
        ShadowCamera.addCameraInfo(0, front);
        ActivityController<MediaRecorderActivity> opened = Robolectric.buildActivity(MediaRecorderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MediaRecorderActivity.class)).setup();
        try {
            MediaRecorderActivity recorder = opened.get();
            SurfaceView surface = (SurfaceView) recorder.findViewById(R.id.surfaceview);
            // The fake holder never fires its callbacks itself, so each registered one is told the
            // surface exists.
            for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(surface.getHolder());
            }
            recorder.findViewById(R.id.btn_record).performClick();
            // recording: the camera switch hides until the take ends
            assertEquals(View.GONE, recorder.findViewById(R.id.btn_reverse).getVisibility());
        } finally {
            // Runs even when an assertion fails, so the activity's lifecycle ends inside the test.
            opened.pause().stop().destroy();
        }
    }

    @Test
    public void eachRecordingGoesToANewFileInTheAppFolder() {
        // Two calls in a row must give different paths.
        String first = RecordConfig.generateOutputPath();
        String second = RecordConfig.generateOutputPath();
        assertTrue(first.startsWith(RecordConfig.baseDirectory));
        assertTrue(first.endsWith(".mp4"));
        assertTrue(!first.equals(second));
    }

    @Test
    public void theEditPreviewTellsAVideoItCannotPlayAndCloses() {
        // the module, loaded as the service locator loads it, puts the edit preview under 16
        assertNotNull(ServiceLocator.getService(SystemRecorderService.class));
        Class<?> preview = VideoUIRouter.ROUTER.getAction(16);
        assertNotNull(preview);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), preview)
                .putExtra("path", "/sdcard/missing.mp4").putExtra("width", 720).putExtra("height", 1280);
        // getAction returns Class<?>, so the cast to an activity class is unchecked.
        Activity screen = (Activity) Robolectric.buildActivity((Class<? extends Activity>) preview, intent).setup().get();
        SurfaceView surface = (SurfaceView) screen.findViewById(R.id.surfaceView);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }

        // The missing file must produce the play_fail toast and finish the screen.
        assertEquals(screen.getString(R.string.play_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
