package com.ss.ttm.player;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AJMediaCodecTest {

    private static AJMediaCodecFrame frame(int n) {
        AJMediaCodecFrame frame = new AJMediaCodecFrame();
        frame.data = ByteBuffer.allocateDirect(4);
        frame.data.put(new byte[]{(byte) n, (byte) n, (byte) n, (byte) n}).flip();
        frame.size = 4;
        frame.pts = n;
        return frame;
    }

    // Reads past a format change; returns the frame's pts and its first byte, and frees its buffer.
    private static long[] readOne(AJMediaCodec codec) {
        AJMediaCodecFrame out = new AJMediaCodecFrame();
        int result = codec.read(out);
        if (result != 0) {
            result = codec.read(out);
        }
        assertEquals(0, result);
        long[] got = {out.pts, out.data.get(out.data.position())};
        codec.releaseBuffer(out.index);
        return got;
    }

    @Test
    public void framesWrittenWhileEveryInputBufferIsTakenAreFedOnceOneFrees() {
        AJMediaCodec codec = new AJMediaCodec();
        assertEquals(0, codec.open(64, 64, ByteBuffer.wrap(new byte[]{0, 0, 0, 1, 103}), ByteBuffer.wrap(new byte[]{0, 0, 0, 1, 104})));
        // The decoder has ten input buffers, none handed back until its output is released.
        for (int n = 1; n <= 11; n++) {
            assertEquals(0, codec.write(frame(n)));
        }
        assertEquals(1L, readOne(codec)[0]);
        AJMediaCodecFrame twelve = frame(12);
        codec.write(twelve);
        assertEquals(2L, readOne(codec)[0]);
        // write cleared the buffer of frame 12, which the caller then fills with frame 13.
        AJMediaCodecFrame thirteen = frame(13);
        twelve.data.put(thirteen.data).flip();
        thirteen.data = twelve.data;
        codec.write(thirteen);
        for (int n = 3; n <= 12; n++) {
            long[] got = readOne(codec);
            assertEquals(n, got[0]);
            assertEquals(n, got[1]);
        }
        codec.close();
    }
}
