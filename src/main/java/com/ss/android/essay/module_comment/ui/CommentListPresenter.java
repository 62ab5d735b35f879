/*
 * Loads and holds the comments of one comment thread, identified by itemId, and pushes them into a
 * CommentDialogHost. loadMore starts a CommentLoadThread for a page of 20 from the current offset.
 * Its results come back as messages through the WeakHandler to handleMsg, which drops any reply
 * whose requestId or itemId no longer match. A successful page is merged into four ItemCallback
 * lists and handed to the comment list view along with the footer state, while failures and
 * end-of-list pick other footers. onCommentDeleted removes a comment locally, refreshes the view
 * and starts a DeleteReplyThread.
 */
package com.ss.android.essay.module_comment.ui;

import android.content.Context;
import android.os.Message;

import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.essay.mi_comment.feed.CommentMerger;
import com.ss.android.essay.mi_detail.DetailModuleService;
import com.ss.android.essay.module_comment.model.CommentData;
import com.ss.android.essay.module_comment.network.CommentLoadThread;
import com.ss.android.essay.module_comment.network.DeleteReplyThread;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.sdk.SpipeItem;
import com.ss.android.sdk.app.ItemCallback;
import com.ss.android.sdk.data.CommentItem;

import java.util.List;
import java.util.Random;

public class CommentListPresenter implements WeakHandler.IHandler {
    public static ChangeQuickRedirect changeQuickRedirect;
    private CommentCallback listener;
    /**
     * True while a page request is in flight; loadMore refuses to start another, and the matching
     * result messages clear it.
     */
    private boolean loading;
    private long groupId;
    private Essay essay;
    /**
     * Delivers results back to handleMsg, both from CommentLoadThread and from the updateList call
     * in fetchEssayIfNeeded.
     */
    WeakHandler handler = new WeakHandler(this);
    /**
     * Set from outside, this flag gates only the empty-state view in onLoadSuccess; paging is
     * gated by commentList.hasMore instead.
     */
    private boolean hasMore = true;
    private ItemCallback commentList;
    private Context context;
    private ItemCallback featuredComments;
    private long itemId;
    private long[] excludeIds;
    private ItemCallback pinnedComments;
    /**
     * Tags each request. It starts at a random value and loadMore bumps it, so any reply tagged
     * with an older value fails the checks in handleMsg and is dropped; after requests 7 and 8, a
     * late reply for 7 is ignored.
     */
    private int requestId;
    private ItemCallback replyComments;
    private CommentDialogHost view;

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setListener(CommentCallback listener) {
        this.listener = listener;
    }

    public CommentListPresenter(Context context, CommentDialogHost view, long itemId, long[] excludeIds) {
        this.context = context;
        this.view = view;
        this.featuredComments = new ItemCallback();
        this.commentList = new ItemCallback();
        // A new thread has its first page to load.
        this.commentList.hasMore = true;
        this.pinnedComments = new ItemCallback();
        this.replyComments = new ItemCallback();
        this.itemId = itemId;
        this.excludeIds = excludeIds;
        this.requestId = new Random(System.currentTimeMillis()).nextInt();
    }

    /**
     * Returns the live list, not a copy, so the caller sees later merges and removals.
     */
    public List<CommentItem> getPinnedComments() {
        return this.pinnedComments.items;
    }

    public List<CommentItem> getFeaturedComments() {
        return this.featuredComments.items;
    }

    public List<CommentItem> getCommentList() {
        return this.commentList.items;
    }

    public List<CommentItem> getReplyComments() {
        return this.replyComments.items;
    }

