/*
 * Java side of a native video source known by a handle. open() stores the handle and picks a
 * MediaCodec encoder by SDK level, then start, process, stop and close are passed on to that
 * encoder. The encoder calls back here to read settings and to move raw frames, encoded data and
 * control buffers through static natives keyed by the same handle. open() has to come first, as it
 * sets both the handle and the codec that the other methods use.
 */
package com.ss.aivsp;

import android.os.Build;

public class VMCSource {
    protected static final int EMPTY = 0;
    protected static final int FILL = 1;
    
    private VideoCodec mMediaCodec;
    private long mHandle;
    
    /**
     * A size of 0 means one raw frame of width*height*3/2 bytes: 640x480 gives 460800. Any other
     * size is used as given.
     */
    public AVBuffer createBuffer(int nSize){
        if(nSize == 0){
            nSize = getWidth() * getHeight() * 3 / 2;
        }
        
        AVBuffer avBuffer = new AVBuffer();
        avBuffer.mBuffer = new byte[nSize];
        avBuffer.mSize = nSize;
        
        return avBuffer;
    }

    final public int open(long cHandle) {
        mHandle = cHandle;
        // Above KITKAT (19) the per-index buffer encoder is chosen, and from JELLY_BEAN (16)
        // through 19 the array-based one. Below 16 no codec is made and open returns -1.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
            mMediaCodec = new VideoCodecL(this);
        } else if(Build.VERSION.SDK_INT >= VideoCodec.JELLY_BEAN){
            mMediaCodec = new VideoCodecJ(this);
        }
        
        return mMediaCodec == null ? -1 : mMediaCodec.open();
    }

    public int isSupportVB() {
        // Reports 0 when open() chose no codec.
        return mMediaCodec == null ? 0 : mMediaCodec.isSupportVB();
    }

    public int changeBitrate(){
        return mMediaCodec.changeBitrate();
    }
    
    final public void close(){
        mMediaCodec.close();
    }
    
    final public int start() {
        return mMediaCodec.start();
    }

    final public void stop(){
        mMediaCodec.stop();
    }
    
    final public int process() {
        return mMediaCodec.process();
    }

    final protected void writeBuffer(AVBuffer avBuffer, long ts){
        _writeBuffer(mHandle, avBuffer.mBuffer, avBuffer.mLength, ts);
    }
    
    /**
     * Returns the native buffer by its handle, then zeroes the handle so this AVBuffer no longer
     * refers to it.
     */
    final protected void writeEmptyBuffer(AVBuffer avBuffer){
        _writeEmptyBuffer(mHandle, avBuffer.mHandle);
        avBuffer.mHandle = 0l;
    }
    
    final protected int readFillBuffer(AVBuffer avBuffer){
        return _readFillBuffer(mHandle, avBuffer);
    }
    
    final protected void writeQosBuffer(AVBuffer avBuffer){
        _writeQosBuffer(mHandle, avBuffer.mHandle);
    }
    
    public int getWidth(){
        return _getWidth(mHandle);
    }
    
    public int getHeight(){
        return _getHeight(mHandle);
    }
    
    public int getBitrate(){
        return _getBitrate(mHandle);
    }
    
    public int getRate(){
        return _getRate(mHandle);
    }
    
    public int getIFrameInterval(){
        return _getIFrameInterval(mHandle);
    }

    public int readQosInfo(AVBuffer avBuffer){
        return _readQosInfo(mHandle, avBuffer.mHandle);
    }
    
    public void sendState(int nState){
        _sendState(mHandle, nState);
    }

    /**
     * Every native takes the handle stored by open() as its first argument.
     */
    private static final native int _getWidth(long handle) ;
    private static final native int _getHeight(long handle) ;
    private static final native int _getBitrate(long handle);
    private static final native int _getRate(long handle) ;
    private static final native int _getIFrameInterval(long handle);
    private static final native int _writeBuffer(long handle, byte[] data, int nSize, long position);
    private static final native int _readFillBuffer(long handle, AVBuffer avBuffer);
    private static final native int _writeEmptyBuffer(long handle, long nBuffer);
    private static final native void _writeQosBuffer(long handle, long nBuffer);
    private static final native int _readQosInfo(long handle, long nBuffer);
    private static final native void _sendState(long handle, int status);
}
