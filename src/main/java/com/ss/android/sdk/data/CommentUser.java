package com.ss.android.sdk.data;

import java.io.Serializable;

/**
 * The author of a comment, with whether the viewer blocks the author and is blocked by them.
 */
public class CommentUser implements Serializable {
    public final long userId;
    private boolean blocked;
    private boolean blocking;

    public CommentUser(long userId) {
        this.userId = userId;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isBlocking() {
        return blocking;
    }

    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }
}
