/*
 * Base for protocol messages, holding a command number fixed at construction and a sequence id
 * that stays 0 until setSequenceId is called.
 */
package com.ss.android.chat.sdk.idl.message;

public abstract class BaseMessage2 {
    protected long sequenceId;
    protected int cmd;

    public BaseMessage2(int cmd) {
        this.cmd = cmd;
    }

    public int getCmd() {
        return cmd;
    }

    public long getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(long sequenceId) {
        this.sequenceId = sequenceId;
    }
}
