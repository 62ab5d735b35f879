/*
 * Downloads an IM video opened by id and address, then plays it. setUp points the app's server
 * property at a fresh local server, mounts external storage and gives every media source a 5000 ms
 * duration with a 100 ms prepare delay. Both tests run downloadsThenPlays. It polls the
 * play-control service while driving the main looper, then checks that the progress layout is gone
 * and that exactly one .mp4 file sits in the external "essay" folder. The second test first turns
 * on BaseAppData's other download switch and starts DownloadService. tearDown destroys the screen
 * and undoes the storage, media and property changes.
 */
package com.ss.android.essay.module_im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.bytedance.ies.sm.ServiceLocator;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.essay.mi_videoplay.service.IVideoPlayControlService;
import com.ss.android.essay.module_im.R;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.TestAppData;
import com.ss.android.socialbase.downloader.downloader.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;

/**
 * An IM video opened by its id and address (nothing in the app opens this screen: the chat's
 * video row does nothing on a tap): the video is downloaded into the app's folder with the
 * progress shown, then played from the file.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    /**
     * Started on port 0, so each test gets its own server on a free port.
     */
    private LocalServer server;
    /**
     * Holds the property's previous value; null means it was unset, so tearDown clears the
     * property rather than setting it to null.
     */
    private String before;
    /**
     * Stays null if a test fails before the screen is built; tearDown checks for that.
     */
    private ActivityController<VideoPlayActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start(0);
        before = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
        // Without mounted storage there is no external folder for the download to land in.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // This provider answers for any source, so the player can prepare whatever file the
        // download produced.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 100));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Drops the provider and other player statics so that later tests in this JVM start
        // without them.
        ShadowMediaPlayer.resetStaticState();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ToastHelper.getInstance().pauseToast();
        if (before == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, before);
        }
        server.stop();
    }

    @Test
    public void aVideoIsDownloadedWithItsProgressThenPlayedFromTheFile() throws Exception {
        downloadsThenPlays();
    }

    @Test
    public void theLibraryDownloaderAlsoEndsInPlayingTheFile() throws Exception {
        // the switch is read once per process, so it is set where it is kept, and put back after
        BaseAppData data = TestAppData.install();
        // Both fields are needed: marking the switch as loaded stops a later load from overwriting
        // the enabled value.
        Field on = BaseAppData.class.getDeclaredField("otherMediaDownloadEnable");
        Field loaded = BaseAppData.class.getDeclaredField("otherMediaDownloadSwitchLoaded");
        on.setAccessible(true);
        loaded.setAccessible(true);
        on.setBoolean(data, true);
        loaded.setBoolean(data, true);
        // the library's downloads run inside its service, as the app starts it
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        try {
            downloadsThenPlays();
        } finally {
            on.setBoolean(data, false);
            loaded.setBoolean(data, false);
        }
    }

    private void downloadsThenPlays() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestAppData.install().loadData(app);
        Intent intent = new Intent(app, VideoPlayActivity.class).putExtra("video_id", "v1")
                .putExtra("download_url", "https://i.example/file/video/seed/clip.mp4");
        controller = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        VideoPlayActivity screen = controller.get();

        IVideoPlayControlService player = ServiceLocator.getService(IVideoPlayControlService.class);
        // The 15 s limit uses the wall clock. Each pass moves the main looper on by 20 ms and then
        // sleeps 20 ms, so the download's own threads can progress and post back to the main
        // thread.
        long end = System.currentTimeMillis() + 15000;
        while (!player.isPlaying() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // If the loop ended on its deadline rather than on playing, this is where the test fails.
        assertTrue(player.isPlaying());
        // The progress layout is shown during the download and hidden once playback starts from
        // the file.
        assertEquals(View.GONE, screen.findViewById(R.id.progress_layout).getVisibility());
        File saved = new File(Environment.getExternalStorageDirectory(), "essay");
        // list returns null when the folder does not exist, which fails here too. A second .mp4
        // file fails the count.
        assertEquals(1, saved.list((dir, name) -> name.endsWith(".mp4")).length);
    }
}