    public void setEssay(Essay essay) {
        this.essay = essay;
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg},this,changeQuickRedirect,false,6222,new Class[]{Message.class},Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{msg},this,changeQuickRedirect,false,6222,new Class[]{Message.class},Void.TYPE);
        }else {
            switch (msg.what) {
                case 1003:
                    CommentData item = (CommentData) msg.obj;
                    // Only a finished, non-aborted reply for the current request and thread counts
                    // as a success; other replies return without touching loading.
                    if (item.loaded && !item.aborted && item.requestId == this.requestId && item.commentId == this.itemId) {
                        this.loading = false;
                        onLoadSuccess(item);
                        return;
                    }
                    return;
                case 1004:
                    CommentData data = (CommentData) msg.obj;
                    // Failures need only the matching request and thread, so even an aborted reply
                    // reaches the error footer.
                    if (data.requestId == this.requestId && data.commentId == this.itemId) {
                        this.loading = false;
                        updateFooterForType(data);
                        return;
                    }
                    return;
                case 1071:
                    CommentData query = (CommentData) msg.obj;
                    // Ends paging for the thread when the reply is not aborted and matches the
                    // current request.
                    if (!query.aborted && query.requestId == this.requestId && query.commentId == this.itemId) {
                        this.loading = false;
                        onLoadFinished(query);
                        return;
                    }
                    return;
                case 10006:
                    // Carries a FeedItem whose essay is stored, so fetchEssayIfNeeded will not
                    // look it up again, and then bound to the list view.
                    if (msg.obj instanceof FeedItem) {
                        this.essay = ((FeedItem) msg.obj).essay;
                        if (this.view != null) {
                            this.view.getCommentListView().bindSpipeItem((SpipeItem) this.essay);
                            return;
                        }
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Chooses the footer from errorCode: 12 shows no connection, 14 a timeout, 15 a network error,
     * and every other code a generic load error. Nothing is shown when there is no view.
     */
    private void updateFooterForType(CommentData item) {
        if (PatchProxy.isSupport(new Object[]{item},this,changeQuickRedirect,false,6223,new Class[]{CommentData.class},Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{item},this,changeQuickRedirect,false,6223,new Class[]{CommentData.class},Void.TYPE);
        }else {
            switch (item.errorCode) {
                case 12:
                    if (this.view != null) {
                        this.view.getImeLayout().showNoConnection();
                        return;
                    }
                    return;
                case 14:
                    if (this.view != null) {
                        this.view.getImeLayout().showNetworkTimeout();
                        return;
                    }
                    return;
                case 15:
                    if (this.view != null) {
                        this.view.getImeLayout().showNetworkError();
                        return;
                    }
                    return;
                default:
                    if (this.view != null) {
                        this.view.getImeLayout().showLoadError();
                        return;
                    }
                    return;
            }
        }
    }

    /**
     * Marks the list as having no further pages, so loadMore stops, and shows the input hint and
     * the no-more footer.
     */
    private void onLoadFinished(CommentData data) {
        if (PatchProxy.isSupport(new Object[]{data},this,changeQuickRedirect,false,6224,new Class[]{CommentData.class},Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{data},this,changeQuickRedirect,false,6224,new Class[]{CommentData.class},Void.TYPE);
        }else if (data.requestId == this.requestId && data.commentId == this.itemId) {
            this.commentList.hasMore = false;
            if (this.view != null) {
                this.view.setHintVisible(true);
                this.view.getImeLayout().showNoMore();
            }
        }
    }

    /**
     * Applies one page. Only the first page (offset 0) replaces the pinned list and merges the
     * stick and hot items, while every page appends its data items to commentList. Afterwards all
     * four lists go to the list view, the footer follows hasMore, and the count comes from the
     * reply's totalCount.
     */
    private void onLoadSuccess(CommentData data) {
        if (PatchProxy.isSupport(new Object[]{data},this,changeQuickRedirect,false,6225,new Class[]{CommentData.class},Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{data},this,changeQuickRedirect,false,6225,new Class[]{CommentData.class},Void.TYPE);
        }else if (data.requestId == this.requestId && data.commentId == this.itemId) {
            if (data.offset == 0) {
                if (data.detailCallback != null) {
                    this.pinnedComments.clear();
                    this.pinnedComments.items.addAll(data.detailCallback.items);
                    // A pinned list of exactly one item asks the listener to dismiss; the listener
                    // is then dropped, so this fires once until setListener is called again.
                    if (this.pinnedComments.items.size() == 1) {
                        if (this.listener != null) {
                            this.listener.onDismissRequested();
                            this.listener = null;
                        }
                    }
                }
                if (data.stickCallback != null) {
                    // Whatever mergeCommentItems returns for the held list and the new items is
                    // appended to the held list.
                    this.replyComments.items.addAll(CommentMerger.mergeCommentItems(this.replyComments.items, data.stickCallback.items));
                }
                if (data.hotCallback != null) {
                    this.featuredComments.items.addAll(CommentMerger.mergeCommentItems(this.featuredComments.items, data.hotCallback.items));
                }
                if (data.detailCallback != null && !CollectionUtils.isEmpty(data.detailCallback.items)) {
                    // The group of the first pinned comment is kept and used to fetch the essay if
                    // none is set yet.
                    this.groupId = data.detailCallback.items.get(0).mGroupId;
                    fetchEssayIfNeeded(this.groupId);
                }
            }
            this.commentList.items.addAll(CommentMerger.mergeCommentItems(this.commentList.items, data.dataCallback.items));
            // The response decides whether loadMore may fetch again.
            this.commentList.hasMore = data.dataCallback.hasMore;
            if (this.commentList.hasMore) {
                if (this.view != null) {
                    this.view.getImeLayout().showLoadMore();
                }
            } else if (this.view != null) {
                this.view.getImeLayout().showNoMore();
            }
            // When all three visible lists are empty, the empty state shows, but only while the
            // outer hasMore flag is true.
            if (this.replyComments.items.size() + this.commentList.items.size() + this.featuredComments.items.size() == 0) {
                if (this.view != null && this.hasMore) {
                    this.view.getImeLayout().showEmpty();
                }
            }
            view.getCommentListView().setComments(this.commentList.items);
            view.getCommentListView().setFeaturedComments(this.featuredComments.items);
            // The thread's own comment heads the list, the replies pinned for it come next.
            view.getCommentListView().setComments2(this.pinnedComments.items);
            view.getCommentListView().setPinnedComments(this.replyComments.items);
            if (this.view != null) {
                this.view.getCommentListView().setCommentCount(data.totalCount);
                this.view.getCommentListView().notifyDataSetChanged();
                if (this.pinnedComments.items.size() >= 1) {
                    // Only when at least one pinned comment exists does the first one's user name
                    // go to setDraftText.
                    this.view.setDraftText(this.pinnedComments.items.get(0).mUserName);
                }
            }
        }
    }

    /**
     * Removes the comment locally first, so the list updates at once, then starts a
     * DeleteReplyThread for the server side; nothing here waits for or checks that thread's
     * outcome. Only ids above zero are handled.
     */
    public void onCommentDeleted(long groupId, long commentId) {
        if (PatchProxy.isSupport(new Object[]{new Long(groupId), new Long(commentId)}, this, changeQuickRedirect, false, 6226, new Class[]{Long.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(groupId), new Long(commentId)}, this, changeQuickRedirect, false, 6226, new Class[]{Long.TYPE, Long.TYPE}, Void.TYPE);
        } else if (commentId > 0 && commentId > 0) {
            // replyComments is always searched, while commentList is searched only when the id was
            // not found among featured comments.
            this.replyComments.remove(commentId);
            boolean removedFeatured = this.featuredComments.remove(commentId);
            this.view.getCommentListView().setFeaturedComments(this.featuredComments.items);
            if (!removedFeatured) {
                boolean removedComment = this.commentList.remove(commentId);
                this.view.getCommentListView().setComments(this.commentList.items);
                if (removedComment && this.view != null) {
                    // The count shown drops by one only when commentList held the comment, so a
                    // count of 10 becomes 9; removals from the featured or reply lists leave it as
                    // it is.
                    int reloadItemPos = this.view.getCommentListView().getCommentCount();
                    this.view.getCommentListView().setCommentCount(reloadItemPos - 1);
                }
            }
            if (this.replyComments.items.size() + this.commentList.items.size() + this.featuredComments.items.size() == 0) {
                if (this.view != null) {
                    this.view.getImeLayout().showEmpty();
                }
            }
            // Passes the id to the app-wide comment delete listeners held by BaseAppData.
            BaseAppData.inst().notifyCommentDeleteListeners(commentId);
            this.view.getCommentListView().notifyDataSetChanged();
            new DeleteReplyThread(this.context, null, groupId, commentId).start();
        }
    }

    public void loadMore() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6227, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6227, new Class[0], Void.TYPE);
        } else if (!this.loading && this.commentList.hasMore) {
            // The offset is the number of comments already held, so with 40 loaded the next
            // request asks for 20 starting at 40. At offset 0 the reply, comment and featured
            // lists are cleared for a fresh first page; the pinned list is kept and is replaced
            // only when that first page arrives.
            int offset = this.commentList.items.size();
            if (offset == 0) {
                this.replyComments.clear();
                this.commentList.clear();
                this.featuredComments.clear();
            }
            this.loading = true;
            // Bumped before the request, so any earlier reply still on its way fails the requestId
            // check.
            this.requestId++;
            if (this.view != null) {
                this.view.getImeLayout().showLoading();
            }
            // The loader is told whether the pinned list is still empty.
            boolean pinnedEmpty = CollectionUtils.isEmpty(this.pinnedComments.items);
            CommentLoadThread thread = new CommentLoadThread(this.context, this.handler, new CommentData(this.requestId, this.itemId, pinnedEmpty, this.excludeIds, offset, 20));
            thread.start();
        }
    }

    /**
     * Looks up the essay only when none is set and the group id is positive; if no
     * DetailModuleService is found, the lookup is skipped.
     */
    private void fetchEssayIfNeeded(long groupId) {
        if (PatchProxy.isSupport(new Object[]{new Long(groupId)},this,changeQuickRedirect,false,6228,new Class[]{Long.TYPE},Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{new Long(groupId)},this,changeQuickRedirect,false,6228,new Class[]{Long.TYPE},Void.TYPE);
        }else if (this.essay == null && groupId > 0) {
            DetailModuleService service = com.bytedance.ies.sm.ServiceLocator.getService(DetailModuleService.class);
            if (service != null) {
                service.getViewFactory().updateList(handler, groupId, false);
            }
        }
    }
}
