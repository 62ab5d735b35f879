/*
 * Turns a comment browse response into a success flag, an error tip and a list holding one
 * CommentInfo per CommentItemStruct.
 */
package com.alvabex.feature.fantasy.model;

import com.alvabex.feature.fantasy.pb.CommentV1Brow;
import com.alvabex.feature.fantasy.pb.Common;

import java.util.ArrayList;
import java.util.List;

public class CommentBrowResult {
    public boolean isSuccess;
    public String errorTip;
    public List<CommentInfo> commentList;

    /**
     * Success means errNo is exactly 0. For a non-null response, commentList is always a fresh
     * list, empty when commentData is null or has no items. A null response changes nothing, so
     * commentList can still be null afterwards.
     */
    public void fromResponse(CommentV1Brow.comment_v1_brow_response r) {
        if (r != null) {
            isSuccess = r.errNo == 0;
            errorTip = r.errTips;
            commentList = new ArrayList<>();
            if (r.commentData != null && r.commentData.length > 0) {
                for (Common.CommentItemStruct item : r.commentData) {
                    CommentInfo info = new CommentInfo();
                    info.fromStruct(item);
                    commentList.add(info);
                }
            }
        }
    }

    /**
     * Unlike the zero checks elsewhere, an empty list still prints as "commentList=[]".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(", isSuccess=").append(this.isSuccess);
        if (this.errorTip != null) {
            sb.append(", errorTip=").append(this.errorTip);
        }
        if (this.commentList != null) {
            sb.append(", commentList=").append(this.commentList);
        }
        return sb.toString();
    }
}
