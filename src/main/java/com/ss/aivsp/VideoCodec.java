/*
 * Shared base for the H.264 ("video/avc") encoders. It holds the codec, the source, a status that
 * start(), stop() and the subclass process() loop change under mLocker, and the mExit flag that
 * tells whether that loop is running. start() starts the codec and marks it running, process()
 * loops until the status changes, and stop() asks it to stop and waits for mExit. readQosuffer
 * handles control buffers met in the input by restarting the codec. mFormat and mColorFormat are
 * static, so one setting holds for every instance.
 */
package com.ss.aivsp;

import android.media.MediaCodec;

public abstract class VideoCodec {
    private static final String TAG = VideoCodec.class.getSimpleName();
    public static final int JELLY_BEAN = 16;
    protected static final String mMime = "video/avc";
    protected static int mFormat = -1, mColorFormat = -1;
    protected long mFrameNB;
    protected long mPrevPts;
    protected int mRate;
    /**
     * Starts as IsExit, so process() returns at once until start() sets IsRuning.
     */
    protected volatile int mStatue = 2;
    /**
     * True while no process() loop runs; the loop clears it as it starts and sets it as it leaves.
     */
    protected volatile boolean mExit = true;
    protected Object mLocker = new Object();
    public static final int IsRestart = 255;
    public static final int IsExit = 2;
    public static final int IsStop = 1;
    public static final int IsRuning = 0;
    public static final int KITKAT = 19;
    protected MediaCodec mMediaCodec;
    protected VMCSource mSource;
    public VideoCodec(VMCSource source) {
        mSource = source;
    }

    public static final int getFormat() {
        return mFormat;
    }
    
    public static void setFormat(int f) {
        mFormat = f;
    }

    public static void setColorFormat(int f) {
        mColorFormat = f;
    }

    public static int getColorFormat() {
        return mColorFormat;
    }

    public abstract int open();

    public abstract int isSupportVB();

    public abstract int changeBitrate();

    public void close(){
        try{
            // A loop that is still running releases the codec itself as it leaves.
            if(mMediaCodec != null && mExit){
                mMediaCodec.stop();
                mMediaCodec.release();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        
    }

    public int start() {
        // startMediaCodec runs first, and IsRuning is set whatever it returns, so the caller must
        // check nRet.
        int nRet = startMediaCodec();
        synchronized (mLocker) {
            mStatue = IsRuning;
        }
        return nRet;
    }

    public void stop(){
        synchronized (mLocker) {
            // An IsExit status is kept, so a loop that has already finished is not marked as
            // stopping.
            if (mStatue != IsExit) {
                mStatue = IsStop;
            }
        }
        
        // wait up to 3 seconds for the processing loop to exit
        int nWait = 3000;
        // At most 300 polls of 10 ms. The wait ends at once when mExit is already true, that is,
        // when no loop is running.
        while(nWait > 0 && mStatue != IsExit && !mExit){
            try {
                Thread.sleep(10);
            } catch (Exception e) {
                
            }
            nWait -= 10;
        }
        
        // A loop still running after the wait stops the codec itself as it leaves.
        synchronized (mLocker) {
            if (mExit) {
                stopMediaCodec();
            }
        }
    }

    public abstract int process();

    public abstract int reset(AVBuffer avBuffer);

    public abstract int startMediaCodec();

    public abstract void stopMediaCodec();

    public int readQosuffer(AVBuffer avBuffer){
        // Value 0 of the control buffer picks the action. 1 restarts the codec and then skips
        // input, 2 restarts it and hands the buffer straight back, and any other value returns -1
        // with nothing done.
        int nType = avBuffer.getValue(0, -1);
        int nRet = -1;
        if(nType == 1){
            mSource.readQosInfo(avBuffer);
            int nReset = reset(avBuffer);
            mSource.writeQosBuffer(avBuffer);
            mSource.sendState( IsExit);
            // skip buffers until the first video frame with timestamp 0 arrives
            while(nReset == 0 && mStatue == IsRuning){
                if(mSource.readFillBuffer(avBuffer) != 0 || avBuffer == null){
                    break;
                }
                
                // A matching frame stays in avBuffer and is not handed back, and the frame
                // counters restart at 0. A failed reset, a failed read or a status change leaves
                // nRet at -1.
                if(avBuffer.getTimestamp() == 0 && avBuffer.getType() == 0){
                    mPrevPts = mFrameNB = 0;
                    nRet = 0;
                    break;
                }
                mSource.writeEmptyBuffer(avBuffer);
            }
        } else if(nType == 2){
            mSource.readQosInfo(avBuffer);
            int nReset = reset(avBuffer);
            mSource.writeEmptyBuffer(avBuffer);
            nRet = nReset == 0 ? 0 : -1;
        }
        
        return nRet;
    }
}
