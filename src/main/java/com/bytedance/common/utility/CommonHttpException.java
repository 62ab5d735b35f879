package com.bytedance.common.utility;

/** An HTTP failure with the response status code (0 when no response came). */
public class CommonHttpException extends Exception {

    private final int mResponseCode;

    public CommonHttpException(int responseCode, String message) {
        super(message);
        mResponseCode = responseCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }
}
