package com.ss.aivsp;

/**
 * About the Message information for services and errors in AIVSP
 */
public class AVCoreMsg {

    private int mError;
    private int mValue;

    /**
     * Package-private, so only this package creates messages. Both values are fixed after
     * construction.
     */
    AVCoreMsg(int error, int value) {
        mError = error;
        mValue = value;
    }

    /**
     * Get the id of this message
     */
    public int getError() {
        return mError;
    }

    /**
     * Get the extra information
     */
    public int getValue() {
        return mValue;
    }
}
