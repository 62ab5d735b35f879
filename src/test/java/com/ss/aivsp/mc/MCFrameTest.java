/*
 * Writes four 128x128 test frames back to back into one buffer through MCFrame's fill methods,
 * each returning the offset where the next frame begins, then checks that the frames share their
 * luma and differ only in chroma layout.
 */
package com.ss.aivsp.mc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MCFrameTest {

    @Test
    public void theFourTestFramesShareTheLumaAndDifferOnlyInTheChromaLayout() {
        // Each frame is 128*128 luma plus two quarter-size chroma planes: 16384 + 2*4096 = 24576
        // bytes, so four frames fill the buffer exactly.
        byte[] buf = new byte[4 * 24576];
        int offset = MCFrame.fillYUV420p(buf, 0);
        offset = MCFrame.fillNV21(buf, offset);
        offset = MCFrame.fillYUV12(buf, offset);
        offset = MCFrame.fillNV12(buf, offset);
        assertEquals(buf.length, offset);
        int luma = 128 * 128;
        for (int k = 1; k < 4; k++) {
            assertArrayEquals(Arrays.copyOfRange(buf, 0, luma), Arrays.copyOfRange(buf, k * 24576, k * 24576 + luma));
        }
        // I420: U plane then V plane; NV12: U and V interleaved
        assertEquals(buf[luma], buf[3 * 24576 + luma]);
        // luma / 4 = 4096 is one chroma plane, so this index is the first V byte of the I420
        // frame, which NV12 stores right after its first U byte.
        assertEquals(buf[luma + luma / 4], buf[3 * 24576 + luma + 1]);
        // YV12: V plane first
        assertEquals(buf[luma + luma / 4], buf[2 * 24576 + luma]);
    }
}
