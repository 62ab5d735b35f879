package com.ss.android.essay.media.utils;

/**
 * Stand-in piece of the media maker's native media engine (libnhmm_sf, not served): its raw frame
 * formats. Format codes 0..7 name the engine's pixel layouts; without the engine every code is one
 * layout, planar YUV 4:2:0 (12 bits a pixel), the layout the recorder's raw frames have.
 */
public class ImageUtil {
    /** The engine's format id of the layout code. */
    public static int getFmt(int code) {
        return code;
    }

    /** Bytes of count frames of the format at w x h (YUV 4:2:0: 3/2 bytes a pixel). */
    public static int getImageSize(int fmt, int w, int h, int count) {
        return w * h * 3 / 2 * count;
    }
}
