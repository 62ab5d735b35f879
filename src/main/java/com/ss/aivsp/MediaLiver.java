/*
 * Drives a live push session. It builds a camera source and, when audio parameters are set, a
 * microphone source, and wraps each in an encoder source. It registers those and a URL writer with
 * an AVLiver core, then walks the CLOSED, OPENED, STARTED, PAUSED and STOPED states. open() must
 * succeed before start() does anything, and start() also needs a URI. The lifecycle methods lock
 * both the instance and mLocker, so they run one at a time. Core errors enter through onError, are
 * posted to this Handler, and are acted on in handleMessage, which can stop the session before
 * passing the error on to the listener.
 */
package com.ss.aivsp;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * The constructor registers this instance as the core's error listener, so every core callback
 * reaches onError and, except size changes, this handler's message queue.
 */
public class MediaLiver extends Handler implements OnErrorListener {

    private static final String TAG = MediaLiver.class.getSimpleName();
    private AVMediaInfo mMediaInfo;
    // 直播核心
    private AVLiver mLiver;
    // 同步时钟
    private SyncClock mSyncClock;
    // 流状态
    private int mStatue = CLOSED;// default is close
    public static final int CLOSED = 0;
    public static final int OPENED = 1;
    public static final int STOPED = 2;
    public static final int STARTED = 3;
    public static final int PAUSED = 4;
    // 流对象
    private CameraSource mCameraSource;
    protected PreviewSource mPreviewSource;
    // 回调对象
    private OnErrorListener mOnErrorListener;
    private OnSizeChangeListener mOnSizeChangeListener;
    /**
     * The what code on every message that onError posts; handleMessage does not check it and
     * relies on the AVCoreMsg payload.
     */
    private static final int MSG_IS_LIVER_CORE = 2;
    private MICSource mMICSource;
    private VFiltersSource mVFiltersSource;
    /**
     * Stays -1 unless the media orientation is 1. openVideo subtracts it from the camera's
     * rotation to decide whether a filter stage is needed.
     */
    private int mSourceRotation = -1;
    /**
     * The handle of the URL writer created in openWriter. It is 0 until that succeeds, and setUrl
     * writes new URLs into it under key 12.
     */
    private long mWriterSource;
    /**
     * Bit flags combined in open(): video is 1 and audio is 2, so a count of 3 means both streams
     * opened and both writers get attached.
     */
    private static final int AUDIO_SUCESS = 2;
    private static final int VIDEO_SUCESS = 1;
    /**
     * These hold the camera frame size with width and height swapped; openVideo and resetVideo
     * fill them.
     */
    private int mHeight;
    private int mWidth;
    private Object mLocker = new Object();

    public MediaLiver(AVMediaInfo media) {
        mMediaInfo = media;
        mLiver = new AVLiver();
        mSyncClock = new SyncClock(mLiver);
        mLiver.setErrorListener(this);
        mCameraSource = new CameraSource(mMediaInfo, mLiver, mSyncClock);
        // set the value of camera
        if (mMediaInfo.getOrientation() == 1) {
            // swap the width with the height
            mSourceRotation = mMediaInfo.getRotation();
            int temp = mMediaInfo.getWidth();
            mMediaInfo.setWidth(mMediaInfo.getHeight());
            mMediaInfo.setHeight(temp);
            mCameraSource.setSourceRotation(mSourceRotation);
            mCameraSource.setPreviewRotation(90);

        } else {
            mCameraSource.setSourceRotation(0);
            mCameraSource.setPreviewRotation(0);
        }
        // mPreviewSource has not been assigned at this point, so the camera receives null until
        // setPreviewSource supplies a real display.
        mCameraSource.setPreviewDisplay(mPreviewSource);
    }

    public AIVSPer getAivsper() {
        return mLiver;
    }

    public void setPreviewSource(PreviewSource previewSource) {
        mPreviewSource = previewSource;
        mCameraSource.setPreviewDisplay(mPreviewSource);
    }

