/*
 * Server-reported failure whose error code is the response's status_code. Message, prompt and
 * alert come from the data object and are set through chained setters that return this.
 */
package com.bytedance.ies.api.exceptions.server;

import com.bytedance.ies.api.exceptions.ApiException;

public class ApiServerException extends ApiException {

    /**
     * Null until set; ApiRequest sets all three, defaulting each to an empty string.
     */
    private String mErrorMsg;
    private String mPrompt;
    private String mAlert;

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

    public String getAlert() {
        return mAlert;
    }

    public ApiServerException setAlert(String alter) {
        mAlert = alter;
        return this;
    }
}
