/*
 * Runs the cut screen on a small file in the app cache, described to Robolectric's
 * MediaMetadataRetriever and MediaPlayer shadows as a 9 s, 320x480 video. The screen therefore
 * reads a duration of 9000 ms. Clicking Next starts work that the test waits on by polling until
 * the activity finishes. The started intent must then name VideoProcessActivity, carry a "path"
 * file holding exactly the original bytes, and carry a "dir" ending in "/joke/". tearDown destroys
 * the activity and releases the FFmpegManager2 singleton.
 */
package com.ss.android.essay.base.videoedit.shortvideo.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;

import com.ss.android.essay.base.R;
import com.ss.android.medialib.FFmpegManager2;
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

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The short video's cut screen, started directly (router id 19 is behind the media plugin check):
 * Next cuts the chosen part of the video (the ffmpeg stand-in writes the whole video) and hands the
 * cut to the filters screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CutVideoActivityTest {
    /**
     * Null unless the test built the screen; tearDown checks before destroying.
     */
    private ActivityController<CutVideoActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        FFmpegManager2.getInstance().release();
    }

    @Test
    public void nextHandsTheCutToTheFiltersScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestAppData.install();
        File video = new File(app.getCacheDir(), "clip.mp4");
        // The text is arbitrary, since duration and frames come from the shadows; its bytes matter
        // only for the byte-for-byte comparison at the end.
        byte[] bytes = "a short clip".getBytes();
        Files.write(video.toPath(), bytes);
        String path = video.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "9000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
        // Timestamps are in microseconds, s times 1000000, so frames sit at 0 through 9 s: ten
        // frames for a 9 s video, both ends included.
        for (int s = 0; s <= 9; s++) {
            ShadowMediaMetadataRetriever.addFrame(path, s * 1000000L, Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888));
        }
        // The same 9000 ms info is registered under the Uri data source and under the plain path
        // below, because the player's lookup key depends on which form it is given; the second
        // argument is a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(video)), new ShadowMediaPlayer.MediaInfo(9000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(9000, 0));

        controller = Robolectric.buildActivity(CutVideoActivity.class,
                new Intent(app, CutVideoActivity.class).putExtra("file_path", path)).setup().visible();
        final CutVideoActivity screen = controller.get();
        // Runs work posted during setup so duration is set before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9000, screen.duration);

        screen.findViewById(R.id.next).performClick();
        // Same bounded poll of about 20 s: 2000 passes of a 10 ms sleep plus 10 ms of looper time,
        // ending early once the screen finishes.
        for (int i = 0; i < 2000 && !screen.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(screen.isFinishing());
        Intent filters = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoProcessActivity.class.getName(), filters.getComponent().getClassName());
        String cut = filters.getStringExtra("path");
        // The output must equal the input byte for byte, so the cut here is expected to carry the
        // whole file.
        assertArrayEquals(bytes, Files.readAllBytes(new File(cut).toPath()));
        assertTrue(filters.getStringExtra("dir").endsWith("/joke/"));
    }
}
