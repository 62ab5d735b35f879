/*
 * Collects the integer keys used to configure sources and the native calls that create, configure,
 * link and close sources by handle. The three create*Source helpers build a new source on top of
 * an existing one. Each creates a handle by type code, sets values on it and attaches the input
 * with addSource. It sums the native status codes and closes the handle when the sum is nonzero.
 */
package com.ss.aivsp;

public class AVSourceUtils
{
	public static final int VideoSource_KeyIsWidthSI = 0x00000000;// 视频：将分辨率的宽整型
	
	public static final int VideoSource_KeyIsHeightSI = 0x00000001;// 视频：将分辨宽高整型
	
	public static final int VideoSource_KeyIsRotationSI = 0x00000002;// 视频：控制视频的旋转角度
	
	public static final int VideoSource_KeyIsFormatSI = 0x00000003;// 视频：输入数据格式
	
	public static final int VideoSource_KeyIsRateFUN = 0x00000004;// 视频：设置帧率
	
	public static final int AudioSource_KeyIsSampleRateSI = 0x00000005;// 音频：音频的采样率

	public static final int AudioSource_KeyIsSampleChannelSI = 0x00000006;// 音频：音频的通道数
	
	public static final int AudioSource_KeyIsSampleFormatSI = 0x00000007;// 音频：音频采样格式
	
	public static final int X264Source_KeyIsBitrateSI = 0x00000008;// 视频：码率
	
	public static final int X264Source_KeyIsMaxIIntervalSI = 0x00000009;// 视频：最大关键帧间隔
	
	public static final int X264Source_KeyIsMinIIntervalSI = 0x0000000A;// 视频：最小关键帧间隔
	
	public static final int FAACSource_KeyIsBitrateSI = 0x0000000B;// 音频：码率

	public static final int RTMPSource_KeyIsRTMPUrl = 0x0000000C;// RTMP：RTMP URL
	
	public static final int AudioSource_KeyIsBufferSampleRateSI = 0x0000000D;// 音频：音频的采样率
	
	public static final int RTMPSource_KeyIsEnableWrite = 0x0000000E;// RTMP : Enable Write
	
	public static final int VMCSource_KeyIsBitrateSI = 0x0000000F;// VMC:码率
	
	public static final int VMCSource_KeyIsIFrameIntervalSI = 0x00000010;// VMC: I帧间隔
	
	public static final int CameraSource_KeyIsLineSize = 0x00000011;// Camera : 传入预览数据线宽
	
	
	public static final int X264Source_KeyIsMaxBitrateSI = 0x00000012;// 视频：最大码率

	public static final int X264Source_KeyIsMaxBFrameSI = 0x00000013;// 视频：最大b帧

	
	
	public static final int RTMPSource_IsRead = 0;

	public static final int RTMPSource_IsWrite = 1;
	
	/**
	 * Status-returning native accessors; AVSource.getValue and the helpers below treat a status of
	 * 0 as success.
	 */
	public static final native int getValue(long handle, int key, String value);
	
	public static final native int setValue(long handle, int key, int value);
	
	public static final native int setValue(long handle, int key, int[] value);
	
	public static final native int setValue(long handle, int key, String value);
	
	/**
	 * Sets a rate key as a numerator/denominator pair, and AVSource.setValue(key, a, b) routes
	 * here; getValueOfRate reads a rate into an AVRationalN.
	 */
	public static final native int setValueOfRate(long handle, int key, int nNum, int nDen);
	
	public static final native int getValueOfRate(long handle, int key, AVRationalN value);
	 
	/**
	 * The helpers below treat a returned 0 as creation failure; they pass type codes 101, 203 and
	 * 2.
	 */
	public static final native long createSource(int nSourceTypeSI);
	
	public static final native int closeSource(long nSaftHandle);
	
	public static final native int addSource(long nDestSourceHandle, long nSourceHandle);
	
	public static final native int setAutoManage(long nSourceHandle, int nIsAutoSI);
	
	/**
	 * Returns 0 if creation fails or the status sum is nonzero. The I-frame interval is fixed at
	 * 1, and only the bitrate comes from the media info. Example: statuses 0, 0, 0 sum to 0 and
	 * the handle is returned; statuses 0, 1, 0 sum to 1, so the handle is closed and 0 is
	 * returned.
	 */
	public static long createVMCSource(AVMediaInfo videoMediaInfo, long videoSource)
	{
		long nHandle = createSource(101);
		if (nHandle != 0)
		{
			int ret = 0;
			ret += setValue(nHandle, VMCSource_KeyIsBitrateSI, videoMediaInfo.getVideoBitrate());
			ret += setValue(nHandle, VMCSource_KeyIsIFrameIntervalSI, 1);
			ret += addSource(nHandle, videoSource);
			if (ret != 0)
			{
				closeSource(nHandle);
				return 0;
			}
		}
		
		return nHandle;
	}
	
	/**
	 * Here a creation failure returns -1 and a configuration failure returns 0, so callers see two
	 * distinct failure values. The input is attached before the bitrate is set.
	 */
	public static long createFaacSource(AVMediaInfo audioMediaInfo, long audioSource)
	{
		long nHandle = AVSourceUtils.createSource(203);
		if (nHandle == 0)
			return -1;
		
		int ret = 0;

		ret += addSource(nHandle, audioSource);
		ret += setValue(nHandle, AVSourceUtils.FAACSource_KeyIsBitrateSI, audioMediaInfo.getAudioBitrate());

		if (ret != 0)
		{
			AVSourceUtils.closeSource(nHandle);
			return 0;
		}
		
		return nHandle;
	}
	
	/**
	 * Returns 0 if creation fails or the status sum is nonzero.
	 */
	public static long createX264Source(AVMediaInfo videoMediaInfo, long videoSource)
	{
		long nHandle = createSource(2);
		if (nHandle != 0)
		{
			int ret = 0;
			ret += setValue(nHandle, X264Source_KeyIsBitrateSI, videoMediaInfo.getVideoBitrate());
			ret += setValue(nHandle, X264Source_KeyIsMaxIIntervalSI, videoMediaInfo.getVideoMaxIInterval());
			ret += setValue(nHandle, X264Source_KeyIsMinIIntervalSI, videoMediaInfo.getVideoMinIInterval());
			// Max bitrate and max B-frame count are sent only when positive, so 0 or a negative
			// value leaves those keys unset.
			if (videoMediaInfo.getVideoMaxBitrate() > 0)
				ret += setValue(nHandle, X264Source_KeyIsMaxBitrateSI, videoMediaInfo.getVideoMaxBitrate());
			
			if (videoMediaInfo.getVideoMaxBFrame() > 0)
				ret += setValue(nHandle, X264Source_KeyIsMaxBFrameSI, videoMediaInfo.getVideoMaxBFrame());
			
			// The input is attached last, after all values are set.
			ret += AVSourceUtils.addSource(nHandle, videoSource);
			if (ret != 0)
			{
				closeSource(nHandle);
				return 0;
			}
		}
		
		return nHandle;
	}
}
