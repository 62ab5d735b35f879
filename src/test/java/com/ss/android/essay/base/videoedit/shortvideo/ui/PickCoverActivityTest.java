/*
 * Feeds the cover picker a 6 s, 320x240 video described through Robolectric's media shadows, with
 * a frame at each whole second from 0 to 6. The test calls surfaceCreated by hand with the
 * preview's holder, then polls until frameIndex reaches 6 and every thumbBitmaps slot is filled.
 * It drags the thumb right by five thumb widths and clicks Next. The publish intent must carry the
 * same path, the useVideoTool flag passed in, and a cover_position of 6000 ms, the video's whole
 * duration.
 */
package com.ss.android.essay.base.videoedit.shortvideo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.ss.android.essay.base.R;
import com.ss.android.essay.module_publish.ui.UgcPublishEssayActivity;
import com.ss.android.newmedia.TestAppData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * Choosing a video's cover: the screen shows a strip of the video's frames, the thumb dragged along
 * it picks the time of the cover, and Next hands the video and that time to the publish screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PickCoverActivityTest {
    /**
     * Used only as a key for the shadowed metadata and player; the test writes no file at this
     * path.
     */
    private static final String VIDEO = "/sdcard/DCIM/clip.mp4";

    private ActivityController<PickCoverActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void theDraggedThumbPicksTheCoverThatGoesToThePublishScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestAppData.install();
        // the video on the phone: 6 s, 320x240, a frame every second
        ShadowMediaMetadataRetriever.addMetadata(VIDEO, MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        ShadowMediaMetadataRetriever.addMetadata(VIDEO, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(VIDEO, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        for (int s = 0; s <= 6; s++) {
            ShadowMediaMetadataRetriever.addFrame(VIDEO, s * 1000000L, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        }
        // Registered under the parsed Uri, with a 6000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(VIDEO)), new ShadowMediaPlayer.MediaInfo(6000, 0));

        // useVideoTool is set true here so the test can check that the screen forwards it
        // unchanged.
        Intent open = new Intent(app, PickCoverActivity.class).putExtra("file_path", VIDEO).putExtra("useVideoTool", true);
        controller = Robolectric.buildActivity(PickCoverActivity.class, open).setup().visible();
        PickCoverActivity screen = controller.get();
        // The surface callback is called directly with the view's holder, so the screen behaves as
        // if its surface were ready.
        screen.surfaceCreated(((SurfaceView) screen.findViewById(R.id.surfaceView)).getHolder());

        // the strip fills with the video's six frames
        for (int i = 0; i < 2000 && screen.frameIndex < 6; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Seven frames are registered, 0 through 6 s, but the strip is expected to hold six, so
        // after at most about 20 s of polling frameIndex must be exactly 6.
        assertEquals(6, screen.frameIndex);
        // Every slot in the strip must have received a bitmap.
        for (Bitmap frame : screen.thumbBitmaps) {
            assertNotNull(frame);
        }

        // the thumb dragged to the strip's end picks the video's last moment
        long now = SystemClock.uptimeMillis();
        float x = screen.thumbView.getX();
        // The arguments are downTime, eventTime, action, x, y and metaState; y = 10 is only a
        // point inside the view.
        screen.thumbView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        // The same move is sent twice, each followed by 50 ms of looper time, so work posted by
        // the move runs before the thumb's position is read.
        for (int step = 0; step < 2; step++) {
            // The target is five thumb widths right of the start.
            screen.thumbView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + 5 * screen.thumbSize, 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(screen.thumbView.getX() > x);

        screen.findViewById(R.id.next).performClick();
        // The start is read from the application's shadow, which is where it is recorded.
        Intent publish = shadowOf(app).getNextStartedActivity();
        assertEquals(UgcPublishEssayActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(VIDEO, publish.getStringExtra("file_path"));
        // The default of -1 makes a missing extra fail distinctly from a wrong time.
        assertEquals(6000L, publish.getLongExtra("cover_position", -1));
        assertTrue(publish.getBooleanExtra("useVideoTool", false));
    }
}
