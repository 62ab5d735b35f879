/*
 * Base for failures detected on the client side, such as empty or malformed responses, as opposed
 * to server-reported errors.
 */
package com.bytedance.ies.api.exceptions.local;

import com.bytedance.ies.api.exceptions.ApiException;

public class ApiLocalException extends ApiException {

    public ApiLocalException(int errorCode) {
        super(errorCode);
    }

    public ApiLocalException(int errorCode, Throwable ex) {
        super(errorCode, ex);
    }
}
