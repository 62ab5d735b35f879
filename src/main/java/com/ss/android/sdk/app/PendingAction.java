package com.ss.android.sdk.app;

/**
 * A user action on an item (digg, bury, repin ...) that is stored until the server has taken it.
 */
public class PendingAction {
    public long id;
    public int action;
    public long groupId;
    public long itemId;
    public int aggrType;
    public int itemType;
    public long time;
}
