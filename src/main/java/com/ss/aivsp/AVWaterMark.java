/*
 * Parses a watermark stream made of a 28-byte header tagged 'wtmk' and then sections. The header
 * gives size, position and section count as big-endian ints. Each section has a 12-byte 'wmdt'
 * header of length and format, followed by that many data bytes. load(InputStream) skips sections
 * of other formats and returns the first match with its bytes in mBuffer; a short read, bad tag or
 * negative length yields null. load(String) opens the file and closes it afterwards.
 */
package com.ss.aivsp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AVWaterMark
{
	private byte[]			mBuffer;			// 水印数据
	
	private int				mPosX;				// 水印位置X
	
	private int				mPosY;				// 水印位置Y
	
	private int				mWidth;				// 水印宽
	
	private int				mHeight;			// 水印高
	
	/**
	 * Only set through setLineSize; load leaves it 0.
	 */
	private int				mLineSize;			// 线宽
	
	/**
	 * Section count from the header; 0 or a negative value means load finds nothing and returns
	 * null.
	 */
	private int				mNumber;			// 数据节数量
	
	private int				mFormat;			// 信息格式

	public int getWidth()
	{
		return mWidth;
	}

	public void setWidth(int mWidth)
	{
		this.mWidth = mWidth;
	}

	public int getHeight()
	{
		return mHeight;
	}

	public void setHeight(int mHeight)
	{
		this.mHeight = mHeight;
	}

	public int getLinesize()
	{
		return mLineSize;
	}

	public void setLineSize(int mLineSize)
	{
		this.mLineSize = mLineSize;
	}

	public int getFormat()
	{
		return mFormat;
	}

	public void setFormat(int mFormat)
	{
		this.mFormat = mFormat;
	}

	public int getPosY()
	{
		return mPosY;
	}

	public int getPosX()
	{
		return mPosX;
	}

	/**
	 * 加载指定路径的水印资源
	 * 
	 * @throws IOException
	 */
	public final static AVWaterMark load(String nPath, int nFormat) throws IOException
	{
		FileInputStream mFileInputStream = new FileInputStream(new File(nPath));
		try
		{
			return load(mFileInputStream, nFormat);
		}
		finally
		{
			mFileInputStream.close();
		}
	}

	/**
	 * 按大端序读取4字节整数
	 */
	public static int getInt(byte[] data, int offset) 
	{
		// Example: bytes 00 00 01 40 give 320.
		return data[offset + 3] & 0xFF 
				| (data[offset + 2] & 0xFF) << 8 
				| (data[offset + 1] & 0xFF) << 16 
				| (data[offset + 0] & 0xFF) << 24;
	}
	
	/**
	 * 从流中加载出水印资源
	 * 
	 * @throws IOException
	 */
	public final static AVWaterMark load(InputStream nInput, int nFormat) throws IOException
	{
		AVWaterMark mAVWaterMark = new AVWaterMark();
		
		final byte[] nHeadersBuffer = new byte[28];
		
		// 读取基本信息
		if (nInput.read(nHeadersBuffer) != nHeadersBuffer.length)
			return null;
		
		if (nHeadersBuffer[0] != 'w' || nHeadersBuffer[1] != 't' || nHeadersBuffer[2] != 'm' || nHeadersBuffer[3] != 'k')
			return null;
				
		// Bytes 4 to 7 of the header are not read.
		mAVWaterMark.mWidth = getInt(nHeadersBuffer, 8);
		mAVWaterMark.mHeight = getInt(nHeadersBuffer, 12);
		mAVWaterMark.mPosX = getInt(nHeadersBuffer, 16);
		mAVWaterMark.mPosY = getInt(nHeadersBuffer, 20);
		mAVWaterMark.mNumber = getInt(nHeadersBuffer, 24);
		
		// 逐个查找指定格式的数据节
		for (int i = 0; i < mAVWaterMark.mNumber; ++i)
		{
			// 读取存储节
			if (nInput.read(nHeadersBuffer, 0, 12) != 12)
				return null;

			// 判断标签
			if (nHeadersBuffer[0] != 'w' || nHeadersBuffer[1] != 'm' || nHeadersBuffer[2] != 'd' || nHeadersBuffer[3] != 't')
				return null;
			
			int blen = getInt(nHeadersBuffer, 4);
			final int bformat = getInt(nHeadersBuffer, 8);
			if (blen < 0)
				return null;
			
			if (nFormat != bformat)
			{
				long nSkip = blen;
				// skip may return 0 before the end of the stream, so one byte is read to tell
				// progress from end; a -1 there means the section is cut short. Example: blen 100,
				// skip returns 60, then 40, and the loop ends.
				while (nSkip > 0)
				{
					long n = nInput.skip(nSkip);
					if (n <= 0)
					{
						if (nInput.read() < 0)
							return null;
						n = 1;
					}
					nSkip -= n;
				}
				continue;
			}
				
			// The first matching section wins; later sections are never read, and the stream stays
			// positioned after this section's data.
			mAVWaterMark.mFormat = bformat;
			// 读取水印数据
			mAVWaterMark.mBuffer = readBlock(nInput, blen);
			if (mAVWaterMark.mBuffer == null)
				return null;
			
			return mAVWaterMark;
		}

		return null;
	}

	public byte[] getBuffer()
	{
		return mBuffer;
	}

	/**
	 * 分块读取指定长度的数据，数据不足时返回null
	 */
	private static byte[] readBlock(InputStream nInput, int nLength) throws IOException
	{
		// Reads in 8192-byte chunks and caps the initial buffer at that size, so a large header
		// length is not allocated up front. Example: 20000 bytes take at least three reads of up
		// to 8192, 8192 and 3616; a length of 0 gives an empty array.
		final byte[] nChunk = new byte[8192];
		ByteArrayOutputStream nOutput = new ByteArrayOutputStream(Math.min(nLength, nChunk.length));
		int nRemain = nLength;
		while (nRemain > 0)
		{
			int n = nInput.read(nChunk, 0, Math.min(nRemain, nChunk.length));
			if (n < 0)
				return null;
			nOutput.write(nChunk, 0, n);
			nRemain -= n;
		}
		return nOutput.toByteArray();
	}

}
