package com.ss.aivsp;

/**
 * Type codes 0-3 choose RTMP or file output for AAC or H.264. They are passed as nType to both
 * natives.
 */
public class AVWriters
{
	public static final int RTMP_AAC_WRITER = 0; // rtmp aac writer

	public static final int RTMP_H264_WRITER = 1; // rtmp h264 writer

	public static final int FILE_AAC_WRITER = 2; // file aac writer

	public static final int FILE_H264_WRITER = 3; // file h264 writer

	/**
	 * 构造传输流
	 * 
	 * @param nType
	 * @return 返回安全句柄
	 */
	public static final native long createWriter(int nType);

	/**
	 * 添加媒体数据源
	 * 
	 * @param nType
	 * @param nSourceHandle
	 */
	public static final native int addWriter(int nType, long nSourceHandle, int nIndex, long nWriterHandle);
}
