/*
 * Captures microphone PCM with AudioRecord on its own thread and passes each block to a native
 * writer through _writeBuffer. open sizes the read buffer to a whole multiple of 1024 samples per
 * channel, sets the native parameters and creates the AudioRecord. start then launches run(),
 * which reads until stop or close moves mIsRunning away from IS_RUNNING. mLocker guards the
 * recording flag, frame count, mute buffer and SyncClock updates against setRecording, onError and
 * setIsMute. While paused the thread keeps reading but discards the data.
 */
package com.ss.aivsp;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

public class MICSource extends AVSource implements Runnable {
    private static final String TAG = MICSource.class.getSimpleName();

    private Thread mThread;
    private AudioRecord mAudioRecord;

    private byte[] mBuffer;
    private byte[] mMuteBuffer;
    private int mBufferSize;

    private long mTotalFrames;
    private long mStartTimestamp;

    private Object mLocker = new Object();

    public static final int IS_STOP = 0;
    public static final int IS_PAUSE = 1;
    public static final int IS_RUNNING = 2;
    public static final int IS_TOSTOP = 3;
    private volatile int mIsRunning;

    private boolean mIsRecording = false;
    private boolean mIsMute = false;

    private AVMediaInfo mMediaInfo;
    private SyncClock mSyncClock;

    public MICSource(AVMediaInfo mediaInfo, SyncClock syncClock) {
        mSourceType = 202;
        mMediaInfo = mediaInfo;
        mSyncClock = syncClock;
    }

    public void setMediaInfo(AVMediaInfo mediaInfo) {
        mMediaInfo = mediaInfo;
    }

    @Override
    public int open() {
        create();

        int result = -1;
        boolean ret1 = false;
        int ret2 = 0;

        int sampleBytes = AVSampleUtils.getSamplePerBytes(mMediaInfo.getSampleFormat());
        int encoding = mMediaInfo.getSampleFormat() == 2 ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;
        int channelConfig = mMediaInfo.getChannel() == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        mBufferSize = AudioRecord.getMinBufferSize(
                mMediaInfo.getSampleRate(),
                channelConfig,
                encoding);
        // samples per channel, rounded up to a multiple of 1024
        int samplesPerFrame = (mBufferSize >> (mMediaInfo.getChannel() == 2 ? 1 : 0)) >> 1;
        // The shifts assume 2 bytes per sample: a 3528-byte stereo minimum gives 3528 >> 1 >> 1 =
        // 882, below 1024, so 1024 samples and a 4096-byte buffer at 2 bytes each; a negative
        // error code from getMinBufferSize also lands here.
        if(samplesPerFrame < 1024) {
            mBufferSize = 1024 * mMediaInfo.getChannel() * sampleBytes;
            samplesPerFrame = 1024;
        } else {
            int temp = samplesPerFrame / 1024;
            // A 7104-byte mono minimum gives 3552 samples; 3 * 1024 = 3072 falls short, so it
            // rounds up to 4096 samples, an 8192-byte buffer at 2 bytes each, while an exact
            // multiple is kept as is.
            if(temp * 1024 < samplesPerFrame) {
                samplesPerFrame = (temp + 1) * 1024;
            }
            mBufferSize = samplesPerFrame * mMediaInfo.getChannel() * sampleBytes;
        }
        mSyncClock.setAudioSampleHz(mMediaInfo.getSampleRate(), samplesPerFrame);
        do {
            setValue(7, AVSampleUtils.getSampleFormat(mMediaInfo.getSampleFormat()));
            setValue(5, mMediaInfo.getSampleRate());
            setValue(6, mMediaInfo.getChannel());

            // Only this setValue and the base open are checked; if either fails, -1 is returned
            // with no AudioRecord, and start then refuses to run.
            ret2 = setValue(13, samplesPerFrame);
            if (ret2 != 0) {
                break;
            }

            ret1 = super.open() == 0;
            if (!ret1) {
                break;
            }

            mBuffer = new byte[mBufferSize];
            // New Java arrays are zero-filled, so the mute buffer is silence; it is made here only
            // if muting was set before open, otherwise setIsMute makes it.
            if (mIsMute) {
                mMuteBuffer = new byte[mBufferSize];
            }
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    mMediaInfo.getSampleRate(),
                    channelConfig,
                    encoding,
                    mBufferSize);

            result = 0;

        } while (false);

