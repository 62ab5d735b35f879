package com.ss.android.essay.base.profile.comment;

import com.ss.android.sdk.data.CommentItem;

/**
 * A comment the user is posting, shown at once in their own comment list ("fake" until the post
 * goes through): the comment, when, by whom, and the post it belongs to (its category, its
 * summary and extra as the comment queue keeps them).
 */
public class CommentModel {
    public CommentItem item;
    public long publishTime;
    public long userId;
    public String userName;
    public String avatarUrl;
    public boolean isProUser;
    public String categoryName;
    public String groupInfo;
    public String groupExtra;
    /** True while it stands for a comment not yet confirmed by the server. */
    public boolean isFake;
}
