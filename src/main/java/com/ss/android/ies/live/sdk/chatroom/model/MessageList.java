package com.ss.android.ies.live.sdk.chatroom.model;

import com.ss.android.ies.live.sdk.chatroom.model.message.BaseMessage;

import java.util.List;

/** One page of fetched room messages, the cursor of the next page and how long to wait for it. */
public class MessageList {
    public List<BaseMessage> list;
    public String cursor;
    public long fetchInterval;
}
