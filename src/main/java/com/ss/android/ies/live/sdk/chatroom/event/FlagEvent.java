/*
 * Event holding one boolean that the constructor sets; no setter changes it later.
 */
package com.ss.android.ies.live.sdk.chatroom.event;

public class FlagEvent {
    private boolean flag;

    public FlagEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
