package com.ss.android.essay.module_comment.model;

import com.ss.android.sdk.app.ItemCallback;

/**
 * One page request of a comment thread (the replies of commentId) and, once CommentLoadThread
 * ran, its answer. With needDetail the head comment is fetched first into detailCallback; the
 * page brings the pinned replies (stickCallback, asked for by stickIds on the first page), the
 * hot replies (hotCallback) and the plain replies (dataCallback).
 */
public class CommentData {
    /** Tells the answers of an older request apart from the current one. */
    public int requestId;
    public long commentId;
    public boolean needDetail;
    public long[] stickIds;
    public int offset;
    public int count;

    public boolean loaded;
    /** Set by whoever drops the request before its answer is used. */
    public boolean aborted;
    public int errorCode;
    public String url;
    public int totalCount;
    public ItemCallback detailCallback;
    public ItemCallback stickCallback;
    public ItemCallback dataCallback;
    public ItemCallback hotCallback;

    public CommentData(int requestId, long commentId, boolean needDetail, long[] stickIds, int offset, int count) {
        this.requestId = requestId;
        this.commentId = commentId;
        this.needDetail = needDetail;
        this.stickIds = stickIds;
        this.offset = offset;
        this.count = count;
    }
}