    /**
     * Opens the video and audio encoders and the writer
     */
    public synchronized int open() {
        // Opens video, then audio, then the writer, in that order, because the writer needs to
        // know which streams exist. If video fails it returns -1 and the state is unchanged. Any
        // later failure first sets OPENED, so that close() actually tears down, since close()
        // skips a CLOSED instance.
        synchronized (mLocker) {
            try {
                int count = 0;
                int hasVideo = openVideo();
                if (hasVideo < 0) {
                    return -1;
                }
                // For example, video opened (1) and audio skipped (0) give a count of 1, so
                // openWriter attaches only a video writer.
                count |= hasVideo;

                int hasAudio = openAudio();
                if (hasAudio < 0) {
                    mStatue = OPENED;
                    close();
                    return hasAudio;
                }
                count |= hasAudio;

                // Neither stream was configured or opened, so there is nothing to push.
                if (count == 0) {
                    mStatue = OPENED;
                    close();
                    return -1;
                }

                int ret = openWriter(count);
                // The state becomes OPENED whatever mLiver.open() returns, and that result is what
                // the caller gets.
                if (ret == 0) {
                    mLiver.setMediaInfo(mMediaInfo);
                    ret = mLiver.open();
                    mStatue = OPENED;
                } else {
                    mStatue = OPENED;
                    close();
                }

                return ret;
            } catch (Exception e) {
                Log.e(TAG, "open failed", e);
                mStatue = OPENED;
                close();
            }
            return -1;
        }
    }

    public synchronized void close() {
        synchronized (mLocker) {
            // Order: the core first, then the microphone, then the camera and its preview. The
            // camera is created only in the constructor, and here it is set to null.
            if (mStatue != CLOSED) {
                // close writer
                mLiver.close();
                // close audio source
                if (mMICSource != null) {
                    mMICSource.close();
                    mMICSource = null;
                }
                // close video source
                if (mCameraSource != null) {
                    mCameraSource.close();
                    mCameraSource.releasePreview();
                    mCameraSource = null;
                }
                mStatue = CLOSED;
            }
        }
    }

    public synchronized void release() {
        close();
    }

    /**
     * start the video and audio sources and start the live
     */
    public synchronized int start() {
        synchronized (mLocker) {
            int ret = -1;
            // Returns -1 without a URI or when CLOSED, and returns 0 at once when already STARTED.
            if (mMediaInfo.getUri() == null || mStatue == CLOSED) {
                return ret;
            }
            if (mStatue == STARTED) {
                return 0;
            } else if (mStatue == PAUSED) {
                resume();
            }
            if ((mMICSource == null) && mCameraSource == null) {
                return ret;
            }
            // The start results of the sources are summed, so any nonzero result aborts with -1
            // before the core is started.
            ret = 0;
            if (mCameraSource != null) {
                if (!mCameraSource.IsPreviewing()) {
                    mCameraSource.startPreview();
                }
                ret += mCameraSource.start();
            }
            if (mMICSource != null) {
                ret += mMICSource.start();
            }

            if (ret != 0) {
                return -1;
            }
            // The core starts last, once the sources produce data, and only its success marks the
            // session STARTED.
            ret = mLiver.start();
            if (ret == 0) {
                mStatue = STARTED;
                return 0;
            }
            return ret;
        }
    }

    public synchronized void stop() {
        synchronized (mLocker) {
            // stop writer
            if (mStatue == STARTED || mStatue == PAUSED) {
                if ((mMICSource == null) && mCameraSource == null) {
                    return;
                }
                // stop the videoCapturer
                if (mCameraSource != null) {
                    mCameraSource.stop();
                }
                // stop the audioCapturer
                if (mMICSource != null) {
                    mMICSource.stop();
                }
                // stop the writer
                mLiver.stop();
                mStatue = STOPED;
            }
        }
    }

    public synchronized void asyncStop() {
        synchronized (mLocker) {
            // The new thread calls stop(), which waits on this instance's monitor, so it blocks
            // until the caller leaves this method.
            new LiverThread(this, LiverThread.IS_STOP).start();
        }
    }

