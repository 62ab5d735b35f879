package com.bytedance.livestudio.video.encoder;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/*
 * Stand-in for the streaming library's H.264 surface encoder (a device encoder): it gives the
 * renderer a surface to draw into and yields no encoded bytes.
 */
public class MediaCodecSurfaceEncoder {
    private final SurfaceTexture texture;
    private final Surface inputSurface;
    private long lastPresentationTimeUs;

    public MediaCodecSurfaceEncoder(int width, int height, int bitRate, int fps) {
        texture = new SurfaceTexture(0);
        texture.setDefaultBufferSize(width, height);
        inputSurface = new Surface(texture);
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    /** Copies the next encoded unit into out and returns its size; nothing is ever encoded here. */
    public long pullH264StreamFromDrainEncoderFromNative(byte[] out) {
        return 0;
    }

    public long getLastPresentationTimeUs() {
        return lastPresentationTimeUs;
    }

    public void shutdown() {
        inputSurface.release();
        texture.release();
    }
}
