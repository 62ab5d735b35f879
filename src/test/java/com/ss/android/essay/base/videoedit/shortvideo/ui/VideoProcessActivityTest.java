/*
 * Exercises the filters, stickers and text screen on a 9 s, 320x480 video known only to the
 * metadata shadow. A LocalServer made for each test replaces the NetworkUtils server property. The
 * test fires the preview's surface callbacks by hand and checks playback, the settings bar and the
 * first effect value. It then picks the third filter and lays a text bubble whose text comes back
 * from TextEditorActivity through receiveResult. Finally it clicks Next and waits for the
 * synthesis-failed toast, expecting the overlay PNG to have been written again and the screen to
 * stay open. tearDown restores or clears the property, releases FFmpegManager2 and nulls the
 * FFmpegManager and EffectResourceManager singletons, so later tests build new ones.
 */
package com.ss.android.essay.base.videoedit.shortvideo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.R;
import com.ss.android.essay.lib.ffmpeg.FFmpegManager;
import com.ss.android.essay.media.effect.EffectResourceManager;
import com.ss.android.essay.stubserver.LocalServer;
import com.ss.android.medialib.FFmpegManager2;
import com.ss.android.medialib.illustrator.painter.PainterFragment;
import com.ss.android.medialib.illustrator.stickers.BubbleTextSticker;
import com.ss.android.medialib.illustrator.stickers.TextEditorActivity;
import com.ss.android.newmedia.TestAppData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/**
 * The short video's filters, stickers and text screen, started directly (only the cut screen,
 * behind the media plugin check, opens it): a filter is picked, a text bubble is laid and written,
 * and Next saves the stickers as the overlay and asks for the video, which the stand-in
 * synthesiser can't make (the phone's reader knows the video, but there is no file to copy): the
 * screen says so and stays.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoProcessActivityTest {
    /**
     * A key for the metadata shadow only; no file is written here.
     */
    private static final String VIDEO = "/sdcard/DCIM/cut.mp4";

    /**
     * Created and started in each setUp and stopped in tearDown.
     */
    private LocalServer server;
    /**
     * The property's value before this test, or null when it was unset; tearDown uses it to
     * restore the property or clear it.
     */
    private String heldServer;
    private ActivityController<VideoProcessActivity> controller;

    @Before
    public void setUp() throws Exception {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = new LocalServer().start(0);
        // Saved before the property is overwritten on the next line.
        heldServer = System.getProperty(NetworkUtils.SERVER_PROPERTY);
        System.setProperty(NetworkUtils.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        FFmpegManager2.getInstance().release();
        // sInstance is set to null through reflection, so the next getInstance call builds a new
        // manager.
        ReflectionHelpers.setStaticField(FFmpegManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(EffectResourceManager.class, "sInstance", null);
        // A null saved value means the property was unset, so it is cleared rather than set to
        // null.
        if (heldServer == null) {
            System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        } else {
            System.setProperty(NetworkUtils.SERVER_PROPERTY, heldServer);
        }
        server.stop();
    }

    /**
     * Checks the condition before every pass, so it returns at once if the condition already
     * holds. Otherwise it makes up to 2000 passes of a 10 ms sleep plus 10 ms of looper time,
     * about 20 s in all. It returns silently on timeout, so callers assert afterwards.
     */
    private static void waitUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 2000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void aFilterAndATextBubbleGoIntoTheVideoAskedForOnNext() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestAppData.install();
        ShadowMediaMetadataRetriever.addMetadata(VIDEO, MediaMetadataRetriever.METADATA_KEY_DURATION, "9000");
        ShadowMediaMetadataRetriever.addMetadata(VIDEO, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(VIDEO, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
        // A single frame, at time 0, is enough for the screen's preview.
        ShadowMediaMetadataRetriever.addFrame(VIDEO, 0, Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        // The sticker overlay's path: it is deleted before Next, so finding it afterwards shows it
        // was written by that click.
        File overlay = new File(PainterFragment.imageDir, PainterFragment.imageName + ".png");

        // The dir extra ends with a separator, in the same form as a folder path handed on by the
        // cut screen.
        Intent open = new Intent(app, VideoProcessActivity.class).putExtra("path", VIDEO)
                .putExtra("dir", app.getCacheDir().getPath() + File.separator);
        controller = Robolectric.buildActivity(VideoProcessActivity.class, open).setup().visible();
        final VideoProcessActivity screen = controller.get();
        // the preview surface is made: the video starts playing
        SurfaceView preview = (SurfaceView) ((ViewGroup) screen.findViewById(R.id.ll_container)).getChildAt(0);
        // The preview is the first child of ll_container, and every callback registered on its
        // fake holder is told the surface now exists.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // Runs the work the callbacks posted, so playback has started before isPlaying is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isPlaying());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_setting).getVisibility());
        assertEquals(3000, screen.effectValues[0]);

        // the filter panel: the third filter is picked and marked
        screen.findViewById(R.id.iv_filter).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_filter).getVisibility());
        // rl_3 is the third filter, so the zero-based selectedFilter becomes 2.
        screen.findViewById(R.id.rl_3).performClick();
        assertEquals(2, screen.selectedFilter);
        // The picked filter is marked twice over: its name takes the s4_base colour and border3
        // becomes visible.
        assertEquals(app.getResources().getColor(R.color.s4_base),
                ((TextView) screen.findViewById(R.id.filterName3)).getCurrentTextColor());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.border3).getVisibility());
        // Closing the panel leaves it INVISIBLE rather than GONE, and the settings bar returns.
        screen.findViewById(R.id.iv_filter_next).performClick();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.ll_filter).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_setting).getVisibility());

        // the text tool lays a bubble and asks for its text, which the bubble then shows
        screen.findViewById(R.id.iv_writer).performClick();
        // The writer tool adds the bubble to stickersLayout before any text exists, so it is the
        // layout's only child.
        assertEquals(1, screen.stickersLayout.getChildCount());
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(TextEditorActivity.class.getName(), editor.getComponent().getClassName());
        // The result's index 0 refers to that bubble at child 0, and "Hello" is the text it must
        // show.
        shadowOf(screen).receiveResult(editor, Activity.RESULT_OK, new Intent()
                .putExtra("text_editor_constants_extra_text", "Hello")
                .putExtra("text_editor_constants_extra_index", 0));
        BubbleTextSticker bubble = (BubbleTextSticker) screen.stickersLayout.getChildAt(0);
        assertEquals("Hello", bubble.getText());
        assertEquals(View.VISIBLE, bubble.getVisibility());
        // Waits until the screen is no longer saving an image, so a save still running can't
        // rewrite the overlay after the delete below and make the later isFile check prove
        // nothing.
        waitUntil(() -> !screen.isSavingImage);

        // Next: the stickers are saved as the overlay and the video asked for; with no file, none is made
        overlay.delete();
        screen.findViewById(R.id.nextContainer).performClick();
        // The message is resolved from resources so it matches the toast's text exactly.
        final String failed = app.getString(R.string.video_synthesis_failed);
        waitUntil(() -> ShadowToast.showedToast(failed));
        assertTrue(ShadowToast.showedToast(failed));
        // The overlay is written even though the video itself could not be made.
        assertTrue(overlay.isFile());
        // On failure the screen stays open and shows its settings bar again.
        assertFalse(screen.isFinishing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_setting).getVisibility());
    }
}
