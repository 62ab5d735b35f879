package com.ss.aivsp;

/**
 * Java view of one native buffer. mHandle refers to the native object, and 0 means there is none.
 */
public class AVBuffer {

    public byte[] mBuffer;
    public int mSize;
    public int mLength;
    public int mType = 0;
    public long mHandle;
    public long mTimeStamp;

    /**
     * Has it arrived at the end in file.
     *
     * @return true if stream is end for file
     */
    public boolean isEof() {
        if (mType == AVMedia.AV_EOF_BUFFER) {
            return true;
        }
        // A zero handle also counts as end of stream, so isEof is always true when isEmpty is.
        if (0 == mHandle) {//Stream is eof
            return true;
        }
        return false;
    }

    /**
     * Get type in buffer object. Such as AV_VIDEO_BUFFER
     *
     * @return the kind of the buffer object in AVMedia contants
     */
    public int getType() {
        return mType;
    }

    /**
     * Get extra information about the buffer from the native side.
     *
     * @param key   the key of value
     * @param index index of key
     * @return value with key
     */
    public int getValue(int key, int index) {
        // Reads from the native buffer behind mHandle.
        return _getValue(mHandle, key, index);
    }

    /**
     * Time stamp for buffer which contain video frame.
     *
     * @return timestamp
     */
    public long getTimestamp() {
        return mTimeStamp;
    }

    /**
     * Is the buffer empty or not
     *
     * @return true if the buffer is empty
     */
    public boolean isEmpty() {
        return 0 == mHandle;
    }

    private static final native int _getValue(long hid, int key, int index);

}
