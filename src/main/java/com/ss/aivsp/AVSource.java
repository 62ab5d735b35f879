/*
 * Wraps a native audio/video source behind two handles. create() gets a safe handle from
 * createSafe, then turns it into the working handle through getGeneral. Later calls (open, start,
 * stop, setValue, addSource, getValue) pass that working handle to native code, and close zeroes
 * it.
 */
package com.ss.aivsp;

public abstract class AVSource
{
	protected long			mSafeHandle;
	
	private long			mHandle;// 申请资源句柄
	
	protected int			mSourceType;// 当前音视频源的类型

	public static final int OPERATION_START = 0;

	public static final int OPERATION_STOP = 1;

	public static final int OPERATION_PAUSE = 2;

	public static final int OPERATION_RESUME = 3;
	
	/**
	 * Subclasses override this and getGeneral; the base versions only log and return -1, which
	 * create() stores as-is.
	 */
	protected long createSafe()
	{
		AVLogger.e(this.getClass().getSimpleName(), "need over load createSafeSource");
		return -1;
	}

	protected long getGeneral(long safeHandle)
	{
		AVLogger.e(this.getClass().getSimpleName(), "need over load getGeneral");
		return -1;
	}
	
	private final native int _open(long handle);
	
	/**
	 * Returns -1 without a native call when no working handle is set, for example after close().
	 */
	public int open()
	{
		if (mHandle != 0)
			return _open(mHandle);
		else
			return -1;
	}

	private final native void _close(long handle);
	
	/**
	 * Clearing mHandle makes a repeated close a no-op and makes open() return -1 afterwards;
	 * mSafeHandle is left unchanged.
	 */
	public void close()
	{
		if (mHandle != 0)
		{
			_close(mHandle);
			mHandle = 0;
		}
	}
	
	private final native int _start(long handle);
	
	public int start()
	{
		return _start(mHandle);
	}
	
	private final native void _stop(long handle);
	
	public void stop()
	{
		_stop(mHandle);
	}
	
	/**
	 * Order matters: getGeneral needs the safe handle that createSafe has just produced. Always
	 * returns 0, whatever the two calls yield.
	 */
	protected int create()
	{
		mSafeHandle = createSafe();
		mHandle = getGeneral(mSafeHandle);
		
		return 0;
	}
	
	public int getType()
	{
		return mSourceType;
	}

	public long getHandle()
	{
		return mHandle;
	}

	public int setValue(int key, int value)
	{
		return AVSourceUtils.setValue(mHandle, key, value);
	}
	
	public int setValue(int key, int[] values)
	{
		return AVSourceUtils.setValue(mHandle, key, values);
	}
	
	public void setValue(int key, int videoBitrate, int videoBitrate2)
	{
		AVSourceUtils.setValueOfRate(mHandle, key,videoBitrate, videoBitrate2);
	}

	private native int _addSource(long handle, long sourceHandle);

	public final int addSource(long sourceHandle)
	{
		return _addSource(mHandle, sourceHandle);
	}

	public final int addSource(AVSource source)
	{
		return _addSource(mHandle, source.getHandle());
	}

	/**
	 * Returns null when the native status is nonzero; otherwise the string is parsed, so a
	 * non-numeric result throws NumberFormatException.
	 */
	public final Integer getValue(int key)
	{
		String value = new String();
		if (AVSourceUtils.getValue(mHandle, key, value) != 0)
			return null;

		return Integer.parseInt(value);
	}

}
