/*
 * Response of code 17 with no fields beyond ResponseBase's.
 */
package com.ss.android.chat.sdk.idl.simple;

import com.ss.android.chat.sdk.idl.response.ResponseBase;

public class SimpleCommand extends ResponseBase {
    public SimpleCommand() {
        super(17);
    }
}
