/*
 * Buffer record holding data, size, timestamp and index, whose clone() gives the copy its own
 * direct buffer.
 */
package com.ss.ttm.player;

import java.nio.ByteBuffer;

public class AJCodecBuffer implements Cloneable{
	public ByteBuffer data;
	public int size;
	public long pts;
	public int index;
	
	public AJCodecBuffer clone()
	{
		AJCodecBuffer newBuffer = null;
		try
        {
			newBuffer = (AJCodecBuffer)super.clone();
        }
        catch (final Throwable e)
        {
            e.printStackTrace();
        }
		newBuffer.size = this.size;
		newBuffer.pts = this.pts;
		newBuffer.index = this.index;
		// put throws BufferOverflowException if data has more than size bytes remaining, and it
		// moves data's position to its limit.
		ByteBuffer newData = ByteBuffer.allocateDirect(this.size);
		newData.put(this.data);
		newBuffer.data = newData;
		return newBuffer;
	}
}
