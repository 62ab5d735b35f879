/*
 * Tests whether an encoder color format round-trips. testColorFormat fills four 128x128 frames in
 * different YUV layouts into one buffer, encodes them through MCAPI and decodes them with the
 * native _decodecVideoBuffer. checkColorForamt then reports which decoded frame equals the first
 * filled one.
 */
package com.ss.aivsp.mc;

import com.ss.aivsp.AVLogger;

public class MCDetector {
	public final static String mVideoMime = "video/avc";
	private byte[] mOrigBuffer,mOutBuffer,mH264Buffer;
	private static final String TAG = MCDetector.class.getSimpleName();
	
	static{
		// Loaded when the class initializes, so the native decode method is bound before
		// testColorFormat can run.
		System.loadLibrary("aivsp");
		System.loadLibrary("mcservice");
	}

	private native static final int _decodecVideoBuffer(byte[] src,int srclen,byte[] dst);
	
	public final static int testColorFormat(int format,String mime){
		byte[] nv12 = new byte[98304],
			   decBuff =  new byte[98304],encBuff = new byte[98304];
		// four 128x128 test frames, one after another in the same buffer
		int offset = MCFrame.fillYUV420p(nv12, 0);
		offset = MCFrame.fillNV21(nv12, offset);
		offset = MCFrame.fillYUV12(nv12, offset);
		MCFrame.fillNV12(nv12, offset);
		int len = MCAPI.encodecFrames(mime, format, nv12, 4, 128, 128, encBuff);
		// Gives -1 when encoding produced no bytes or the decoder did not return exactly four
		// frames of 24576 bytes.
		return len > 0 && _decodecVideoBuffer(encBuff, len, decBuff) == 98304 ? checkColorForamt(nv12,decBuff) : -1;
	}
	
	// Returns the index of the first decoded frame that matches the first original frame, or -1
	private final static int checkColorForamt(byte[] orignNV12,byte[] decodecNV){
		int ret = -1,retCount = 0;
		for(int j = 0;j < 4;j++){
			boolean result = true;
			// Each pass compares frame j of the decoded data against the first original frame.
			// Callers use the index found to pick an entry from MCFrame.ColorFormats.
			int indexDec = j * 24576,indexOrign = 0;
			for(int i = 0,dlen = 24576;i < dlen;i++){
				if(orignNV12[indexOrign++] != decodecNV[indexDec++]){
					result = false;
					break;
				}
			}
			if(result){
				retCount++;
				if(ret == -1)
					ret = j;
			}
		}
		// Several matches are only logged, and the lowest matching index is still returned.
		if(retCount > 1)
			AVLogger.e(TAG, "get to more same format");
		return ret == -1 ? -1:ret;
	}
	
	public static int []getVideoEncoderColorFormat(String mime){
		return MCAPI.getColorFormat(mime);
	}
}
