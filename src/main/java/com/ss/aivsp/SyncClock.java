/*
 * Tracks how far captured audio and video have advanced, in milliseconds derived from frame
 * counts, so capture sources can drop frames to keep the two in line. Sources report counts
 * through setAudioFrames and setVideoFrame, and rates through setAudioSampleHz and
 * setVideoFrameRate. The drop checks divide by those rates, so the rates must be set first.
 */
package com.ss.aivsp;

public class SyncClock {
    private static final String TAG = SyncClock.class.getSimpleName();
    private long mVideoFrames;
    private long mAudioFrames;
    private double mFrameRate;
    private float mFrameDuration;
    private double mBlockSampleHz;
    private double mSampleHz;
    private long mStartTime;
    private boolean mAudioFulled = false;
    private boolean mVideoFulled = false;
    private int mDropVideoFrame = 0;
    private AIVSPer mLiver;

    SyncClock(AIVSPer liver) {
        mLiver = liver;
    }

    public synchronized void setStartTime(long startTime) {
        // The start time only moves forward; earlier values are ignored.
        if (startTime > mStartTime) {
            mStartTime = startTime;
        }
    }

    public synchronized long getStartTime() {
        return mStartTime;
    }

    /**
     * 判断丢弃音频帧
     */
    public boolean isDropAudioFrame() {
        if (mAudioFrames == 0) {
            return false;
        }
        // For example, 10 blocks of 1024 samples at 44100 Hz give 232 ms, and 6 frames at 25 fps
        // give 240 ms. Audio is dropped only when it leads video by more than 500 ms.
        final long audioDuration = (long) (mAudioFrames * 1000 * mBlockSampleHz / (mSampleHz));
        final long videoDuration = (long) (mVideoFrames * 1000 / (mFrameRate));
        if ((audioDuration- videoDuration) > 500) {
            return true;
        }
        return false;
    }

    /**
     * 判断丢弃视频帧
     */

    public int isDropVideoFrame() {
        int ret = 0;
        if (mAudioFrames == 0) {
            ret = 0;
            return ret;
        }
        final long audioDuration = (long) (mAudioFrames * 1000
                * mBlockSampleHz / (mSampleHz));
        final long videoDuration = (long) (mVideoFrames * 1000 / (mFrameRate));

        // Returns 0 while video leads audio. Such calls are counted, and after more than three
        // seconds' worth (frameRate times 3) with audio full and video not, the counter resets and
        // status 0 is sent to the core.
        if ((audioDuration - videoDuration) < (0)) {
            mDropVideoFrame++;
            if (mDropVideoFrame > (mFrameRate * 3) && mAudioFulled && !mVideoFulled) {
                mDropVideoFrame = 0;
                mAudioFulled = false;
                mLiver.sendWraperStatue(0);
            }
            return 0;
        }
        // At 25 fps mFrameDuration is 40. A 100 ms audio lead returns 2 and a 20 ms lead returns
        // 1.
        if ((audioDuration - videoDuration) > (mFrameDuration)) {
            return 2;
        }
        return 1;
    }

    public void setAudioSampleHz(int sampleRate, int framesPerBuffer) {
        mSampleHz = sampleRate;
        mBlockSampleHz = framesPerBuffer;
    }

    public synchronized void setAudioFrames(long audioFrames) {
        mAudioFrames = audioFrames;
        mAudioFulled = false;
    }

    public void setVideoFrame(long videoFrames) {
        mVideoFrames = videoFrames;
        mDropVideoFrame = 0;
        mVideoFulled = false;
    }

    public void setVideoFrameRate(int frameRate) {
        mFrameRate = frameRate;
        // This is integer division, so 30 fps gives 33 ms, and frameRate must not be 0.
        mFrameDuration = (1000 / frameRate);
    }

    public void clear() {
        // The video-full flag and the start time are not reset here.
        mAudioFrames = 0;
        mVideoFrames = 0;
        mDropVideoFrame = 0;
        mAudioFulled = false;
    }

    public void setVideoFulled(boolean videoFulled) {
        mVideoFulled = videoFulled;
    }

    public void setAudioFulled(boolean audioFulled) {
        mAudioFulled = audioFulled;
    }

}
