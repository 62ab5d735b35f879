/*
 * Frame record that AJMediaCodec fills from decoder output in read() and feeds to the decoder in
 * write(). clone() gives the copy its own direct buffer, so the caller's buffer can be cleared
 * without affecting it.
 */
package com.ss.ttm.player;

import java.nio.ByteBuffer;

public class AJMediaCodecFrame implements Cloneable {
	public ByteBuffer data;
	public int size;
	public long pts = 0xefefefef;
	public int index;
	
	public AJMediaCodecFrame clone()
	{
		AJMediaCodecFrame newBuffer = null;
		try
        {
			newBuffer = (AJMediaCodecFrame)super.clone();
        }
        catch (final Throwable e)
        {
            e.printStackTrace();
        }
		newBuffer.size = this.size;
		newBuffer.pts = this.pts;
		newBuffer.index = this.index;
		ByteBuffer newData = ByteBuffer.allocateDirect(this.size);
		newData.put(this.data);
		// flip makes the copied bytes readable from position zero.
		newData.flip();
		newBuffer.data = newData;
		return newBuffer;
	}
}
