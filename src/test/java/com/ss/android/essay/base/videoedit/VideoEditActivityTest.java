/*
 * Writes what the frame editor reads to the emulated external storage: two frame pictures and a
 * video in the upload folder, and a bubble picture in the sticker folder. The test opens the
 * editor with an output duration and size, lays the bubble on the first frame, confirms, and pumps
 * the looper until the screen finishes. It then checks the edited frame file and the result video.
 * tearDown destroys the screen and deletes the bubble picture.
 */
package com.ss.android.essay.base.videoedit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.ss.android.essay.base.R;
import com.ss.android.essay.lib.stickers.BubbleSticker;
import com.ss.android.essay.lib.widgets.TwoWayView;
import com.ss.android.newmedia.TestAppData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The frame editor of a short video: the video's frame pictures in a strip, a speech bubble from
 * the phone's stickers laid on the first frame, and Done draws it into that frame and makes the
 * video (the exporter stand-in), which is the screen's result.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityTest {
    /**
     * Fields, so tearDown still cleans up when an assertion fails partway.
     */
    private ActivityController<VideoEditActivity> controller;
    private File stickers;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (stickers != null) {
            new File(stickers, "bubble/bubble.png").delete();
        }
    }

    /**
     * Writes a blank w by h ARGB_8888 bitmap as PNG; the parent folders are made first because
     * FileOutputStream does not create them.
     */
    private static void png(File file, int w, int h) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Up to 2000 rounds of a 10 ms sleep and 10 ms of looper time; idleFor also moves the looper
     * clock, so delayed posts run, which a plain idle would leave waiting.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void aBubbleLaidOnAFrameIsDrawnInAndTheVideoIsMade() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestAppData.install();
        // the recorder's upload folder: the video and its frame pictures (two a second)
        File upload = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "/cache/upload");
        // 48 by 64 matches the output_width and output_height extras the screen is opened with.
        png(new File(upload, "frame_1.png"), 48, 64);
        png(new File(upload, "frame_2.png"), 48, 64);
        byte[] video = "a short video".getBytes();
        Files.write(new File(upload, "tmpupload.mp4").toPath(), video);
        // Set before the bubble is written, so tearDown deletes it even if the test fails later.
        stickers = StickerProvider.stickerDir();
        png(new File(stickers, "bubble/bubble.png"), 40, 20);

        Intent open = new Intent(app, VideoEditActivity.class).putExtra("output_duration", 1000L)
                .putExtra("output_width", 48).putExtra("output_height", 64);
        // visible() attaches the window, so the views are laid out and take clicks.
        controller = Robolectric.buildActivity(VideoEditActivity.class, open).setup().visible();
        final VideoEditActivity screen = controller.get();
        TwoWayView frameList = screen.findViewById(R.id.frame_list_view);
        assertEquals(2, frameList.getAdapter().getCount());
        final ImageView content = screen.findViewById(R.id.content_image);
        // The content image is not yet set when setup returns, so the bubble is laid only once it
        // is.
        idleUntil(() -> content.getDrawable() != null);

        // the bubble list, and its bubble laid on the frame
        screen.findViewById(R.id.text_sticker).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sticker_list_layout).getVisibility());
        TwoWayView stickerList = screen.findViewById(R.id.sticker_list);
        stickerList.getItemView(0).performClick();
        // Picking the bubble adds exactly one BubbleSticker over the frame and hides the list
        // again.
        assertEquals(1, screen.stickersFrameLayout.getChildCount());
        assertTrue(screen.stickersFrameLayout.getChildAt(0) instanceof BubbleSticker);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.sticker_list_layout).getVisibility());

        screen.findViewById(R.id.confirm).performClick();
        idleUntil(screen::isFinishing);
        // The edited frame is written next to the original as frame_1_edit.png.
        assertTrue(new File(upload, "frame_1_edit.png").length() > 0);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String made = shadowOf(screen).getResultIntent().getStringExtra("file_path");
        // The result names tmpoutput.mp4 in the upload folder, and its bytes must equal the input
        // video's.
        assertEquals(new File(upload, "tmpoutput.mp4").getPath(), made);
        assertArrayEquals(video, Files.readAllBytes(new File(made).toPath()));
    }
}
