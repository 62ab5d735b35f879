/*
 * Plays PCM audio for a native player object through an Android AudioTrack in streaming mode. open
 * takes a native object address, reads its block size, sample rate, channel count and sample width
 * through native getters, maps them to AudioFormat constants and builds the track. close, start,
 * stop and write all use mAudioTrack without a null check, so open must have created the track
 * first. Each write returns S_OK only when the track accepted every requested byte.
 */
package com.ss.ttm.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.ss.ttm.utils.AVLogger;

import java.nio.ByteBuffer;

public class FortVoice {

    private static final String TAG = FortVoice.class.getSimpleName();

    /**
     * Address handed to open; every native getter reads its audio parameters from this object.
     */
    private long mNativeObject = 0;
    private AudioTrack mAudioTrack = null;
    /**
     * These defaults are replaced in open; the block size comes from the native object and is also
     * used as the position notification period.
     */
    private int mBlockSize = 2 * 1024;
    private int mBlockCount = 3;
    private int mSampleRate = 44100;//the sample rate expressed in Hertz.  Examples of rates are (but not limited to) 44100, 22050, and 11025.
    private int mChannels = AudioFormat.CHANNEL_OUT_STEREO;
    private int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;

    private static final int S_OK = 0;
    private static final int S_FAIL = -1;

    public FortVoice() {
    }

    public int open(long nObjAddr) {
        mNativeObject = nObjAddr;
        mBlockSize = _getBufferSize(mNativeObject);
        mSampleRate = _getSampleRate(mNativeObject);
        int nChannels = _getChannels(mNativeObject);
        switch (nChannels) {
            case 1:
                mChannels = AudioFormat.CHANNEL_OUT_MONO;
                break;
            case 2:
                mChannels = AudioFormat.CHANNEL_OUT_STEREO;
                break;
            default:
                return S_FAIL;
        }
        int nSampleFormat = _getSampleBits(mNativeObject);

        // Sample width in bytes: 1 and 2 both select 16-bit PCM and 4 selects float; any other
        // width makes open fail before a track is built.
        switch (nSampleFormat) {
            case 1:
                mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
                break;
            case 2:
                mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
                break;
            case 4:
                mAudioFormat = AudioFormat.ENCODING_PCM_FLOAT;
                break;
            default:
                return S_FAIL;
        }
        int nMinBufSize = AudioTrack.getMinBufferSize(mSampleRate, mChannels,
                mAudioFormat);
        int nBytesOfBufSize;
        // round the minimum buffer size up to a whole number of blocks
        if (nMinBufSize > mBlockSize) {
            // Example: a minimum of 5000 with blocks of 2048 gives 2 blocks, or 4096, which is
            // below 5000, so one more block makes 6144.
            int nBlocks = nMinBufSize / mBlockSize;
            nBytesOfBufSize = mBlockSize * nBlocks;
            if (nBytesOfBufSize < nMinBufSize) {
                nBytesOfBufSize += mBlockSize;
            }
        } else {
            nBytesOfBufSize = mBlockSize;
        }
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                mSampleRate,
                mChannels,
                mAudioFormat,
                nBytesOfBufSize,
                AudioTrack.MODE_STREAM);

        // A non-success result makes open return S_FAIL even though the track has already been
        // created and stored.
        if (mAudioTrack.setPositionNotificationPeriod(mBlockSize) != AudioTrack.SUCCESS) {
            return S_FAIL;
        }
        return S_OK;
    }

    public void close() {
        mAudioTrack.release();
    }

    public int start() {
        mAudioTrack.play();
        return S_OK;
    }

    public void stop() {
        mAudioTrack.stop();
    }

    public int write(byte[] buffer, int length) {
        if (buffer == null) {
            AVLogger.e(TAG, "buffer is nullpoint");
            return S_FAIL;
        }
        // AudioTrack.write returns the byte count or a negative error code, so anything other than
        // exactly length counts as failure.
        return (mAudioTrack.write(buffer, 0, length) == length)
                ? S_OK
                : S_FAIL;

    }

    public int write(ByteBuffer byteBuffer) {
        if (byteBuffer == null) {
            AVLogger.e(TAG, "buffer is nullpoint");
            return S_FAIL;
        }
        // Writes the buffer's full capacity in blocking mode, and flips the buffer only when all
        // of it was accepted.
        int writtenLength = mAudioTrack.write(byteBuffer, byteBuffer.capacity(), AudioTrack.WRITE_BLOCKING);
        if (writtenLength == byteBuffer.capacity()) {
            byteBuffer.flip();
            return S_OK;
        } else
            return S_FAIL;
    }

    private static final native int _getFrameSampleNumber(long nObjAddr);

    private static final native int _getBufferSize(long nObjAddr);

    private static final native int _getSampleRate(long nObjAddr);

    private static final native int _getSampleBits(long nObjAddr);

    private static final native int _getSampleFormat(long nObjAddr);

    private static final native int _getChannels(long nObjAddr);
}
