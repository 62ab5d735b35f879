/*
 * Declares what a comment controller gets from the screen hosting it: context, feed view, adapter,
 * event listener and list view, plus calls to find, resolve and scroll to a comment and to switch
 * refreshing, interactivity and selection. CommentModuleService.createController takes one.
 */
package com.ss.android.essay.mi_comment;

import android.content.Context;
import android.widget.ListView;

import com.ss.android.essay.baseview.feed.widget.LoadStateView;
import com.ss.android.sdk.data.CommentItem;

public interface CommentHost {

    Context getContext();

    LoadStateView getFeedView();

    CommentListAdapter getAdapter();

    CommentEventListener getEventListener();

    ListView getListView();

    boolean hasComments();

    int indexOfComment(CommentItem commentItem);

    void scrollToComment(CommentItem commentItem);

    void setInteractive(boolean interactive);

    void setRefreshing(boolean refreshing);

    void setSelectedPosition(int position);

    CommentItem resolveComment(CommentItem commentItem);
}
