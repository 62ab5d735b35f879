/*
 * Message-list request, built on GetMessagesRequest with command code 14.
 */
package com.ss.android.chat.sdk.idl.msglist;

import com.ss.android.chat.sdk.idl.messages.GetMessagesRequest;

public class MsgListRequest extends GetMessagesRequest {

    public MsgListRequest() {
        super(14);
    }
}
