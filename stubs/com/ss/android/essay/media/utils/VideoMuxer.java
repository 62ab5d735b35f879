package com.ss.android.essay.media.utils;

import android.graphics.Bitmap;

/**
 * Stand-in piece of the media maker's native media engine (libnhmm_sf, not served): the muxer that
 * lays the edited frames over a video. No file makes one (MediaFile only carries it); without the
 * engine it holds no muxed frames: getMuxeFrame answers -1 and draws nothing.
 */
public class VideoMuxer {
    private boolean closed;

    /** Draws muxed frame num into bmp: -1, none is muxed without the engine. */
    public int getMuxeFrame(int num, Bitmap bmp) {
        return -1;
    }

    public void close() {
        closed = true;
    }
}
