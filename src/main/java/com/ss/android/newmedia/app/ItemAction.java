package com.ss.android.newmedia.app;

/**
 * A user action on an item in the named form (e.g. "digg", "repin") with its extra data, stored
 * until the server has taken it.
 */
public class ItemAction {
    public long id;
    public String action;
    public long groupId;
    public long itemId;
    public int aggrType;
    public long timestamp;
    public String extra;
}
