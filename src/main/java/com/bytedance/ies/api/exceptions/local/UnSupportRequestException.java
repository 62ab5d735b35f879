/*
 * Local exception with the fixed error code -6 and no cause.
 */
package com.bytedance.ies.api.exceptions.local;

public class UnSupportRequestException extends ApiLocalException {

    public UnSupportRequestException() {
        super(-6);
    }
}