    public synchronized void pause() {
        synchronized (mLocker) {
            // The preview is released in any state, but the sources are paused only while STARTED.
            if (mCameraSource.IsPreviewing()) {
                mCameraSource.releasePreview();
            }
            if (mStatue == STARTED) {
                // pause the source
                mCameraSource.pause();
                if (mMICSource != null) {
                    mMICSource.pause();
                }
                mStatue = PAUSED;
            }
        }
    }

    public synchronized void resume() {
        synchronized (mLocker) {
            // The preview restarts whenever it is off, but the sources resume, and the state
            // returns to STARTED, only from PAUSED.
            if (!mCameraSource.IsPreviewing()) {
                mCameraSource.startPreview();
            }
            if (mStatue == PAUSED) {
                // resume the source
                mCameraSource.resume();
                if (mMICSource != null) {
                    mMICSource.resume();
                }
                mStatue = STARTED;
            }
        }
    }

    public void setUrl(String url) {
        mMediaInfo.setUri(AVUri.get(url));
        // Only a URI of type 0, the same type openWriter accepts, is pushed into the writer, under
        // the same key 12 that openWriter uses.
        if (mMediaInfo.getUri() != null
                && mMediaInfo.getUri().getType() == 0) {
            AVSourceUtils.setValue(mWriterSource, 12,
                    mMediaInfo.getUri().getUri());
        }
    }

    public int getStatue() {
        return mStatue;
    }

    public AVMediaInfo getMedia() {
        return mMediaInfo;
    }

    public boolean isStarted() {
        return mStatue == STARTED;
    }

    public static class LiverThread extends Thread {
        public static final int IS_STOP = 0;
        public static final int IS_PAUSE = 1;
        MediaLiver mLiver;
        int mOperation;

        public LiverThread(MediaLiver liver, int operation) {
            mLiver = liver;
            mOperation = operation;
        }

        @Override
        public void run() {
            if (mOperation == IS_STOP) {
                // stop the liver off the calling thread
                mLiver.stop();
            } else if (mOperation == IS_PAUSE) {
            }
        }
    }

    public void switchCamera() {
        if (mCameraSource != null) {
            if (mCameraSource.canSwitchCamera()) {
                // After a successful switch only the cached frame size is refreshed, through
                // resetVideo; the encoders and the filter are not rebuilt.
                if(mCameraSource.switchCamera()){
                    resetVideo();
                }
            }
        }
    }

    public void setIsMute(boolean b) {
        if (mMICSource != null) {
            mMICSource.setIsMute(b);
        }
    }

    public boolean isMute() {
        return mMICSource.isMute();
    }

    public boolean isFontCamera() {
        return mCameraSource != null && mCameraSource.isFontCamera();
    }

    public boolean getFlashStatus() {

        // Reports false when there is no camera source.
        return mCameraSource != null ? mCameraSource.getFlashStatus() : false;
    }

    public void switchFlash() {
        if (mCameraSource != null) {
            mCameraSource.switchFlash();
        }

    }

    public int getPreviewWidth() {
        return mCameraSource.getCameraFrameWidth();
    }

    public int getPreviewHeight() {
        return mCameraSource.getCameraFrameHeight();
    }
    
    public int getPreviewRotate() {
        return mCameraSource.getDisplayRotation();
    }


