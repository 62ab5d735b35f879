/*
 * Checks how AVUri sorts strings into stream and file types, and that an AIVSPer passes error
 * callbacks on to its listener.
 */
package com.ss.aivsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaLiverUriTest {

    @Test
    public void onlyNetworkStreamsAreStreamUris() {
        // Scheme matching must ignore case, so an upper-case HTTPS URL is a stream too; a plain
        // path is a file whose text is kept unchanged, and an empty string gives null.
        assertEquals(AVUri.TYPE_STREAM, AVUri.get("rtmp://push.example/live/1").getType());
        assertEquals(AVUri.TYPE_STREAM, AVUri.get("HTTPS://push.example/live/1").getType());
        assertEquals(AVUri.TYPE_FILE, AVUri.get("/sdcard/record.mp4").getType());
        assertEquals("/sdcard/record.mp4", AVUri.get("/sdcard/record.mp4").getUri());
        assertNull(AVUri.get(""));
    }

    @Test
    public void errorsOfTheCoreReachTheListener() {
        // A two-slot array lets the anonymous listener record both arguments, since an inner class
        // cannot assign captured locals.
        final int[] got = new int[2];
        AIVSPer source = new AIVSPer() {
        };
        source.setErrorListener(new OnErrorListener() {
            @Override
            public void onError(int type, int data) {
                got[0] = type;
                got[1] = data;
            }
        });
        source.onError(5, 7);
        assertEquals(5, got[0]);
        assertEquals(7, got[1]);
    }
}
