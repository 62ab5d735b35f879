package com.ss.aivsp.mc;

import android.media.MediaCodecInfo;

import com.ss.aivsp.AVPixUtils;

/**
 * Test frames for finding an encoder's real input layout: the same 128x128 picture written as
 * I420, NV21, YV12 and NV12 (24576 bytes each). ColorFormats maps the index of the frame that
 * comes back unchanged to the pixel format the pipeline then feeds; OSColorFormats are the
 * encoder colour formats preferred when several pass.
 */
public class MCFrame {

    static final int SIZE = 128;
    static final int FRAME_BYTES = SIZE * SIZE * 3 / 2;

    public static final int[] ColorFormats = {
            AVPixUtils.IMAGE_PIX_YUV420P, AVPixUtils.IMAGE_PIX_NV21, AVPixUtils.IMAGE_PIX_YV12, AVPixUtils.IMAGE_PIX_NV12};

    public static final int[] OSColorFormats = {
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar};

    /** The picture: luma a diagonal ramp, chroma two ramps (u across, v down). */
    private static int y(int x, int row) {
        return (x + row) & 0xff;
    }

    private static int u(int x, int row) {
        return (64 + x) & 0xff;
    }

    private static int v(int x, int row) {
        return (192 - row) & 0xff;
    }

    private static int fillLuma(byte[] buf, int offset) {
        for (int row = 0; row < SIZE; row++) {
            for (int x = 0; x < SIZE; x++) {
                buf[offset++] = (byte) y(x, row);
            }
        }
        return offset;
    }

    private static int fillPlane(byte[] buf, int offset, boolean uPlane) {
        for (int row = 0; row < SIZE / 2; row++) {
            for (int x = 0; x < SIZE / 2; x++) {
                buf[offset++] = (byte) (uPlane ? u(x, row) : v(x, row));
            }
        }
        return offset;
    }

    private static int fillInterleaved(byte[] buf, int offset, boolean uFirst) {
        for (int row = 0; row < SIZE / 2; row++) {
            for (int x = 0; x < SIZE / 2; x++) {
                buf[offset++] = (byte) (uFirst ? u(x, row) : v(x, row));
                buf[offset++] = (byte) (uFirst ? v(x, row) : u(x, row));
            }
        }
        return offset;
    }

    /** Y plane, U plane, V plane; the offset after the frame. */
    public static int fillYUV420p(byte[] buf, int offset) {
        return fillPlane(buf, fillPlane(buf, fillLuma(buf, offset), true), false);
    }

    /** Y plane, V plane, U plane. */
    public static int fillYUV12(byte[] buf, int offset) {
        return fillPlane(buf, fillPlane(buf, fillLuma(buf, offset), false), true);
    }

    /** Y plane, then V and U interleaved. */
    public static int fillNV21(byte[] buf, int offset) {
        return fillInterleaved(buf, fillLuma(buf, offset), false);
    }

    /** Y plane, then U and V interleaved. */
    public static int fillNV12(byte[] buf, int offset) {
        return fillInterleaved(buf, fillLuma(buf, offset), true);
    }
}
