/*
 * Checked exception that carries only an integer error code, read back through getErrorCode; no
 * message or cause is set.
 */
package com.ss.android.chat.sdk.idl;

import com.meituan.robust.ChangeQuickRedirect;

public class CoderException extends Exception {

    public static ChangeQuickRedirect changeQuickRedirect;

    private final int mErrorCode;

    public CoderException(int errorCode) {
        super();
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
