/*
 * Mutable holder for one group's summary, the unit that GroupListDao reads and writes and that
 * GroupManager keeps per group id; it has only getters and setters.
 */
package com.ss.android.chat.sdk.model;

public class GroupInfo {

    /**
     * Set only by the constructor or setGroupId, with no null check; GroupListDao binds it with
     * bindString, which rejects null.
     */
    private String groupId;
    private int type = 0;
    private int status = 0;
    private long uid = 0;
    private long lastMsgId = 0;
    /**
     * Strings start as "" and numbers as 0, so a GroupInfo built with only an id can still be
     * bound column by column when written.
     */
    private String lastContent = "";
    private long lastMsgTime = 0;
    private int lastMsgType = 0;
    private String ext = "";

    public GroupInfo(String groupId){
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getLastMsgId() {
        return lastMsgId;
    }

    public void setLastMsgId(long lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public String getLastContent() {
        return lastContent;
    }

    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public int getLastMsgType() {
        return lastMsgType;
    }

    public void setLastMsgType(int lastMsgType) {
        this.lastMsgType = lastMsgType;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
