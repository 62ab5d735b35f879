/*
 * Collects the video, audio and watermark settings for a source as plain mutable fields that other
 * classes read, such as AVLiver.setMediaInfo and AVFilterUtils.createWaterMarkFilter. A few
 * setters derive state: setVideoResolution fills width and height from VIDEO_RESOLUTIONS,
 * setOrientation can force a rotation, and the watermark setters load an AVWaterMark. The I-frame
 * interval getters also derive values, falling back to numbers computed from the frame rate while
 * their field still holds -1.
 */
package com.ss.aivsp;

import java.io.IOException;
import java.io.InputStream;

/**
 * Media settings for a source object, such as its URI and watermark.
 */
public class AVMediaInfo {

    public static final int VIDEO_RESOLUTION_320P = 0;
    public static final int VIDEO_RESOLUTION_360P = 1;
    public static final int VIDEO_RESOLUTION_480P = 2;
    public static final int VIDEO_RESOLUTION_540P = 3;
    public static final int VIDEO_RESOLUTION_720P = 4;
    public static final int VIDEO_RESOLUTION_1080P = 5;

    public static final int PORTRAIT = 0;
    public static final int LANDSCAPE = 1;

    /**
     * Rows are {width, height} in portrait order, indexed by the VIDEO_RESOLUTION_* codes; for
     * example, VIDEO_RESOLUTION_480P picks 480x848.
     */
    public static final int[][] VIDEO_RESOLUTIONS = new int[][]{
            {320, 560}, {368, 640}, {480, 848}, {544, 960}, {720, 1280}, {1080, 1920}};

    public static final int TARGET_VIDEO_RATE = 15;

    private AVWaterMark mWaterMark;
    private AVUri mUri;

    /**
     * These defaults match the 360P row, consistent with mVideoResolution starting at
     * VIDEO_RESOLUTION_360P.
     */
    private int mWidth = 368;
    private int mHeight = 640;
    /**
     * Also the base for the derived I-frame intervals, and equal to TARGET_VIDEO_RATE by default.
     */
    private int mVideoRate = 15;
    /**
     * Stays -1 until setPixFormat is called. AVFilterUtils passes it through
     * AVPixUtils.getImageFormat when building a watermark filter.
     */
    private int mPixFormat = -1;
    private int mRotation = 0;

    private int mMaxIInterval = -1;

    private int mSampleRate;
    private int mSampleChannel;
    private int mAudioBitrate;
    private int mVideoBitrate;
    private int mVideoResolution = VIDEO_RESOLUTION_360P;
    private boolean mIsHWEnc = false;
    private boolean mIsFrontCamera = false;
    private int mOrientation = PORTRAIT;

    public AVMediaInfo() {

    }

    /**
     * Something about watermark, return null if don't use watermark
     */
    public AVWaterMark getWaterMark() {
        return mWaterMark;
    }

    public void setIsHardWareEnc(boolean var) {
        mIsHWEnc = var;
    }

    public boolean isHardWareEnc() {
        return mIsHWEnc;
    }

    public int getRotation() {
        return mRotation;
    }

    /**
     * @param rotation clockwise degress
     */
    public void setRotation(int rotation) {
        this.mRotation = rotation;
    }

    /**
     * Pixel format for source.
     *
     * @param var pixel format
     */
    public void setPixFormat(int var) {
        mPixFormat = var;
    }

    /**
     * Pixel format for source
     */
    public int getPixFormat() {
        return mPixFormat;
    }

    /**
     * Outside this package and its subclasses, width and height change only through
     * setVideoResolution.
     */
    protected void setWidth(int var) {
        mWidth = var;
    }

    /**
     * Video width.
     */
    public int getWidth() {
        return mWidth;
    }

    public void setVideoResolution(int var) {
        // The raw code is stored unclamped, and that is what getVideoResolution, and so AVLiver,
        // sees; only the table lookup is clamped. For example, 7 stores 7 but sets 1080x1920. A
        // negative code throws ArrayIndexOutOfBoundsException after mVideoResolution has already
        // been changed.
        mVideoResolution = var;
        if (var > 5) {
            var = 5;
        }
        setWidth(VIDEO_RESOLUTIONS[var][0]);
        setHeight(VIDEO_RESOLUTIONS[var][1]);
    }

    protected void setHeight(int var) {
        mHeight = var;
    }

    /**
     * Video height.
     */
    public int getHeight() {
        return mHeight;
    }

    public int getVideoRate() {
        return mVideoRate;
    }

    /**
     * @param var video frame rate
     */
    public void setVideoRate(int var) {
        mVideoRate = var;
    }

    private int mVideoMaxBitrate = -1;

