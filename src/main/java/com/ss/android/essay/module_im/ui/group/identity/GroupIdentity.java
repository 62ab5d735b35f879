/*
 * Holds a group id and an int type, set once by the constructor and only read afterwards, with no
 * setters.
 */
package com.ss.android.essay.module_im.ui.group.identity;

public class GroupIdentity {
    private int type;
    private long groupId;

    public GroupIdentity(long groupId, int type) {
        this.type = type;
        this.groupId = groupId;
    }

    public int getType() {
        return type;
    }

    public long getGroupId() {
        return groupId;
    }
}
