/*
 * Declares a comment manager that queues CommentRecord entries, removes comments by CommentDetail
 * or CommentItem, maps a CommentDetail back to its CommentRecord and builds CommentListAdapter
 * instances. It also reports style type and GIF visibility. Two listener kinds, one for comments
 * and one for subcomments, are registered and unregistered separately.
 */
package com.ss.android.essay.mi_comment;

import android.content.Context;

import com.ss.android.essay.mi_comment.data.CommentDetail;
import com.ss.android.essay.mi_comment.data.CommentRecord;
import com.ss.android.sdk.data.CommentItem;

import java.util.List;

public interface CommentManager2 {


    /**
     * Both nested listeners declare the same three methods but are distinct types, so an object
     * receives only the kinds it implements and registers.
     */
    interface ChangeListener {

        void onItemAdded(CommentDetail commentDetail);

        void onItemsUpdated(List<CommentDetail> list, boolean isDescending);

        void onInvalidated();
    }

    interface SubcommentChangeListener {

        void onItemAdded(CommentDetail commentDetail);

        void onItemsUpdated(List<CommentDetail> list, boolean isDescending);

        void onInvalidated();
    }

    CommentListAdapter getCommentAdapter2(Context context, boolean needPosition, CommentEventListener listener);

    int getCommentStyleType();

    boolean getGifVisibleState();

    void queue(CommentRecord commentRecord);

    void remove(CommentDetail commentDetail);

    void registerChangeListener(ChangeListener listener);

    void registerSubcommentChangeListener(SubcommentChangeListener listener);

    void remove(CommentItem commentItem);

    CommentRecord getBean(CommentDetail commentDetail);

    void unregisterChangeListener(ChangeListener listener);

    void unregisterSubcommentChangeListener(SubcommentChangeListener listener);
}
