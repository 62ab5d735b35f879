/*
 * Holds the outcome of a comment request: update copies the error number and tip from the response
 * and converts its comment item through CommentInfo.fromStruct, and hasError and toString read
 * these fields.
 */
package com.alvabex.feature.fantasy.model;

import com.alvabex.feature.fantasy.pb.ClientV1Comment;

public class CommentResult {
    public int errorNo = 0;
    public String errTips;
    public CommentInfo comment;

    public void update(ClientV1Comment.client_v1_comment_response response) {
        if (response != null) {
            errorNo = response.errNo;
            errTips = response.errTips;
            // A new CommentInfo is made for every non-null response, even one without a comment
            // item, so comment is then non-null but left unfilled.
            comment = new CommentInfo();
            if (response.commentItem != null) {
                comment.fromStruct(response.commentItem);
            }
        }
    }

    public boolean hasError() {
        return errorNo != 0;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        if (errorNo != 0) {
            builder.append(", errorNo=").append(errorNo);
        }

        if (errTips != null) {
            builder.append(", errorTip=").append(errTips);
        }

        if (comment != null) {
            builder.append(", mComment=").append(comment);
        }

        return builder.toString();
    }
}
