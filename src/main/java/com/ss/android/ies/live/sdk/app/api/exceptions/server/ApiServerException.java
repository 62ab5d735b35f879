/*
 * Adds two optional strings, a message and a prompt, to an error code. They are set after
 * construction through setters that return this, so calls can be chained, and both stay null until
 * set.
 */
package com.ss.android.ies.live.sdk.app.api.exceptions.server;

import com.ss.android.ies.live.sdk.app.api.exceptions.ApiException;

public class ApiServerException extends ApiException {
    private String mErrorMsg;
    private String mPrompt;
    public ApiServerException(int errorCode) {
        super(errorCode);
    }
    public ApiServerException setErrorMsg(String errorMsg) {
        mErrorMsg = errorMsg;
        return this;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public ApiServerException setPrompt(String prompt) {
        mPrompt = prompt;
        return this;
    }

    public String getPrompt() {
        return mPrompt;
    }
}
