/*
 * Declares an adapter over a list of CommentItem rows bound to an Essay, EssayAd or SpipeItem,
 * with header count, footer, empty view, a has-more flag and a comment count. Callers fill it
 * through setComments, appendComments or replaceComments and read rows back by position with
 * getComment. It reports changes only through the nested listener interfaces, each installed by
 * its own setter, and follows the host's lifecycle through onPause and onResume.
 */
package com.ss.android.essay.mi_comment;

import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.image.ImageLoadOptions;
import com.ss.android.sdk.SpipeItem;
import com.ss.android.sdk.data.CommentItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface CommentListAdapter {

    /**
     * Receives both flags in one call, so a listener sees loading and empty state together rather
     * than in two steps.
     */
    interface StateChangeListener {
        void onStateChanged(boolean isLoading, boolean isEmpty);
    }

    void bindEssay(Essay essay);

    void bindEssayAd(EssayAd essayAd, List<? extends SpipeItem> list);

    HashMap<String, Object> getExtras();

    void onPause();

    void onResume();

    void setCommentActionListener(CommentActionListener listener);

    void setCommentCount(int count);

    void setCommentSelectListener(CommentSelectListener listener);

    void setCountChangeListener(CountChangeListener listener);

    void setEventListener(CommentEventListener listener);

    void setHasMore(boolean hasMore);

    void setImageLoader(ImageLoadOptions options);

    void setStateChangeListener(StateChangeListener listener);

    int getCommentCount();

    CommentItem getComment(int position);

    int getHeaderCount();

    boolean hasMore();

    void removeComment(int position);

    void setEmptyVisible(boolean visible);

    void setFooterVisible(boolean visible);

    void setLoadListener(LoadListener listener);

    /**
     * Three separate entry points take a comment list; which one an implementation treats as reset
     * or as addition is up to that implementation.
     */
    void setComments(List<CommentItem> list);

    void appendComments(List<CommentItem> list);

    void replaceComments(List<CommentItem> list);

    void bindSpipeItem(SpipeItem spipeItem);

    void notifyDataChanged();

    /**
     * Carries the Essay, the CommentItem, an int action type and an enabled flag in one call.
     */
    public interface CommentActionListener {
        void onCommentAction(Essay essay, CommentItem commentItem, int type, boolean enabled);
    }

    public interface CommentSelectListener {
        void onCommentSelected(CommentItem commentItem);
    }

    public interface CountChangeListener {
        void onCountChanged(int count);
    }

    /**
     * Two callbacks in one listener: onLoaded takes an ArrayList of comments, onRefresh takes
     * nothing.
     */
    public interface LoadListener {
        void onLoaded(ArrayList<CommentItem> arrayList);

        void onRefresh();
    }
}