    @Override
    public void handleMessage(Message msg) {
        // Messages without an AVCoreMsg payload are ignored.
        if (msg.obj == null || !(msg.obj instanceof AVCoreMsg)) {
            return;
        }
        AVCoreMsg msgCore = (AVCoreMsg) msg.obj;
        final int errorType = msgCore.getError();
        final int data = msgCore.getValue();
        switch (errorType) {
        // A size change is handled directly in onError when a size listener is set, so it reaches
        // this case only without one, and it is just forwarded below.
        case OnErrorListener.CHANGE_VIDEO_SIZE:

            break;
        case OnErrorListener.CREATE_MEDIA_CODEC_FAIL:
        case OnErrorListener.OPEN_CODER_ERROR:
        case OnErrorListener.OPEN_UIRL_FAIL:
        case OnErrorListener.SEND_BUFFER_ERROR:
        case OnErrorListener.CONNECTION_ERROR:
            // Fatal core errors stop the session on this handler's thread. The listener then gets
            // COMPLETE_LIVER_ERROR with 0, followed by the original error from the forward below.
            stop();
            if (mOnErrorListener != null) {
                mOnErrorListener
                        .onError(OnErrorListener.COMPLETE_LIVER_ERROR, 0);
            }
            break;
        case OnErrorListener.CHANGE_VIDEO_RATE:
            // set the video Rate of the sources
            if (mCameraSource != null) {
                mCameraSource.onError(errorType, data);
            }
            if (mMICSource != null) {
                mMICSource.onError(errorType, data);
            }
            break;
        case OnErrorListener.CHANGE_VIDEO_BITRATE:

            break;
        }

        // Every message type, including those handled above, is forwarded with its original type
        // and data.
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(errorType, data);
        }
    }

    @Override
    public void onError(int type, int data) {
        if (type == OnErrorListener.CHANGE_VIDEO_SIZE
                && mOnSizeChangeListener != null) {
            // The packed data holds the width in the low 16 bits and the height above them. For
            // example, 0x02D00500 gives 1280 by 720. This callback runs on the caller's thread
            // instead of the handler.
            mOnSizeChangeListener.onSizeChange(data & 0x0000FFFF, data >> 16);
            return;
        }
        // Every other event is queued to this Handler, so handleMessage acts on it on the
        // handler's looper thread.
        obtainMessage(MSG_IS_LIVER_CORE, new AVCoreMsg(type, data)).sendToTarget();
    }

    /**
     * 打开视频相关的source
     */
    private int openVideo() {
        // A width and height of 0 mean no video is wanted. That returns 0, meaning no video,
        // rather than an error.
        if (mMediaInfo.getHeight() == 0 && mMediaInfo.getWidth() == 0) {
            return 0;
        }
        int ret = mCameraSource.open();
        // open the video
        if (ret != 0) {
            // A camera open failure is passed back as it is, and open() turns any negative value
            // into -1.
            return ret;
        }
        int sourceRotation = mCameraSource.getCameraRotation();
        // The camera frame is compared with its dimensions swapped. For example, portrait media of
        // 720x1280 with a 1280x720 frame matches, so a filter is created only if the rotations
        // differ.
        mWidth = mCameraSource.getCameraFrameHeight();
        mHeight = mCameraSource.getCameraFrameWidth();
        if (((sourceRotation - mSourceRotation) != 0)
                || mWidth != mMediaInfo.getWidth()
                || mHeight != mMediaInfo.getHeight()) {
            mVFiltersSource = VFiltersSource.createNew(mMediaInfo,
                    mCameraSource.getHandle());
        }
        long source = 0;
        // Software encoding is used when hardware encoding is off or VideoCodec reports no format.
        // The filter output and the media pixel format are then forced to format 0.
        if (!mMediaInfo.isHardWareEnc()
                || VideoCodec.getFormat() == -1) {
            if (mVFiltersSource != null) {
                mVFiltersSource.setValue(3, AVPixUtils.getImageFormat(0));
                mMediaInfo.setPixFormat(0);
            }
            source = AVSourceUtils.createX264Source(mMediaInfo,
                    getVideoEncoderPrevSource());
        } else {
            source = AVSourceUtils.createVMCSource(mMediaInfo,
                    getVideoEncoderPrevSource());
            // On the hardware path the pixel format comes from the codec, and the filter output
            // (key 3) is set to match it.
            int videoFormat = VideoCodec.getFormat();
            mMediaInfo.setPixFormat(videoFormat);
            if (mVFiltersSource != null) {
                // set the image format
                mVFiltersSource.setValue(3,
                        AVPixUtils.getImageFormat(videoFormat));
            }
        }

        // A watermark needs the filter stage. Without one, the watermark is not applied.
        if (mVFiltersSource != null
                && mMediaInfo.getWaterMark() != null) {
            mVFiltersSource.addWaterMark(mMediaInfo);
        }

        // A failed encoder creation is reported as no video (0), so open() can continue with audio
        // only.
        if (source == 0) {
            if (mVFiltersSource != null) {
                AVSourceUtils.closeSource(mVFiltersSource.getHandle());
            }
            return 0;
        }
        ret = mLiver.addSource(source);
        // A failed registration also counts as no video, after the encoder source is closed.
        if (ret != 0) {
            AVSourceUtils.closeSource(source);
            return 0;
        }

        return VIDEO_SUCESS;
    }

    private void resetVideo() {
        final int width = mCameraSource.getCameraFrameHeight();
        final int height = mCameraSource.getCameraFrameWidth();
        final int rotation = mCameraSource.getCameraRotation();
        // Only the cached swapped frame size is updated; a nonzero rotation alone leads to the
        // same assignment.
        if (height != mHeight || width != mWidth || rotation != 0) {
            mWidth = width;
            mHeight = height;
        }
    }


    /**
     * 打开音频相关的source
     */
    private int openAudio() {
        // A missing channel count, sample format or sample rate means audio is skipped (0). A
        // microphone failure returns -1, which makes open() tear everything down.
        if (mMediaInfo.getChannel() == 0 || mMediaInfo.getSampleFormat() == -1
                || mMediaInfo.getSampleRate() == 0) {
            return 0;
        }
        int hasAudio = 0;
        mMICSource = new MICSource(mMediaInfo, mSyncClock);
        int ret = mMICSource.open();
        // open the audio
        if (ret != 0) {
            return -1;
        }
        long source = AVSourceUtils.createFaacSource(mMediaInfo,
                mMICSource.getHandle());
        // A failed encoder creation closes the microphone and reports no audio, so a video-only
        // session can still open.
        if (source == 0) {
            mMICSource.close();
            mMICSource = null;
            return 0;
        }
        // ret is 0 here, so this is just the registration result.
        ret += mLiver.setInAudioSource(source);
        if (ret != 0) {
            AVSourceUtils.closeSource(source);
            return -1;
        }

        hasAudio = AUDIO_SUCESS;
        return hasAudio;

    }

    /**
     * 打开推流相关的推流器
     */
    private int openWriter(int count) {
        // Only URIs of type 0 are supported; anything else fails the open.
        if (mMediaInfo.getUri() == null) {
            return -1;
        }
        if (mMediaInfo.getUri().getType() != 0) {
            return -1;
        }
        long source = AVSourceUtils.createSource(401);
        if (source == 0) {
            return -1;
        }
        // The return codes are summed, so a failure of any setting or of the registration closes
        // the writer and returns -1.
        int ret = AVSourceUtils.setValue(source, 12,
                mMediaInfo.getUri().getUri());
        ret += AVSourceUtils.setValue(source, 14, 1);
        ret += mLiver.addSource(source);
        if (ret != 0) {
            AVSourceUtils.closeSource(source);
            return -1;
        }

        // Each opened stream gets its own writer: kind 1 for video and kind 0 for audio, matching
        // the count bits. ret is overwritten, so the last addWriter result is returned.
        if ((count & VIDEO_SUCESS) != 0 && source != 0) {
            long video = AVWriters.createWriter(1);
            if (video == 0) {
                return -1;
            }
            ret = AVWriters.addWriter(401, source, 1, video);
        }

        if ((count & AUDIO_SUCESS) != 0 && source != 0) {
            long audio = AVWriters.createWriter(0);
            if (audio == 0) {
                return -1;
            }
            ret = AVWriters.addWriter(401, source, 0, audio);
        }
        // The writer handle is kept only when this point is reached, and setUrl uses it later.
        mWriterSource = source;

        return ret;
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        mOnErrorListener = onErrorListener;
    }

    public void setOnSizeChangeListener(OnSizeChangeListener onSizeChangeListener) {
        mOnSizeChangeListener = onSizeChangeListener;
    }
    
    private long getVideoEncoderPrevSource() {
        // The encoder reads from the filter stage when one exists, and otherwise straight from the
        // camera. A null result from VFiltersSource.createNew therefore falls back to the camera.
        if (mVFiltersSource != null) {
            return mVFiltersSource.getHandle();
        } else {
            return mCameraSource.getHandle();
        }
    }

}