        return result;
    }

    @Override
    public void close() {
        super.close();
        mIsRunning = IS_STOP;
        if (mAudioRecord != null) {
            mAudioRecord.release();
        }
        mAudioRecord = null;
        mTotalFrames = 0;
    }

    @Override
    public int start() {
        int result = -1;
        do {

            // start needs a successful open; without one nothing starts and -1 is returned.
            if (mAudioRecord == null) {
                AVLogger.e(TAG, "audio record is null");
                break;
            }

            super.start();

            // A new thread is made on every start, and the counters and clock are reset before it
            // runs.
            mThread = new Thread(this);
            mStartTimestamp = 0;
            mTotalFrames = 0;
            mIsRunning = IS_RUNNING;
            mIsRecording = true;
            mSyncClock.clear();
            mThread.start();
            result = 0;
        } while (false);

        return result;
    }

    @Override
    public void stop() {
        synchronized (mLocker) {
            // Only a running capture is asked to stop; from any other state the wait below is
            // skipped.
            if (mIsRunning == IS_RUNNING) {
                mIsRunning = IS_TOSTOP;
            }
        }

        // Polls every 10 ms until run() has stopped the AudioRecord and set IS_STOP, so the base
        // stop runs only after capture ends.
        while (mIsRunning == IS_TOSTOP) {
            try {
                Thread.sleep(10);
            }
            catch(Exception e) {

            }
        }

        super.stop();
    }

    public void setRecording(boolean isRecording) {
        synchronized (mLocker) {
            mIsRecording = isRecording;
            // Turning recording on restarts counting and clears the clock, so the next block sets
            // a new start time.
            if(mIsRecording) {
                mTotalFrames = 0;
                mStartTimestamp = 0;
                mSyncClock.clear();
            }
        }
    }
    public int pause() {
        setRecording(false);
        return 0;
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    public int resume() {
        setRecording(true);
        return 0;
    }

    public int getPosition() {
        return 0;
    }

    public int getStatue() {
        return 0;
    }

    @Override
    public void run() {
        mAudioRecord.startRecording();

        while (mIsRunning == IS_RUNNING) {
            // read returns the number of bytes read; zero or a negative error code skips the
            // block.
            int t = mAudioRecord.read(mBuffer, 0, mBufferSize);
            if (t > 0){
                synchronized (mLocker) {
                    if (mIsRecording) {
                        if (mTotalFrames == 0) {
                            mStartTimestamp = SystemClock.elapsedRealtime();
                            mSyncClock.setStartTime(mStartTimestamp);
                        }
                        // When muted, the zero buffer is written with the real read length t, so
                        // blocks keep their size but carry silence.
                        byte[] bb = mIsMute ? mMuteBuffer : mBuffer;
                        if (mSyncClock.isDropAudioFrame()) {
                            // continue leaves the lock and goes to the next read; a dropped first
                            // block leaves the count at 0, so the next block sets the start time
                            // again.
                            continue;
                        }
                        // The block counter is passed as the timestamp; a result of 0 advances it,
                        // 1 marks the audio side as full, and any other result changes nothing.
                        int res = _writeBuffer(mSafeHandle, bb, t, mTotalFrames);
                        if(res == 0){
                            mTotalFrames++;
                            mSyncClock.setAudioFrames(mTotalFrames);
                        }else if(res == 1){
                            mSyncClock.setAudioFulled(true);
                        }
                    }
                }

            }
        }
		/* 关闭音频录制 */
        mAudioRecord.stop();
        // Signals the waiting stop() that capture has ended.
        mIsRunning = IS_STOP;

    }

    public void onError(int what, int arg) {
        // Event 7 restarts counting and clears the clock, the same reset as turning recording on.
        if(7 == what) {
            synchronized (mLocker) {
                mTotalFrames = 0;
                mStartTimestamp = 0;
                mSyncClock.clear();
            }
        }
    }

    public void setIsMute(boolean isMute) {
        synchronized (mLocker) {
            mIsMute = isMute;
            // Made lazily, and only once open has sized mBuffer; if muting is set before open,
            // open makes it instead.
            if(mIsMute && mMuteBuffer == null && mBuffer != null) {
                mMuteBuffer = new byte[mBufferSize];
            }
        }
    }

    public boolean isMute() {
        return mIsMute;
    }

    @Override
    protected long createSafe() {
        return _createSafe();
    }

    @Override
    protected long getGeneral(long safeObject) {
        return _getGeneral(safeObject);
    }

    // ============================================
    // JNI
    // ============================================
    private static final native long _createSafe();

    private static final native long _getGeneral(long mSafeHandle2);

    private final native int _writeBuffer(long mSafeHandle2, byte[] b, int len, long timestamp);
}
