package com.ss.ttm.player;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.LinkedList;

@SuppressLint("NewApi")
public class AJMediaCodec {
	private static final String TAG = "AJMediaCodec";
	private MediaCodec mMediaCodec;
	MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
	private static final long TIMEOUT_US = 60000; //60ms
	private static final int PIXEL_FORMAT_YUV420P = 0;
	private static final int PIXEL_FORMAT_NV12 = 3;
	 
	private LinkedList<AJMediaCodecFrame> mInputCaches = new LinkedList<AJMediaCodecFrame>();
	
	public AJMediaCodec()
	{
		Log.i(TAG, "initialize");
	}
	
	/**
	 * Returns 0 on success, or -1 if creating, configuring or starting the decoder throws. csd0
	 * and csd1 are set as csd-0 and csd-1 of the format.
	 */
	public int open(int w, int h, ByteBuffer csd0, ByteBuffer csd1)
	{
		Log.i(TAG, "open");
		try {
			mMediaCodec = MediaCodec.createDecoderByType("video/avc");
		} catch (Exception e) {
			Log.d(TAG, e.toString());
			return -1;
		}
		MediaFormat formats = MediaFormat.createVideoFormat("video/avc", w, h);
		formats.setByteBuffer("csd-0", csd0);
		formats.setByteBuffer("csd-1", csd1);
		try
		{
			mMediaCodec.configure(formats, null, null, 0);
		} catch (Exception e) {
			Log.d(TAG, e.toString());
			mMediaCodec.release();
			mMediaCodec = null;
			return -1;
		}
		try
		{
			mMediaCodec.start();
		}
		catch (Exception e) {
			Log.d(TAG, e.toString());
			mMediaCodec.release();
			mMediaCodec = null;
			return -1;
		}
		Log.d(TAG, String.format("open() input params. width:%d,height:%d", w, h));
		return 0;
	}
	
	
	public void close()
	{
		Log.i(TAG, "close start");
		if (mMediaCodec != null)
		{
			mMediaCodec.stop();
			mMediaCodec.release();
		}
		Log.i(TAG, "close end");
	}
	
	/**
	 * Appends the frame behind any leftovers and feeds the oldest first. The loop stops after one
	 * frame is queued or after 10 failed 60 ms waits. Each failed attempt puts its frame back at
	 * the head; on the tenth failure a clone of it is kept instead. Returns -1 only for null data,
	 * otherwise 0.
	 */
	public int write(AJMediaCodecFrame frameBuffer)
	{
		{
			if (frameBuffer.data == null)
			{
				Log.d(TAG, "buffer is nullpoint");
				return -1;
			}
			mInputCaches.offer(frameBuffer);
			int tryTimes = 10;
			while(mInputCaches.size() > 0)
			{
				AJMediaCodecFrame cache = mInputCaches.pollFirst();
				int inputIndex;
				ByteBuffer inputBuffers[] = mMediaCodec.getInputBuffers();
				inputIndex = mMediaCodec.dequeueInputBuffer(60000);
				if (inputIndex >= 0)
				{ 
					ByteBuffer inputBuffer = inputBuffers[inputIndex];
					// put copies from cache.data's position to its limit, while queueInputBuffer
					// submits cache.size bytes from offset 0.
					inputBuffer.put(cache.data);
					mMediaCodec.queueInputBuffer(inputIndex, 0, cache.size, cache.pts, 0);
					break;
				}
				else
				{
					// the frame goes back to the head for the next attempt; on the last attempt a
					// copy of it stays queued for the next write
					if(0 == (tryTimes - 1))
					{
						AJMediaCodecFrame newCache = cache.clone();
						mInputCaches.offerFirst(newCache);
					}
					else
						mInputCaches.offerFirst(cache);
					if(--tryTimes <= 0)
						break;
				}
			}
			// A leftover that is still the caller's frame is swapped for a clone, so clearing the
			// caller's buffer leaves every cached copy intact.
			if (mInputCaches.remove(frameBuffer))
				mInputCaches.offer(frameBuffer.clone());
			frameBuffer.data.clear();
		}
		return 0;
	}

	/**
	 * Returns 0 with data, pts, index and size filled in, otherwise 4. Only INFO_TRY_AGAIN_LATER
	 * is retried, up to 3 times of 60 ms each; a buffers or format change returns 4 at once. A
	 * returned index must go back through releaseBuffer.
	 */
	public int read(AJMediaCodecFrame frameBuffer)
	{
		int outputIndex = 0;
		int tryTimes = 3;
		
		do{
			outputIndex = mMediaCodec.dequeueOutputBuffer(mBufferInfo, TIMEOUT_US);
			// Fetched after each dequeue so the array matches the returned index.
			ByteBuffer outputBuffers[] = mMediaCodec.getOutputBuffers();
			if(outputIndex >= 0)
			{
				frameBuffer.data = outputBuffers[outputIndex];
				frameBuffer.pts = mBufferInfo.presentationTimeUs;
				frameBuffer.index = outputIndex;
				frameBuffer.size = mBufferInfo.size;
				return 0;
			} else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				Log.d(TAG, "buffer changed");
			} else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				Log.d(TAG, "format changed");
			} else {
				Log.d(TAG, String.format("output info flag is %d idx :%d", mBufferInfo.flags, outputIndex));
			}
			tryTimes--;
		}while(outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER && tryTimes > 0);
		
		return 4;
	}
	
	/**
	 * Cached input frames are dropped together with the codec's own queued data.
	 */
	public void flush()
	{
		Log.i(TAG, "flush");
		mInputCaches.clear();
		mMediaCodec.flush();
	}
	
	/**
	 * Releases without rendering; errors are only printed, and 0 is always returned.
	 */
	public int releaseBuffer(int index) 
	{ 
		try
		{  
			mMediaCodec.releaseOutputBuffer(index, false); 
		} 
		catch (Exception e) 
		{  
			e.printStackTrace();
		}
		return 0; 
	}
	
	public int getFormatWidth()
	{
		return mMediaCodec.getOutputFormat().getInteger("width");
	}
	
	public int getFormatHeight()
	{
		return mMediaCodec.getOutputFormat().getInteger("height");
	}
	
	public int getStride()
	{
		return mMediaCodec.getOutputFormat().getInteger("stride");
	}
	
	/**
	 * The three semi-planar formats map to NV12 (3); every other color format maps to YUV420P (0).
	 */
	public int getColorFormat()
	{
		int color_format = mMediaCodec.getOutputFormat().getInteger(MediaFormat.KEY_COLOR_FORMAT);
		switch(color_format)	
		{
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
				return PIXEL_FORMAT_NV12;
			case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
				return PIXEL_FORMAT_NV12;
			case MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar:
				return PIXEL_FORMAT_NV12;
		}
		return PIXEL_FORMAT_YUV420P;
	}
}
