/*
 * Wraps a native handle that reads single frames of a raw frame file into a Bitmap or an int pixel
 * buffer. open, any number of readFrame calls, then close is the required order, and reads return
 * -1 whenever no handle is held.
 */
package com.ss.android.essay.media.io;

import android.graphics.Bitmap;

/**
 * 对YUV格式视频帧的个别帧进行读写操作(如直接获取bitmap)
 * 
 *
 */
public class YuvReader {
	
	public static final int CROP_FRAME = 1;
	
	private long mHandle;
	
	public void open(String path, int w, int h, int fmt) {
		open(path, w, h, fmt, 0);
	}
	
	public void open(String path, int w, int h, int fmt, int flags) {
		// A second open while one is held is ignored, even for another path.
		if(mHandle == 0) {
			mHandle = _open(path, w, h, fmt, flags);
		}
	}
	
	public int readFrame(int frame, Bitmap bmp) {
		return mHandle != 0 ? _readFrame(mHandle, frame, bmp, 0) : -1;
	}
	
	public int readFrame(int frame, Bitmap bmp, int mode) {
		return mHandle != 0 ? _readFrame(mHandle, frame, bmp, mode) : -1;
	}
	
	public int readFrame(int frame, int mode, int[] pxBuf, int vw, int vh) {
		return mHandle != 0 ? _readFrame(mHandle, frame, mode, pxBuf, vw, vh, 0) : -1;
	}
	
	public int readFrame(int frame, int mode, int[] pxBuf, int vw, int vh, int cropFrame) {
		return mHandle != 0 ? _readFrame(mHandle, frame, mode, pxBuf, vw, vh, cropFrame) : -1;
	}
	
	public void close() {
		if(mHandle != 0) {
			_close(mHandle);
			// Resetting the handle makes a second close harmless and lets open work again.
			mHandle = 0;
		}
	}
	
	public boolean isOpen() {
		return (mHandle != 0);
	}
	
	private native long _open(String path, int w, int h, int fmt, int flags);
	private native int _readFrame(long handle, int frame, 
			int mode, int[] pxBuf, int vw, int vh, int flags);
	private native int _readFrame(long handle, int frame, Bitmap bmp, int mode);
	private native void _close(long handle);
	
}
