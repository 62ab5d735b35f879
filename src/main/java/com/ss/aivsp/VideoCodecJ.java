/*
 * Encoder for SDK levels 16 to 19 that reaches codec memory through the arrays from
 * getInputBuffers and getOutputBuffers. startMediaCodec builds an encoder from the source's
 * current settings, and reset() stops and rebuilds it. process() waits for a free input slot,
 * fills avBuffer from the source, and queues a frame or acts on an end or control buffer. It then
 * drains every ready output back to the source. When the status leaves IsRuning, the loop stops
 * the codec and sets mExit.
 */
package com.ss.aivsp;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public class VideoCodecJ extends VideoCodec {
    private static final String TAG = VideoCodecJ.class.getSimpleName();
    public VideoCodecJ(VMCSource source) {
        super(source);
    }
    
    public int open() {
        return 0;
    }
    
    public int startMediaCodec() {
        try {
            mRate = mSource.getRate();
            
            mMediaCodec = MediaCodec.createEncoderByType(mMime);
            MediaFormat format = MediaFormat.createVideoFormat(mMime, mSource.getWidth(), mSource.getHeight());
            // The source's bitrate is multiplied by 1000 for MediaFormat's bits per second: 800
            // gives 800000. The colour format is the static value set through setColorFormat.
            format.setInteger(MediaFormat.KEY_BIT_RATE, mSource.getBitrate() * 1000);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, mRate);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, mColorFormat);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, mSource.getIFrameInterval());
            mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mMediaCodec.start();
            
            return 0;
        } catch (Exception e) {
            AVLogger.e(TAG, "startMediaCodec error: " + e);
            // On any failure the half-built codec is released and nulled, so stopMediaCodec skips
            // it, and -1 is returned.
            if(mMediaCodec != null){
                mMediaCodec.release();
                mMediaCodec = null;
            }
        }
        
        return -1;
    }
    
    public void stopMediaCodec() {
        if(mMediaCodec != null){
            mMediaCodec.stop();
            mMediaCodec.release();
            mMediaCodec = null;
        }
    }
    
    /**
     * The new codec is configured from whatever the source reports at this moment. Returns 0 when
     * it starts.
     */
    public int reset(AVBuffer avBuffer){
        stopMediaCodec();
        return startMediaCodec();
    }

    @Override
    public int isSupportVB() {
        return 1;
    }

    @Override
    public int changeBitrate() {
        return 0;
    }
    
    public int process() {
      if(mStatue == IsRuning){
          ByteBuffer[] inBuffer = mMediaCodec.getInputBuffers();
          ByteBuffer[] outBuffer = mMediaCodec.getOutputBuffers();
          int inIndex = -1, outIndex = -1;
          MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
          AVBuffer avBuffer = mSource.createBuffer(0);
          int nRet = 0;
          long nInPts = 0;
          mExit = false;
          while (mStatue == IsRuning) {
              // -1 waits without limit for a free input slot.
              inIndex = mMediaCodec.dequeueInputBuffer(-1);
              if(inIndex >= 0){
                  // An avBuffer that is not empty is used again without a new read.
                  if(avBuffer.isEmpty()){
                      nRet = mSource.readFillBuffer(avBuffer);
                  } else {
                      nRet = 0;
                  }
                  
                  int nAVtype = avBuffer.getType();
                  if(avBuffer.isEof()){
                      AVLogger.e(TAG, "buffe is eof");
                      nRet = -1;
                      mStatue = IsExit;
                  } else if(nAVtype == 700){
                      nRet = readQosuffer(avBuffer);
                      if(nRet == 0){
                          nAVtype = avBuffer.getType();
                          // the codec was restarted, so its buffers must be fetched again
                          inBuffer = mMediaCodec.getInputBuffers();
                          outBuffer = mMediaCodec.getOutputBuffers();
                          continue;
                      }
                      
                      AVLogger.e(TAG, "read qos buffer is error.");
                      mStatue = IsExit;
                  }

                  // Only a type 0 frame that was read without error is queued. Any other type, or
                  // a failed read, ends the loop.
                  if(nRet == 0 && nAVtype == 0){
                      ByteBuffer buffer = inBuffer[inIndex];
                      buffer.clear();
                      buffer.put(avBuffer.mBuffer, 0, avBuffer.mLength);
  
                      // The timestamp is scaled as a frame index: 45 at mRate 30 gives 45000000 /
                      // 30 = 1500000 µs. The long literal does the multiply in long, and an mRate
                      // of 0 would throw ArithmeticException.
                      nInPts = (1000000l * avBuffer.getTimestamp()) / mRate;
                      mMediaCodec.queueInputBuffer(inIndex, 0, avBuffer.mLength, nInPts, 0);
  
                  } else {
                      AVLogger.e(TAG, "buffe is not error.type:" + nAVtype);
                      mStatue = IsExit;
                  }
                  // The source buffer is handed back after every input step, queued or not.
                  mSource.writeEmptyBuffer(avBuffer);
              }
              
              if(mStatue != IsRuning){
                  break;
              }
              
              // A timeout of 0 polls, so the inner loop drains only outputs that are ready now.
              outIndex = mMediaCodec.dequeueOutputBuffer(info, 0);
              while (outIndex != MediaCodec.INFO_TRY_AGAIN_LATER && mStatue == IsRuning) {
                  // Format and buffer-change codes are handled and draining goes on. Only
                  // INFO_TRY_AGAIN_LATER or a status change ends it.
                  switch (outIndex) {
                      case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                          break;
                      case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                          outBuffer = mMediaCodec.getOutputBuffers();
                          break;
                      default:
                          ByteBuffer outputBuffer = outBuffer[outIndex];
                          
                          // An output larger than avBuffer's capacity gets a new buffer of exactly
                          // info.size bytes, which later input reads then use.
                          if(avBuffer.mSize < info.size){
                              avBuffer = mSource.createBuffer(info.size);
                          }
  
                          avBuffer.mLength = info.size;
                          outputBuffer.position(info.offset);
                          outputBuffer.get(avBuffer.mBuffer, 0, avBuffer.mLength);
                          // Microseconds become milliseconds: 1500000 gives 1500.
                          mSource.writeBuffer(avBuffer, info.presentationTimeUs / 1000);
  
                          mMediaCodec.releaseOutputBuffer(outIndex, false);
                          if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                          }
                          break;
                  }
                  outIndex = mMediaCodec.dequeueOutputBuffer(info, 0);
              }
          }
          
          synchronized(mLocker){
              mStatue = IsExit;
              // Stopped here, as stop() and close() leave the codec to a loop that is still running.
              stopMediaCodec();
          }
          
          nRet = 0;
          // Set after IsExit and the codec's stop, so stop() can end its wait.
          mExit = true;
          return nRet;
      }
      
      return 0;
    }

}
