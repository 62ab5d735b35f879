package com.ss.android.essay.base.event;

/** The unread counts the main screen last fetched, for the screens that show them. */
public class MessageCountEvent {
    public final int followCount;
    public final int messageCount;
    public final int friendCount;
    public final int groupMessageCount;
    public final boolean groupMessageFlag;

    public MessageCountEvent(int followCount, int messageCount, int friendCount, int groupMessageCount,
                             boolean groupMessageFlag) {
        this.followCount = followCount;
        this.messageCount = messageCount;
        this.friendCount = friendCount;
        this.groupMessageCount = groupMessageCount;
        this.groupMessageFlag = groupMessageFlag;
    }
}
