/*
 * Message that pairs one of the WHAT_ codes with an optional payload object.
 */
package com.ss.android.ies.live.sdk.interact.data;

public class InteractEvent {
    public static final int WHAT_SHOW_WAITING_DIALOG = 0;
    public static final int WHAT_PLAYER_WANNA_APPLY = 1;
    public static final int WHAT_PLAYER_EXIT_ROOM = 2;
    public static final int WHAT_PAUSE_NORMAL_PLAY = 3;
    public static final int WHAT_BACK_TO_NORMAL = 4;
    public static final int WHAT_PLAYER_WANNA_LEAVE = 5;
    public static final int WHAT_ANCHOR_EXIT_ROOM = 6;
    public static final int WHAT_RANK_LIST = 7;
    public static final int WHAT_INTERACT_START_SUCCEED = 8;
    public static final int WHAT_PLAYER_NUMBER_CHANGED = 9;

    public int what;
    public Object object;

    /**
     * Leaves object null, so a receiver of an event built this way gets no payload.
     */
    public InteractEvent(int what) {
        this(what, null);
    }

    public InteractEvent(int what, Object object) {
        this.what = what;
        this.object = object;
    }
}
