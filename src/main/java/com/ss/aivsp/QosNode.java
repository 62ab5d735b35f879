/*
 * A Java view of one native QoS node, named by mHandle, together with the statistic keys that
 * getValue accepts. Name, type and neighbours are fetched from native code on first request and
 * then cached, while value and status are read fresh on every call.
 */
package com.ss.aivsp;

public class QosNode {

    private String mName;
    private long mHandle;
    private int mType = -1;
    private QosNode mNext;
    private QosNode mPrev;

    public static final int QosSource_KeyIsRealEmptySizeSI = 0;
    public static final int QosSource_KeyIsRealFillSizeSI = 1;
    public static final int QosSource_KeyIsCurrentBitrateSI = 2;
    public static final int QosSource_KeyIsCurrentFrameRateSI = 3;
    public static final int QosSource_KeyIsInputFramesSI = 4;
    public static final int QosSource_KeyIsOutputFramesSI = 5;
    public static final int QosSource_KeyIsDropCountSI = 6;
    public static final int QosSource_KeyIsAveBytesSizeSI = 7;
    public static final int QosSource_KeyIsAveFillSizeSI= 8;
    public static final int QosSource_KeyIsConnectionStateSI = 9;
    public static final int QosSource_KeyIsSendBytesSI= 10;

    
    /**
     * Reads one statistic live from native code; the key is one of the QosSource_Key constants
     * above.
     */
    public int getValue(int key) {
        return _getValue(mHandle, key);
    }

    public int getType() {
        // -1 means the type has not been fetched yet, so if native code returns -1 it is queried
        // again on the next call.
        if (mType == -1) {
            mType = _getType(mHandle);
        }
        return mType;
    }

    public int getStatus() {
        return _getStatus(mHandle);
    }

    public String getName() {
        if (mName == null) {
            mName = _getName(mHandle);
        }
        return mName;
    }

    public QosNode getNext() {
        // A null neighbour is not cached, so at either end of the chain every call goes back to
        // native code.
        if (mNext == null) {
            mNext = _getNext(mHandle);
        }
        return mNext;
    }

    public QosNode getPrev() {
        if (mPrev == null) {
            mPrev = _getPrev(mHandle);
        }
        return mPrev;
    }

    private static final native int _getValue(long mHandle, int key);

    private static final native int _getType(long mHandle);

    private static final native int _getStatus(long mHandle);

    private static final native String _getName(long mHandle);

    private static final native QosNode _getNext(long mHandle);

    private static final native QosNode _getPrev(long mHandle);
}
