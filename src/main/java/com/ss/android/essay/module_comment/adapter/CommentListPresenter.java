/*
 * Drives the comment list of one feed item: it requests pages of comments and an ad, filters the
 * replies that come back through a WeakHandler, and pushes three lists (hot, pinned and regular
 * comments) into the host's adapter. onCommentPosted must run first, since it sets the item and
 * request id that every later reply is checked against. updateCommentAt sends each request;
 * handleMsg accepts only replies whose category equals the current requestId and whose item id
 * matches, then routes errors to dispatchAction and data to onCommentsLoaded. The presenter owns
 * the three ItemCallback lists and hands the same list objects to the adapter, so clearing or
 * appending here changes what the adapter holds.
 */
package com.ss.android.essay.module_comment.adapter;

import android.content.Context;
import android.location.Address;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.bytedance.ies.sm.ServiceLocator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.location.LocationProvider;
import com.ss.android.essay.baseview.feed.widget.LoadStateView;
import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.essay.mi_comment.CommentController;
import com.ss.android.essay.mi_comment.CommentEventListener;
import com.ss.android.essay.mi_comment.CommentHost;
import com.ss.android.essay.mi_comment.CommentListAdapter;
import com.ss.android.essay.mi_comment.CommentModuleService;
import com.ss.android.essay.mi_comment.feed.CommentMerger;
import com.ss.android.essay.mi_detail.DetailModuleService;
import com.ss.android.essay.module_comment.utils.AppLogHelper;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.sdk.EssayMonitor;
import com.ss.android.sdk.SpipeItem;
import com.ss.android.sdk.app.ItemCallback;
import com.ss.android.sdk.data.CommentItem;
import com.ss.android.sdk.data.ItemHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentListPresenter implements WeakHandler.HandlerCallback, CommentController {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Replies from the comment and detail services arrive here as Messages and are dispatched to
     * handleMsg on this object.
     */
    WeakHandler handler = new WeakHandler(this);

    //callback host
    CommentHost callback;

    //current item
    SpipeItem item;

    //holder queue
    ItemCallback hotList;
    /**
     * Together with hotList and commentList, holds one section of the list; onCommentPosted resets
     * all three together, and so does updateCommentAt when it starts a first page.
     */
    ItemCallback pinnedList;
    ItemCallback commentList;
    /**
     * True from the moment updateCommentAt sends a request until an accepted reply clears it;
     * while set, further updateCommentAt calls return without requesting.
     */
    boolean loading;
    private boolean forceRefresh;
    private boolean fromNotification;
    /**
     * Set through setLoading; when false, updateCommentAt skips the detail-service request and
     * clears the ad instead.
     */
    private boolean useCache = true;

    /**
     * Zero means no start time is pending; reportDetailShowDuration resets it to zero after
     * reporting once.
     */
    private long pageShowTime;  // for monitor detail show duration

    //flags for list config
    private int commentStyleType = 1;
    /**
     * Set from updateCommentAt's onlyMore flag and from the adapter's state listener; with style 0
     * it decides whether only commentList is shown.
     */
    private boolean showAllComments = false;

    private int sourceType;
    /**
     * Tag for the request in flight; replies carrying any other value in their category are
     * ignored, so stale pages from an earlier request cannot land in the lists.
     */
    private int requestId;

    //intent request
    CommentItem focusComment;
    /**
     * Comment to scroll to once the first accepted page has been applied; cleared after that
     * single use.
     */
    CommentItem pendingComment;
    boolean needScrollToHeader;
    long groupId;
    long itemId;

    /**
     * The host supplies the adapter, feed view, list view and context used throughout; sourceType
     * is compared with 52 in updateCommentAt to decide whether the ad request is made.
     */
    public CommentListPresenter(CommentHost host, int sourceType) {
        this.callback = host;
        this.sourceType = sourceType;
        hotList = new ItemCallback();
        pinnedList = new ItemCallback();
        commentList = new ItemCallback();
    }

    /**
     * Starts a fresh session for an item: stores the scroll targets, clears loading so the next
     * updateCommentAt can send, and empties all three lists.
     */
    @Override
    public void onCommentPosted(SpipeItem item, boolean needScrollToHeader, long groupId, long itemId,
                                CommentItem pendingComment) {
        // When PatchProxy reports a replacement for this method, the call is forwarded to it and
        // the body below is skipped; the same guard opens every method in this file.
        if (PatchProxy.isSupport(new Object[]{item, new Byte(needScrollToHeader ? (byte) 1 : (byte) 0), groupId, itemId, pendingComment}, this, changeQuickRedirect, false, 6357, new Class[]{SpipeItem.class, Boolean.TYPE, Long.TYPE, Long.TYPE, CommentItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item, new Byte(needScrollToHeader ? (byte) 1 : (byte) 0), groupId, itemId, pendingComment}, this, changeQuickRedirect, false, 6357, new Class[]{SpipeItem.class, Boolean.TYPE, Long.TYPE, Long.TYPE, CommentItem.class}, Void.TYPE);
            return;
        }
        this.item = item;
        this.needScrollToHeader = needScrollToHeader;
        this.groupId = groupId;
        this.itemId = itemId;
        this.pendingComment = pendingComment;
        this.loading = false;
        // A time-seeded random start makes a reply left over from an earlier session unlikely to
        // carry a matching id, because updateCommentAt only increments from here.
        this.requestId = new Random(System.currentTimeMillis()).nextInt();
        this.commentList.reset();
        this.pinnedList.reset();
        this.hotList.reset();
    }

    /**
     * Message 1004 is the error path; 1003, 1066 and 1067 all carry comment data. Any other code
     * is ignored.
     */
    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 6358, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 6358, new Class[]{Message.class}, Void.TYPE);
            return;
        }
        switch (msg.what) {
            case 1004: {
                ItemHolder holder = (ItemHolder) msg.obj;
                // Only an error for the current request and item clears loading and updates the
                // feed view.
                if (holder.category == requestId && holder.item.mItemId == item.mItemId) {
                    loading = false;
                    dispatchAction(holder);
                }
                break;
            }
            case 1003:
            case 1066:
            case 1067: {
                ItemHolder holder = (ItemHolder) msg.obj;
                // A data reply is applied only once its holder is paused and no longer running,
                // and only if it belongs to the current request and item.
                if (holder.paused && !holder.running && holder.category == requestId && holder.item
                        .mItemId == item.mItemId) {
                    loading = false;
                    onCommentsLoaded(holder);
                }
                break;
            }
        }
    }

    /**
     * refresh the view according to the error code
     * @param holder  the container of the data
     */
    private void dispatchAction(ItemHolder holder) {
        if (PatchProxy.isSupport(new Object[]{holder}, this, changeQuickRedirect, false, 6359, new Class[]{ItemHolder.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{holder}, this, changeQuickRedirect, false, 6359, new Class[]{ItemHolder.class}, Void.TYPE);
            return;
        }
        // The holder's count field carries the error code here: 12 shows no connection, 14 a
        // timeout, 15 a network error, and any other value the generic load error.
        switch (holder.count) {
            case 12:
                callback.getFeedView().showNoConnection();
                break;
            case 14:
                callback.getFeedView().showTimeout();
                break;
            case 15:
                callback.getFeedView().showNetworkError();
                break;
            default:
                callback.getFeedView().showLoadError();
                break;
        }
    }

    /**
     * process the holder data, dispatch the data into different list and resolve extra work
     * @param holder the container of  the data
     */
    private void onCommentsLoaded(ItemHolder holder) {
        if (PatchProxy.isSupport(new Object[]{holder}, this, changeQuickRedirect, false, 6360, new Class[]{ItemHolder.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{holder}, this, changeQuickRedirect, false, 6360, new Class[]{ItemHolder.class}, Void.TYPE);
            return;
        }
        // Checked again because this method relies on requestId and item itself, not only on
        // handleMsg's filter.
        if (holder.category == requestId && holder.item.mItemId == item.mItemId) {
            // The hot and pinned sections are only filled from a mode-0 reply; other modes update
            // just the regular comments.
            if (holder.mode == 0) {
                if (holder.errorHandler != null) {
                    hotList.comments.addAll(CommentMerger.mergeCommentItems(hotList.comments, holder.errorHandler
                            .comments));
                }
                if (holder.refreshHandler != null) {
                    pinnedList.comments.addAll(CommentMerger.mergeCommentItems(pinnedList.comments,
                            holder.refreshHandler.comments));
                }
            }
            // drop loaded duplicates of the focused comment
            replaceFocusedComment(holder.moreHandler.comments);
            // Style is read from the comment manager here, not from the commentStyleType field.
            // With style 1, the page is merged against the regular list and then against the
            // pinned list before it is appended.
            if (ServiceLocator.getService(CommentModuleService.class).getCommentManager().getCommentStyleType() == 1) {
                List<CommentItem> temp = CommentMerger.mergeCommentItems(commentList.comments, holder.moreHandler.comments);
                commentList.comments.addAll(CommentMerger.mergeCommentItems(pinnedList.comments, temp));
            } else {
                commentList.comments.addAll(CommentMerger.mergeCommentItems(commentList.comments, holder.moreHandler.comments));
            }
            // The reply's hasMore decides the footer, and it also gates later updateCommentAt
            // calls, which return while it is false.
            commentList.hasMore = holder.moreHandler.hasMore;
            if (commentList.hasMore) {
                callback.getFeedView().showLoadMore();
            } else {
                callback.getFeedView().showNoMore();
            }

            // The holder's offset carries the server comment count. When it differs from the
            // item's count, the item is updated in memory, the stored count is written on a
            // background thread, and the host's event listener is told.
            if (item.mCommentCount != holder.offset) {
                item.mCommentCount = holder.offset;
                // Runs off the main thread; it quietly does nothing if no DetailModuleService is
                // registered.
                new ThreadPlus(new Runnable() {
                    @Override
                    public void run() {
                        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6436, new Class[0], Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6436, new Class[0], Void.TYPE);
                            return;
                        }
                        DetailModuleService service = ServiceLocator.getService(DetailModuleService.class);
                        if (service != null) {
                            service.getEssayActions().updateCount(item.mItemId, item.mCommentCount);
                        }
                    }
                }, "remove-db-list-item-thread", true).start();
                callback.getEventListener().onUserClicked(item);
            }


            // Empty means all three sections are empty together; for example, two hot comments and
            // no others still count as non-empty.
            boolean hasNoComment = commentList.comments.size() + pinnedList.comments.size() + hotList.comments
                    .size() == 0;
            //final empty state
            if (hasNoComment) {
                callback.getFeedView().showEmpty();
            } else if (holder.currentItem != null && holder.currentItem instanceof EssayAd) {
                //bind ad
                EssayAd currentAd = (EssayAd) holder.currentItem;
                List<? extends SpipeItem> temp = holder.items;
                callback.getAdapter().bindEssayAd(currentAd, temp);
            }
            // Passes the refreshed item count to the adapter before the lists are handed over.
            callback.getAdapter().removeComment(item.mCommentCount);
            // With style 0 and all comments shown, the adapter gets only the regular list plus an
            // empty appended list. Every other case gives it regular, pinned and hot lists.
            if (commentStyleType == 0 &&
                    showAllComments) {
                callback.getAdapter().setComments(commentList.comments);
                callback.getAdapter().appendComments(new ArrayList<CommentItem>());
            } else {
                callback.getAdapter().setComments(commentList.comments);
                callback.getAdapter().appendComments(pinnedList.comments);
                callback.getAdapter().replaceComments(hotList.comments);
            }

            if (callback.getAdapter() instanceof BaseAdapter)
                ((BaseAdapter) callback.getAdapter()).notifyDataSetChanged();

            //check if should focus on a comment
            if (pendingComment != null) {
                // A comment with a positive id that the host cannot resolve becomes focusComment,
                // so replaceFocusedComment can swap in its loaded copy on later pages. A comment
                // the host does resolve is selected by index. A non-positive id is scrolled to
                // directly.
                if (pendingComment.mId > 0) {
                    CommentItem localComment = callback.resolveComment(pendingComment);
                    if (localComment == null) {
                        callback.scrollToComment(pendingComment);
                        focusComment = pendingComment;
                    } else {
                        int position = callback.indexOfComment(pendingComment);
                        // Index 0 is not selected, so a comment found at the very top leaves the
                        // selection unchanged.
                        if (position > 0) {
                            callback.setSelectedPosition(position);
                        }
                    }
                } else {
                    callback.scrollToComment(pendingComment);
                }
                // Cleared so later pages do not scroll again; needScrollToHeader is only consulted
                // when there is no pending comment.
                pendingComment = null;
            } else if (needScrollToHeader) {
                //just scroll past the header views
                needScrollToHeader = false;
                // Selecting the first position after the header views puts the first comment at
                // the top of the list.
                int pos = callback.getListView().getHeaderViewsCount();
                callback.setSelectedPosition(pos);
            }

            //detail show duration
            reportDetailShowDuration(holder.cursor);
        }
    }


    /**
     * Keeps a focused comment from appearing twice. If a loaded page holds a comment with
     * focusComment's id and focusComment still sits at index 0 of the regular list, the loaded
     * copy takes its place and focusComment is cleared. Otherwise the loaded copy is only removed
     * from the page.
     */
    private void replaceFocusedComment(List<CommentItem> comments) {
        if (PatchProxy.isSupport(new Object[]{comments}, this, changeQuickRedirect, false, 6361, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{comments}, this, changeQuickRedirect, false, 6361, new Class[]{List.class}, Void.TYPE);
            return;
        }
        // Nothing to do without a focus target or when the page is null or empty.
        if (focusComment == null || comments == null || comments.isEmpty()) {
            return;
        }
        for (int i =0;i<comments.size();i++){
            CommentItem item = comments.get(i);
            if (focusComment != null && focusComment.mId == item.mId) {
                // the focused comment sits at the top of the list; swap in the loaded copy
                if (commentList.comments != null && !commentList.comments.isEmpty() && commentList.comments.get(0) == focusComment) {
                    commentList.comments.remove(0);
                    commentList.comments.add(0, item);
                    comments.remove(i);
                    focusComment = null;
                } else {
                    comments.remove(i);
                }
            }
        }
    }

    /**
     * loads comments for the given style, starting over when the display mode changed
     */
    @Override
    public void updateCommentAt(int position, boolean onlyMore) {
        if (PatchProxy.isSupport(new Object[]{position, new Byte(onlyMore ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6362, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{position, new Byte(onlyMore ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6362, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Without the comment service no request can be made, so the call does nothing and the
        // style flags stay unchanged.
        CommentModuleService service = ServiceLocator.getService(CommentModuleService.class);
        if (service == null) {
            return;
        }
        // The style and the show-all flag are stored before the guards, so they change even when
        // no request follows.
        commentStyleType = position;
        showAllComments = onlyMore;
        int listSize = 0;
        if (commentStyleType == 0) {
            // In style 0, a show-all flag that no longer matches the host's hasComments forces a
            // reload from the start: hasMore is re-armed and listSize stays 0.
            if (showAllComments != callback.hasComments()) {
                //reload all
                commentList.hasMore = true;
                callback.setInteractive(showAllComments);
            } else {
                listSize = commentList.comments.size();
            }
        } else {
            listSize = commentList.comments.size();
        }
        // Only one request may be in flight, and none is sent once the server has reported no more
        // pages.
        if (loading || !commentList.hasMore) {
            return;
        }
        //first page: reset all lists
        if (listSize == 0) {
            // A list size of 0 marks a first page, so all three sections start over; any larger
            // size is logged as loading more comments.
            commentList.reset();
            pinnedList.reset();
            hotList.reset();
        } else {
            AppLogHelper.logEvent(callback.getContext(), "xiangping", "more_comment");
        }
        loading = true;
        // Incremented before the holder is built, so a reply to any earlier request no longer
        // matches and is dropped in handleMsg.
        requestId++;
        callback.getFeedView().showLoading();
        // The holder carries the new requestId, the current item and the current list size, which
        // is 0 on a first page.
        ItemHolder holder = new ItemHolder(requestId, item, -1, listSize,
                20, groupId, itemId, false);
        // The detail-service request is made only on a first page, and only when sourceType is not
        // 52 and useCache is on. Otherwise the adapter's ad is cleared with nulls.
        if(sourceType != 52 && useCache){
            // first page: request the ad as well
            if (listSize == 0) {
                DetailModuleService detailService = ServiceLocator.getService(DetailModuleService.class);

                if(detailService!=null) {
                    detailService.getViewFactory().bindCommentAction(handler, callback.getContext(), holder, forceRefresh, fromNotification);
                }
            }
        }else {
            //clear ad-wrap
            callback.getAdapter().bindEssayAd(null, null);
        }
        //request the comment list
        service.bindCommentList(callback.getContext(), handler, holder, position, onlyMore);
    }

    /**
     * Reports how long the detail page was shown, measured from pageShowTime, with the host of the
     * given URL and the device's city as extras.
     */
    private void reportDetailShowDuration(String url) {
        if (PatchProxy.isSupport(new Object[]{url}, this, changeQuickRedirect, false, 6363, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{url}, this, changeQuickRedirect, false, 6363, new Class[]{String.class}, Void.TYPE);
            return;
        }
        // An empty URL or no recorded start time means there is nothing to report.
        if (TextUtils.isEmpty(url) || pageShowTime == 0) {
            return;
        }
        // Uri.getHost may yield null for a URL without a host part.
        String host = Uri.parse(url).getHost();
        String city = null;
        LocationProvider provider = LocationProvider.getInstance(callback.getContext());
        Address address = provider.getAddress();
        if (address != null) {
            city = address.getLocality();
        }
        long showDuration = System.currentTimeMillis() - pageShowTime;
        // Reset before the range check, so each start time is reported at most once, and a
        // discarded value is not retried.
        pageShowTime = 0;
        // Durations over 300,000 ms are dropped. For example, a start time 12,000 ms ago reports
        // detail as 12000.0.
        if (showDuration > 5 * 60 * 1000) {
            // ignore durations longer than five minutes
            return;
        }
        // A null city or host leaves that key out, because JSONObject.put with a null value
        // removes the mapping. A JSONException is ignored and the event is still sent.
        JSONObject categoryJson = new JSONObject();
        JSONObject extraJson = new JSONObject();

        float floatDuration = showDuration;
        try {
            categoryJson.put("detail", floatDuration);

            extraJson.put("city", city);
            extraJson.put("host", host);
        } catch (JSONException e) {
        }

        EssayMonitor.monitorDuration("essay_detail_show", categoryJson, extraJson);
    }

    /**
     * Both flags are only read when updateCommentAt passes them to bindCommentAction on a first
     * page.
     */
    @Override
    public void setLoadingState(boolean forceRefresh, boolean fromNotification) {
        this.forceRefresh = forceRefresh;
        this.fromNotification = fromNotification;
    }

    /**
     * Stores the flag as useCache; false makes first pages skip the detail-service request and
     * clear the ad.
     */
    @Override
    public void setLoading(boolean isDefaultOpen) {
        this.useCache = isDefaultOpen;
    }

    /**
     * Despite its name, only records the time the page was shown, which reportDetailShowDuration
     * later measures from.
     */
    @Override
    public void removeCommentById(long showTime) {
        this.pageShowTime = showTime;
    }

    /**
     * Wires an adapter to this presenter. The regular list is emptied, then the adapter receives
     * the presenter's own three list objects and the style read from the comment manager.
     */
    @Override
    public void setAdapter(CommentListAdapter adapter) {
        if (PatchProxy.isSupport(new Object[]{adapter}, this, changeQuickRedirect, false, 6364, new Class[]{CommentListAdapter.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{adapter}, this, changeQuickRedirect, false, 6364, new Class[]{CommentListAdapter.class}, Void.TYPE);
            return;
        }
        // A state change updates the show-all flag and the host's interactivity. It reloads
        // through updateCommentAt unless loadDirty is set.
        adapter.setStateChangeListener(new CommentListAdapter.StateChangeListener() {
            @Override
            public void onStateChanged(boolean showMore, boolean loadDirty) {
                if (PatchProxy.isSupport(new Object[]{new Byte(showMore ? (byte) 1 : (byte) 0), new Byte(loadDirty ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6423, new Class[]{Boolean.TYPE, Boolean.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Byte(showMore ? (byte) 1 : (byte) 0), new Byte(loadDirty ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6423, new Class[]{Boolean.TYPE, Boolean.TYPE}, Void.TYPE);
                    return;
                }
                showAllComments = showMore;
                callback.setInteractive(showAllComments);
                if (!loadDirty) {
                    CommentListPresenter.this.updateCommentAt(commentStyleType, showAllComments);
                }
            }
        });

        // The regular list is cleared before it is bound, so the adapter starts with no regular
        // comments; pinned and hot entries are kept.
        if (commentList.comments != null) {
            commentList.comments.clear();
        }

        // onRefresh empties the regular and pinned lists and re-arms hasMore so the next
        // updateCommentAt can request again, leaving the hot list as it is. onLoaded appends
        // straight into the regular list.
        adapter.setLoadListener(new CommentListAdapter.LoadListener() {
            @Override
            public void onRefresh() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6440, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6440, new Class[0], Void.TYPE);
                    return;
                }
                commentList.hasMore = true;
                commentList.comments.clear();
                pinnedList.comments.clear();
            }

            @Override
            public void onLoaded(ArrayList<CommentItem> comments) {
                if (PatchProxy.isSupport(new Object[]{comments}, this, changeQuickRedirect, false, 6441, new Class[]{ArrayList.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{comments}, this, changeQuickRedirect, false, 6441, new Class[]{ArrayList.class}, Void.TYPE);
                    return;
                }
                commentList.comments.addAll(comments);
            }
        });

        // The field is overwritten here from the comment manager, replacing any value an earlier
        // updateCommentAt set.
        commentStyleType = ServiceLocator.getService(CommentModuleService.class).getCommentManager()
                .getCommentStyleType();
        // In style 0, onResume is called on an adapter that has no extras.
        if (commentStyleType == 0 && adapter
                .getExtras()
                == null) {
            adapter.onResume();
        }
        adapter.setComments(commentList.comments);
        adapter.appendComments(pinnedList.comments);
        adapter.replaceComments(hotList.comments);
        // The style value is what the adapter receives through setCommentCount.
        adapter.setCommentCount(commentStyleType);
    }

    /**
     * Returns the current style, the same value updateCommentAt stores from its position argument.
     */
    @Override
    public int getPosition() {
        return commentStyleType;
    }

    @Override
    public SpipeItem getSpipeItem() {
        return this.item;
    }

    /**
     * The regular list; bindAdapter reads its comments from here.
     */
    @Override
    public ItemCallback getCommentSettings() {
        return this.commentList;
    }

    /**
     * Returns the hot list.
     */
    @Override
    public ItemCallback getSecondaryConfig() {
        return this.hotList;
    }

    /**
     * Returns the pinned list.
     */
    @Override
    public ItemCallback getTertiaryConfig() {
        return this.pinnedList;
    }

    /**
     * Deletes the comment at the given adapter position from every section and updates the count,
     * the adapter and listeners. A position with no comment is ignored.
     */
    @Override
    public void initWithAdapter(CommentListAdapter adapter, int position, Context context, LoadStateView feedView, CommentEventListener eventListener) {
        if (PatchProxy.isSupport(new Object[]{adapter, position, context, feedView, eventListener}, this, changeQuickRedirect, false, 6365, new Class[]{CommentListAdapter.class, Integer.TYPE, Context.class, LoadStateView.class, CommentEventListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{adapter, position, context, feedView, eventListener}, this, changeQuickRedirect, false, 6365, new Class[]{CommentListAdapter.class, Integer.TYPE, Context.class, LoadStateView.class, CommentEventListener.class}, Void.TYPE);
            return;
        }

        CommentModuleService service = ServiceLocator.getService(CommentModuleService.class);
        final CommentItem item = adapter.getComment(position);
        if (item == null) {
            return;
        }
        // A fake comment is also removed from the comment manager.
        if (item.isFake) {
            service.getCommentManager().remove(item);
        }
        AppLogHelper.logDurationEvent(context, "xiangping", "delete_myself", item.mGroupId, item.mId);
        // The comment is searched for in the regular list first; only when it is not found there
        // is it removed from the pinned list and the pinned list rebound.
        boolean removed = commentList.comments.remove(item);
        adapter.setComments(commentList.comments);
        // bindAdapter rebinds the regular list and clears the adapter extras list under mFList
        // when style 0 shows only part of the comments, or under mList otherwise.
        bindAdapter(adapter, commentStyleType == 0 && !showAllComments ? "mFList" : "mList", showAllComments);
        if (!removed) {
            pinnedList.comments.remove(item);
            adapter.appendComments(pinnedList.comments);
        }
        // The hot list is pruned by id, not by object identity, so a copy with the same id is
        // removed too.
        hotList.removeById(item.mId);
        adapter.replaceComments(hotList.comments);
        // The item count drops by one per deletion; reaching exactly 0 shows the empty state
        // below.
        this.item.mCommentCount--;
        adapter.removeComment(this.item.mCommentCount);
        if(eventListener!=null){
            eventListener.onUserClicked(this.item);
        }
        // Every listener registered with BaseAppData hears of the deleted id.
        BaseAppData.inst().notifyCommentDeleteListeners(item.mId);
        ((BaseAdapter) adapter).notifyDataSetChanged();

        if (this.item.mCommentCount == 0) {
            feedView.showEmpty();
        }
        // Only a comment with a positive id triggers scheduleRefresh for that id.
        if (item.mId > 0) {
            service.scheduleRefresh(context, null, item
                    .mId, true);
        }
    }

    /**
     * Rebinds the regular list and sets the empty view's visibility. When the adapter has extras,
     * the list stored under key is cast to ArrayList and cleared.
     */
    @Override
    public void bindAdapter(CommentListAdapter adapter, String key, boolean empty) {
        if (PatchProxy.isSupport(new Object[]{adapter, key, new Byte(empty ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6366, new Class[]{CommentListAdapter.class, String.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{adapter, key, new Byte(empty ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6366, new Class[]{CommentListAdapter.class, String.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        adapter.setComments(getCommentSettings().comments);
        adapter.setEmptyVisible(empty);
        if (adapter.getExtras() != null) {
            ArrayList<CommentItem> fList = (ArrayList<CommentItem>) adapter.getExtras().get(key);
            fList.clear();
        }
    }


    /**
     * Reports the show-all flag, the same one updateCommentAt and the adapter's state listener
     * set.
     */
    @Override
    public boolean isSubcommentMode() {
        return showAllComments;
    }

}
