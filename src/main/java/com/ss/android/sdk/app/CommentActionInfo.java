/*
 * Holds the result of one comment action and is passed as the obj of CommentActionThread's
 * messages.
 */
package com.ss.android.sdk.app;

import com.ss.android.sdk.data.CommentItem;

import java.lang.ref.WeakReference;

public class CommentActionInfo {
    public final String action;
    public final long commentId;
    /**
     * A weak reference, so keeping this result does not keep the comment alive; it may be null by
     * the time the result is read.
     */
    public final WeakReference<CommentItem> commentRef;
    public boolean succeeded;
    public String actionExist;

    public int errorCode;
    /**
     * These counts stay -1 unless the server reported them.
     */
    public int diggCount = -1;
    public int buryCount = -1;
    public int userDigg = -1;
    public int userBury = -1;

    CommentActionInfo(String action, long commentId, WeakReference<CommentItem> commentRef){
        this.action = action;
        this.commentId = commentId;
        this.commentRef = commentRef;
    }
}
