/*
 * Declares what a comment list controller offers: wiring a CommentListAdapter with a context,
 * LoadStateView and CommentEventListener, exposing three ItemCallback configurations, the current
 * SpipeItem and position, and reacting to posted, removed or updated comments and to loading
 * state. CommentModuleService.createController builds one from a CommentHost.
 */
package com.ss.android.essay.mi_comment;

import android.content.Context;

import com.ss.android.essay.baseview.feed.widget.LoadStateView;
import com.ss.android.sdk.SpipeItem;
import com.ss.android.sdk.app.ItemCallback;
import com.ss.android.sdk.data.CommentItem;

public interface CommentController {


    void bindAdapter(CommentListAdapter commentListAdapter, String comment, boolean isPinned);

    void initWithAdapter(CommentListAdapter commentAdapter, int itemCount, Context context, LoadStateView feedView, CommentEventListener eventListener);

    ItemCallback getCommentSettings();

    ItemCallback getSecondaryConfig();

    ItemCallback getTertiaryConfig();

    int getPosition();

    SpipeItem getSpipeItem();

    boolean isSubcommentMode();

    void onCommentPosted(SpipeItem spipeItem, boolean isPinned, long groupId, long userId, CommentItem selectedComment);

    void removeCommentById(long commentId);

    void setAdapter(CommentListAdapter adapter);

    void setLoading(boolean isLoading);

    /**
     * Takes the same loading and empty pair that CommentListAdapter.StateChangeListener receives.
     */
    void setLoadingState(boolean isLoading, boolean isEmpty);

    void updateCommentAt(int position, boolean isPinned);
}
