/*
 * Callback for clicks on a comment or on a user, each given the SpipeItem concerned.
 */
package com.ss.android.essay.mi_comment;

import com.ss.android.sdk.SpipeItem;
import com.ss.android.sdk.data.CommentItem;

public interface CommentEventListener {

    void onCommentClicked(SpipeItem spipeItem, CommentItem commentItem);

    void onUserClicked(SpipeItem spipeItem);

}
