/*
 * Carries one conversation's display data on top of ChatSession: id, title, image url, count,
 * timestamp, status and a silent flag, all public fields set in the constructor. Id, title and
 * count have no setters, so they change only through direct field writes.
 */
package com.ss.android.essay.module_im_baseui.bean;

import com.ss.android.chat.session.ChatSession;

public class ConversationItem extends ChatSession {
    public String id;
    public String title;
    public String url;
    public int count;
    public long timestamp;
    public int status;
    public boolean silent;

    /**
     * The cid argument is stored as id.
     */
    public ConversationItem(String cid, String title, String url, int count, long timestamp, int status, boolean silent) {
        this.id = cid;
        this.title = title;
        this.url = url;
        this.count = count;
        this.timestamp = timestamp;
        this.status = status;
        this.silent = silent;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCount() {
        return count;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Writes the silent field, the only setter for that flag.
     */
    public void setRead(boolean silent) {
        this.silent = silent;
    }
}
