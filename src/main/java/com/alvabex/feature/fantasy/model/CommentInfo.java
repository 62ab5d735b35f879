/*
 * Holds one comment (its id, text, author and app id), either built locally from a name and text
 * or copied from a CommentItemStruct.
 */
package com.alvabex.feature.fantasy.model;

import com.alvabex.feature.fantasy.pb.Common;

public class CommentInfo {
    public long commentId;  //评论id
    public String content;  //评论内容
    public UserInfo2 userInfo;
    public int appId;   //app_id

    public CommentInfo() {

    }

    /**
     * Only content and the author's userName are set; commentId and appId stay 0.
     */
    public CommentInfo(String name, String content) {
        this.content = content;
        this.userInfo = new UserInfo2();
        this.userInfo.userName = name;
    }

    /**
     * userInfo is replaced by a new UserInfo2 even when the struct carries no user, so it is
     * non-null after any call with a non-null c. A null c changes nothing.
     */
    public void fromStruct(Common.CommentItemStruct c) {
        if (c != null) {
            commentId = c.commentId;
            content = c.content;
            userInfo = new UserInfo2();
            if (c.userInfo != null) {
                userInfo.copyFrom(c.userInfo);
            }
            appId = c.appId;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (this.commentId != 0) {
            sb.append(", commentId=").append(this.commentId);
        }
        if (this.content != null) {
            sb.append(", content=").append(this.content);
        }
        if (this.userInfo != null) {
            sb.append(", userInfo=").append(this.userInfo);
        }
        if (this.appId != 0) {
            sb.append(", appId=").append(this.appId);
        }
        return sb.toString();
    }
}
