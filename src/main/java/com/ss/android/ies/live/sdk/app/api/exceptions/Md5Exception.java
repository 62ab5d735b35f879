/*
 * Checked exception carrying a message string and an integer code, both set once in the
 * constructor and read back through getters; the message is kept in its own field, not passed to
 * the Exception superclass.
 */
package com.ss.android.ies.live.sdk.app.api.exceptions;

import com.meituan.robust.ChangeQuickRedirect;

/**
 *
 * MD5 异常.
 */
public class Md5Exception extends Exception {

    public static ChangeQuickRedirect changeQuickRedirect;
    private String errorMsg;
	private int errorCode;

	public String getErrorMsg() {
		return errorMsg;
	}

	public Md5Exception(String errorMsg, int errorCode) {
		this.errorMsg = errorMsg;
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

}
