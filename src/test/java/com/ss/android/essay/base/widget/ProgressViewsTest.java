/*
 * Each test gives a bar an exact size with measure and drives it through its start, pause, set or
 * stop methods. advance moves the main looper's clock between steps. The test then reads the first
 * recorded rectangle's right edge and, for the compress bar, its text. RecordingCanvas records
 * only the float drawRect and the String drawText calls; every other draw call goes to the plain
 * Canvas.
 */
package com.ss.android.essay.base.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The three progress bars at their own level (no screen of the first commit lays them out): what each
 * draws, read through a canvas that keeps the rectangles and texts drawn. Time moves with the main
 * looper's clock (the views' package is instrumented so that their System.currentTimeMillis reads it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ss.android.essay.base.widget")
public class ProgressViewsTest {

    /** Keeps what a view draws. */
    static class RecordingCanvas extends Canvas {
        /**
         * Rectangles are kept in draw order, and the tests read index 0 as the first drawn.
         */
        final List<RectF> rects = new ArrayList<>();
        final List<String> texts = new ArrayList<>();

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            rects.add(new RectF(left, top, right, bottom));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }
    }

    /**
     * Each call draws onto a fresh canvas, so a read sees a single frame only.
     */
    private static RecordingCanvas draw(View view) {
        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);
        return canvas;
    }

    /**
     * EXACTLY fixes the width that the bar treats as its full scale.
     */
    private static void measure(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }

    /**
     * idleFor moves the main looper's clock forward and runs the tasks that fall due, and the
     * bars' time reads follow that clock.
     */
    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void previewBarFollowsPlayedTimeAndResetClearsIt() {
        VideoPreviewProgress bar = new VideoPreviewProgress(context(), null);
        measure(bar, 600, 10);
        bar.setMaxTime(10000);

        bar.start();
        advance(3000);
        // 3000 of 10000 ms across 600 px is 600 * 3000 / 10000 = 180.
        assertEquals(180f, draw(bar).rects.get(0).right, 0.01f);

        // Paused time is not counted.
        bar.pause(true);
        // Five seconds paused leave the bar at 180. After resume, 1000 ms more makes 4000 played
        // ms, which is 240 px.
        advance(5000);
        assertEquals(180f, draw(bar).rects.get(0).right, 0.01f);
        bar.resume();
        advance(1000);
        assertEquals(240f, draw(bar).rects.get(0).right, 0.01f);

        bar.reset(true);
        assertEquals(0f, draw(bar).rects.get(0).right, 0.01f);
    }

    @Test
    public void recordBarFollowsTimeAgainstElevenSeconds() {
        VideoRecordProgressView bar = new VideoRecordProgressView(context(), null);
        measure(bar, 1100, 10);

        // 1100 px over eleven seconds is 0.1 px per ms, so the 4000 ms mark starts at 400 and 5500
        // ms ends at 550.
        bar.setTime(5500);
        List<RectF> rects = draw(bar).rects;
        assertEquals(2, rects.size());
        // The 4-second mark, then the recorded length.
        assertEquals(400f, rects.get(0).left, 0.01f);
        assertEquals(550f, rects.get(1).right, 0.01f);

        // With a negative time, only the 4-second mark is drawn and no length rectangle follows
        // it.
        bar.setTime(-5);
        rects = draw(bar).rects;
        assertEquals(1, rects.size());
        assertEquals(400f, rects.get(0).left, 0.01f);
    }

    @Test
    public void compressBarGrowsWithTimeUpTo93AndIsFullWhenStopped() {
        CompressProgressView bar = new CompressProgressView(context(), null);
        // At 1000 px wide, each percent is 10 px.
        measure(bar, 1000, 40);
        bar.start();

        // The first draw starts the clock.
        assertEquals(0f, draw(bar).rects.get(0).right, 0.01f);
        // 8.5 seconds after the first draw, the bar is half full: 500 px and "50%".
        advance(8500);
        RecordingCanvas canvas = draw(bar);
        assertEquals(500f, canvas.rects.get(0).right, 0.01f);
        assertEquals("50%", canvas.texts.get(0));

        // Twenty seconds more leave it at 930 px and "93%", so growth stops at 93 while the bar
        // runs.
        advance(20000);
        canvas = draw(bar);
        assertEquals(930f, canvas.rects.get(0).right, 0.01f);
        assertEquals("93%", canvas.texts.get(0));

        // stop fills the whole width and shows "100%".
        bar.stop();
        canvas = draw(bar);
        assertEquals(1000f, canvas.rects.get(0).right, 0.01f);
        assertEquals("100%", canvas.texts.get(0));
    }
}