    public int getVideoMaxBitrate() {
        return mVideoMaxBitrate;
    }

    public void setVideoMaxBitrate(int var) {
        mVideoMaxBitrate = var;
    }

    private int mVideoMaxBFrames = -1;

    public int getVideoMaxBFrame() {
        return mVideoMaxBFrames;
    }

    public void setVideoMaxBFrame(int var) {
        mVideoMaxBFrames = var;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public void setSampleRate(int sr) {
        mSampleRate = sr;
    }

    private int mSampleFormat = -1;

    public int getSampleFormat() {
        return mSampleFormat;
    }

    public void setSampleFormat(int sf) {
        mSampleFormat = sf;
    }

    /**
     * Audio channel for source media
     *
     * @param channel microphone channel
     */
    public void setChannel(int channel) {
        mSampleChannel = channel;
    }

    /**
     * Audio channel for source media
     *
     * @return microphone channel
     */
    public int getChannel() {
        return mSampleChannel;
    }

    /**
     * Set the URI of the media, refer to AVUri
     *
     * @param var information
     */
    public void setUri(AVUri var) {
        mUri = var;
    }

    public AVUri getUri() {
        return mUri;
    }

    public void setAudioBitrate(int var) {
        mAudioBitrate = var;
    }

    public int getAudioBitrate() {
        return mAudioBitrate;
    }

    /**
     * @param var bitrate
     */
    public void setVideoBitrate(int var) {
        mVideoBitrate = var;
    }

    public int getVideoBitrate() {
        return mVideoBitrate;
    }

    public int getVideoResolution() {
        return mVideoResolution;
    }

    /**
     * Open watermark support
     *
     * @param var watermarkpath
     * @throws IOException
     */
    public void setWaterMarkPath(String var) throws IOException {
        // If load throws, the assignment is skipped and any earlier watermark is kept;
        // setWaterMark(InputStream) behaves the same way.
        mWaterMark = AVWaterMark.load(var, 0);
    }

    public void setWaterMark() {

    }

    /**
     * Open watermark support
     *
     * @throws IOException
     */
    public void setWaterMark(InputStream is) throws IOException {
        mWaterMark = AVWaterMark.load(is, 0);
    }

    public void setVideoMaxIInterval(int var) {
        mMaxIInterval = var;
    }

    private int mMinIInterval = -1;

    /**
     * @param var minimum time
     */
    public void setMinIInterval(int var) {
        mMinIInterval = var;
    }

    /**
     * -1 means unset, and then the interval follows the frame rate: at 15 fps the max is 15 and
     * the min, via the shift, is 7. Passing -1 to either setter restores this.
     */
    public int getVideoMaxIInterval() {
        if (mMaxIInterval != -1) {
            return mMaxIInterval;
        }
        return mVideoRate;
    }

    public int getVideoMinIInterval() {
        if (mMinIInterval != -1) {
            return mMinIInterval;
        }
        return mVideoRate >> 1;
    }

    public void setIsFrontCamera(boolean var) {
        mIsFrontCamera = var;
    }

    public boolean isFrontCamera() {
        return mIsFrontCamera;
    }

    private boolean mAutoFocus = false;

    /**
     * Set auto to focus.
     *
     * @param var auto on/off
     */
    public void setAutoFocus(boolean var) {
        mAutoFocus = var;
    }

    public boolean getAutoFocus() {
        return mAutoFocus;
    }

    public void setOrientation(int var) {
        // Any value other than PORTRAIT or LANDSCAPE is ignored. LANDSCAPE overwrites mRotation
        // with 270, while going back to PORTRAIT leaves the rotation as it was, so call
        // setRotation afterwards to change it.
        if (var != PORTRAIT && var != LANDSCAPE) {
            return;
        }
        mOrientation = var;
        if (mOrientation == LANDSCAPE) {
            mRotation = 270;
        }
    }

    public int getOrientation() {
        return mOrientation;
    }

    /**
     * The defaults 200, 100 and 1200 here and below are positive, so AVLiver.setMediaInfo forwards
     * them unless they are set to zero or less.
     */
    private int mMinVideoBitrate = 200;

    public int getMinVideoBitrate() {
        return mMinVideoBitrate;
    }

    public void setVideoMinBitrate(int var) {
        mMinVideoBitrate = var;
    }

    private int mStepChangeBitrate = 100;

    public int getStepOfChangeBitrate() {
        return mStepChangeBitrate;
    }

    public void setStepOfChangeBitrate(int var) {
        mStepChangeBitrate = var;
    }

    private int mUpBitrateTime = 1200;

    public int getUpBitrateTime() {
        return mUpBitrateTime;
    }

    public void setUpBitrateTime(int var) {
        mUpBitrateTime = var;
    }

}
