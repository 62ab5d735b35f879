/*
 * Wraps a native live-streaming session. The constructor tags the object as AV_LIVER_SOURCE and
 * calls the inherited create(). The setters then push input sources, output sources and encoding
 * parameters to the native object through mSafeHandle. setMediaInfo is the bulk path: it copies
 * resolution, video and audio bitrate, frame rate and the adaptive-bitrate tuning values from an
 * AVMediaInfo.
 */
package com.ss.aivsp;

public class AVLiver extends AIVSPer {

    public static final int RESET_SYNC = 0;

    /**
     * These are keys for the native _setValue; setMediaInfo here sends only the min-bitrate,
     * bitrate-step and up-bitrate-time keys.
     */
    public static final int KeyIsStepOfFramerateSI = 0;
    public static final int KeyIsMinVideoRateSI = 1;

    public static final int KeyIsMinVideoBitrateSI = 2;
    public static final int KeyIsStepOfBitrateSI = 3;
    public static final int KeyIsVideoBitrateSI = 4;
    public static final int KeyIsAudioBitrateSI = 5;
    public static final int KeyIsVideoResolutionSI = 6;
    public static final int KeyIsVideoRateSI = 7;

    public static final int KeyIsUpBitrateTimeSI = 8;

    public AVLiver() {
        super();
        // Set before create() so the source type is already in place when it runs.
        mSourceType = AVMedia.AV_LIVER_SOURCE;
        create();
    }

    @Override
    protected long createSafe() {
        long handle = 0;
        handle = _createSafe();

        return handle;
    }

    public int setInVideoSource(long source) {
        // Every source setter in this class forwards to the same inherited addSource; nothing on
        // this side marks a source as video, audio or output.
        return addSource(source);
    }

    public int setInAudioSource(long source) {
        return addSource(source);
    }

    public int setInVideoSource(AVSource source) {
        return addSource(source);
    }

    public int setInAudioSource(AVSource source) {
        return addSource(source);
    }

    /**Set out source for media aggregat center, such as AV_RTMP_SOURCE
     */
    public int setOutSource(long source) {
        return addSource(source);
    }

    /**Set out source for media aggregat center, such as AV_RTMP_SOURCE
     */
    public int setOutSource(AVSource source) {
        return addSource(source);
    }

    @Override
    protected long getGeneral(long ref) {
        return _getGeneral(ref);
    }

    public void setBitrate(int type, int value) {
        _setBitrate(mSafeHandle, type, value);
    }

    /**Set Video resolution for liver, please refer to AVMediaInfo.VIDEO_RESOLUTION_* for the values.
     * @param resolution
     */
    public void setVideoResolution(int resolution) {
        _setVideoResolution(mSafeHandle, resolution);
    }

    public void setVideoRate(int rate) {
        _setVideoRate(mSafeHandle, rate);
    }

    public void setMediaInfo(AVMediaInfo var) {
        setVideoResolution(var.getVideoResolution());
        // Type 0 carries the video bitrate and type 1 the audio bitrate.
        setBitrate(0, var.getVideoBitrate());
        setBitrate(1, var.getAudioBitrate());
        setVideoRate(var.getVideoRate());
        // These three are sent only when positive, so a zero or negative setting leaves the native
        // value alone. With the AVMediaInfo defaults of 200, 100 and 1200, all three are sent.
        if (var.getMinVideoBitrate() > 0) {
            _setValue(mSafeHandle, KeyIsMinVideoBitrateSI, var.getMinVideoBitrate());
        }
        if (var.getStepOfChangeBitrate() > 0) {
            _setValue(mSafeHandle, KeyIsStepOfBitrateSI, var.getStepOfChangeBitrate());
        }
        if (var.getUpBitrateTime() > 0) {
            _setValue(mSafeHandle, KeyIsUpBitrateTimeSI, var.getUpBitrateTime());
        }
    }

    private static final native long _createSafe();

    private static final native long _getGeneral(long hid);

    private static final native void _setBitrate(long hid, int type, int value);

    private static final native void _setVideoResolution(long hid, int res);

    private static final native void _setVideoRate(long hid, int rate);

    private static final native int _setValue(long hid, int key, int value);

}
