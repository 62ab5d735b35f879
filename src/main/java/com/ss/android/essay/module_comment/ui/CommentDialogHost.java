/*
 * Contract for a host that takes draft text and hint visibility and exposes its LoadStateView and
 * comment list adapter.
 */
package com.ss.android.essay.module_comment.ui;

import com.ss.android.essay.baseview.feed.widget.LoadStateView;
import com.ss.android.essay.module_comment.adapter.CommentDetailAdapter;

public interface CommentDialogHost {

    public void setDraftText(String str);

    public void setHintVisible(boolean visible);

    public LoadStateView getImeLayout();

    public CommentDetailAdapter getCommentListView();
}
