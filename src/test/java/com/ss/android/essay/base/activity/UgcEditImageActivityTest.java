/*
 * Drives UgcEditImageActivity under Robolectric with a 40 by 20 PNG written to a temporary
 * directory and passed in through the origin and destination extras. The first case adds a text
 * sticker by answering the text editor's result, rotates the image, confirms, and polls until the
 * screen finishes. It then checks the result flags and that the saved file decodes as 20 by 40.
 * The second case drags a new sticker from the centre of stickersLayout to x = -10 and checks
 * where its hit area ends up. tearDown closes whichever screen was opened.
 */
package com.ss.android.essay.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ss.android.essay.base.R;
import com.ss.android.essay.lib.stickers.TextSticker;
import com.ss.android.medialib.illustrator.stickers.TextEditorActivity;
import com.ss.android.newmedia.TestAppData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Editing a picture before it is posted: a text sticker written in the text editor is laid over
 * the photo, the photo is turned, and Done writes the turned photo with the sticker to the place the
 * caller named and hands back that a text sticker was added.
 */
@RunWith(RobolectricTestRunner.class)
public class UgcEditImageActivityTest {
    /**
     * Held in a field so tearDown can pause, stop and destroy the screen even when a test fails
     * partway; it stays null when no test built one.
     */
    private ActivityController<UgcEditImageActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aTurnedPhotoWithATextStickerIsSavedForTheCaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestAppData.install();
        File dir = Files.createTempDirectory("edit-image").toFile();
        File photo = new File(dir, "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The bitmap is 40 wide and 20 tall, so after one quarter turn the saved image must be
            // 20 wide and 40 tall.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent open = new Intent(app, UgcEditImageActivity.class)
                .putExtra("origin_image_path", photo.getPath())
                .putExtra("destin_image_dir", new File(dir, "out").getPath())
                .putExtra("destin_image_name", "edited.jpg");
        // visible() attaches the window so the layouts get measured; the second case needs
        // stickersLayout to have a nonzero size.
        controller = Robolectric.buildActivity(UgcEditImageActivity.class, open).setup().visible();
        UgcEditImageActivity screen = controller.get();

        // a text sticker from the text editor
        screen.findViewById(R.id.text_stickers_btn_wrapper).performClick();
        // The sticker button starts the text editor for a result. receiveResult then plays back
        // RESULT_OK with the text Hello as the editor's answer, and exactly one TextSticker
        // holding it must be added.
        ShadowActivity.IntentForResult editor = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(TextEditorActivity.class.getName(), editor.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(editor.intent, Activity.RESULT_OK,
                new Intent().putExtra("text_editor_constants_extra_text", "Hello"));
        assertEquals(1, screen.stickersLayout.getChildCount());
        assertEquals("Hello", ((TextSticker) screen.stickersLayout.getChildAt(0)).getText());

        screen.findViewById(R.id.rotate_btn_wrapper).performClick();
        // One rotate click sets the image view's rotation to exactly 90 degrees.
        assertEquals(90f, screen.imageView.getRotation(), 0f);

        screen.findViewById(R.id.confirm_btn).performClick();
        // Up to 2000 passes, each with a 10 ms real sleep and 10 ms of main-looper time, about 20
        // seconds in all, until the activity finishes.
        for (int i = 0; i < 2000 && !screen.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // Each default is the opposite of the expected value (false for text stickers, true for
        // image stickers), so a missing extra fails the assertion.
        assertTrue(result.getBooleanExtra("intent_result_has_text_stickers", false));
        assertFalse(result.getBooleanExtra("intent_result_has_image_stickers", true));
        // The output file must be destin_image_dir joined with destin_image_name. Nothing in the
        // test creates the out directory, so the save has to create it.
        File edited = new File(dir, "out/edited.jpg");
        assertTrue(edited.length() > 0);
        Bitmap saved = BitmapFactory.decodeFile(edited.getPath());
        assertNotNull(saved);
        assertEquals(20, saved.getWidth());
        assertEquals(40, saved.getHeight());
    }

    @Test
    public void aTextStickerDraggedPastTheLeftEdgeStaysWhereItWasDropped() throws Exception {
        TestAppData.install();
        File dir = Files.createTempDirectory("edit-image").toFile();
        File photo = new File(dir, "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        controller = Robolectric.buildActivity(UgcEditImageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UgcEditImageActivity.class).putExtra("origin_image_path", photo.getPath())
                .putExtra("destin_image_dir", dir.getPath()).putExtra("destin_image_name", "edited.jpg")).setup().visible();
        UgcEditImageActivity screen = controller.get();
        screen.findViewById(R.id.text_stickers_btn_wrapper).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("text_editor_constants_extra_text", "A line long enough to take hold of between its corners"));
        // Idling lets the new sticker be laid out before its position is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextSticker sticker = (TextSticker) screen.stickersLayout.getChildAt(0);
        // a new text is laid in the middle
        float x = screen.stickersLayout.getWidth() / 2f;
        float y = screen.stickersLayout.getHeight() / 2f;
        assertTrue(sticker.hitTest(x, y));

        // dragged until its centre is 10 px left of the edge
        long now = SystemClock.uptimeMillis();
        // All three events share one timestamp. ACTION_DOWN goes at the centre, and ACTION_MOVE
        // and ACTION_UP go to x = -10 on the same row, so the sticker moves left by half the
        // layout width plus 10 px.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            float to = action == MotionEvent.ACTION_DOWN ? x : -10;
            screen.stickersLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, action, to, y, 0));
        }
        // After the drop the sticker answers hitTest at -10, outside the layout's left edge, and
        // no longer at the old centre, so it was not pulled back inside the bounds.
        assertTrue(sticker.hitTest(-10, y));
        assertFalse(sticker.hitTest(x, y));
    }
}
