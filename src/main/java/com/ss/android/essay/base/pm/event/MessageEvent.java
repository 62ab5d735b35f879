package com.ss.android.essay.base.pm.event;

import com.ss.android.essay.base.pm.model.PrivateMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to a MessageRequest. status 0 is success; type 0 means conversations or messages
 * changed, 1 an unread count.
 */
public class MessageEvent {
    public int type;
    public int status;
    public String errorMsg;
    public MessageRequest request;
    public boolean hasMore;
    public List<PrivateMessage> messages = new ArrayList<>();
}
