/*
 * Reads the platform codec list for the colour formats of the first encoder matching a mime type,
 * and runs a short synchronous encode of raw frames into a caller's buffer. encodecFrames
 * configures, starts, feeds and drains one MediaCodec in a single loop, then stops and releases it
 * in every case. An exception in either method becomes null or -1.
 */
package com.ss.aivsp.mc;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/** The platform's video encoders: their colour formats, and encoding a few frames with one. */
public class MCAPI {

    /** The colour formats the first encoder of the mime type takes, or null when there is none. */
    public static int[] getColorFormat(String mime) {
        try {
            // Decoders are skipped, and the search ends at the first encoder listing the mime
            // type, compared without case.
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (!info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(mime)) {
                        return info.getCapabilitiesForType(type).colorFormats;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Encodes count frames of width x height (laid out one after another in frames) with the
     * given colour format; the encoded bytes go to out. The number of bytes, or -1 on failure.
     */
    public static int encodecFrames(String mime, int colorFormat, byte[] frames, int count, int width, int height,
            byte[] out) {
        MediaCodec codec = null;
        try {
            codec = MediaCodec.createEncoderByType(mime);
            MediaFormat format = MediaFormat.createVideoFormat(mime, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 2000000);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            // Input is taken as 4:2:0 at 1.5 bytes per pixel: 128x128 gives 24576 bytes per frame,
            // and frame i starts at i*24576 in frames.
            int frameBytes = width * height * 3 / 2;
            int written = 0;
            int fed = 0;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // The whole run is capped at three seconds; if the end-of-stream output never arrives,
            // the loop ends with whatever was written.
            long deadline = System.currentTimeMillis() + 3000;
            boolean ended = false;
            while (!ended && System.currentTimeMillis() < deadline) {
                // fed runs up to count inclusive: indices below count carry frames, and index
                // count sends the empty end-of-stream buffer, after which no input is queued.
                if (fed <= count) {
                    int in = codec.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        ByteBuffer input = codec.getInputBuffer(in);
                        if (fed < count) {
                            input.clear();
                            input.put(frames, fed * frameBytes, frameBytes);
                            // Timestamps step by 66666 microseconds, about one frame at the 15 fps
                            // set above; frame 3 gets 199998.
                            codec.queueInputBuffer(in, 0, frameBytes, fed * 66666L, 0);
                        } else {
                            codec.queueInputBuffer(in, 0, 0, fed * 66666L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        }
                        fed++;
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, 10000);
                if (outIndex >= 0) {
                    ByteBuffer output = codec.getOutputBuffer(outIndex);
                    // Output is clipped to the room left in out, so a short buffer truncates the
                    // result instead of throwing.
                    int n = Math.min(info.size, out.length - written);
                    output.position(info.offset);
                    output.get(out, written, n);
                    written += n;
                    ended = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    codec.releaseOutputBuffer(outIndex, false);
                }
            }
            // Zero bytes, such as a timeout before any output, counts as failure.
            return written > 0 ? written : -1;
        } catch (Exception e) {
            return -1;
        } finally {
            if (codec != null) {
                try {
                    // stop is guarded because it can throw when start was never reached; release
                    // still runs afterwards.
                    codec.stop();
                } catch (Exception ignored) {
                }
                codec.release();
            }
        }
    }
}
