package com.ss.android.essay.base.pm.event;

/**
 * What a load asked for. action: 1 history of a conversation, 2 poll for new messages, 3 an
 * older page, 4 send, 5 the session list.
 */
public class MessageRequest {
    public static final int ACTION_HISTORY = 1;
    public static final int ACTION_SYNC = 2;
    public static final int ACTION_LOAD_MORE = 3;
    public static final int ACTION_SEND = 4;
    public static final int ACTION_SESSIONS = 5;

    public int action = ACTION_SYNC;
    /** The sync cursor: -1 before the first sync. */
    public long cursor = -1;
    public long conversationId;
    /** For ACTION_LOAD_MORE: messages older than this id. */
    public long beforeId;
}
