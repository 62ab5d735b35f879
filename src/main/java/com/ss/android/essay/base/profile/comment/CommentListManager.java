/*
 * Keeps a paged, newest-first list of comment entries for a fixed user id, or for the logged-in
 * account when none is given. Pages are fetched off the caller's thread and applied on the
 * handler's thread. requestLoad takes a time cursor from the first or last entry and starts a
 * worker that runs fetchFromNetwork. fetchInBackground then posts the filled LoadRequest as
 * message 10 or 11 to handleMsg. handleResult ignores stale request ids, merges items by commentId
 * through excludeExisting, updates hasMore and lastLoadTime, and reports through onLoadResult. The
 * loading flag and the requestId counter are shared state that lets only the latest request's
 * result be applied.
 */
package com.ss.android.essay.base.profile.comment;

import android.content.Context;
import android.os.Message;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.ListenerCollection;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.collection.WeakHandler.HandlerCallback;
import com.ss.android.common.JsonCommonParams;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.event.LoadingEvent;
import com.ss.android.essay.basemodel.essay.api.EssayApiUrls;
import com.ss.android.essay.mi_comment.data.CommentDetail;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.sdk.app.AppHost;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListManager implements HandlerCallback, BaseAppData.TimeCallback, AppHost {
    /**
     * For onLoadResult, handleResult passes the count of new items as offset after a refresh,
     * removeComment passes 0, and other paths pass -1.
     */
    public interface ListStateListener {
        void onCommentsChanged();

        void onLoadStart();

        void onLoadResult(boolean success, int error, int offset);
    }

    /**
     * Carries one fetch's inputs and, once the worker fills items, hasMore, loadTime or errorCode,
     * its result, back through a Message.
     */
    private static class LoadRequest<T extends CommentDetail> {
        public final int requestId;
        public final boolean refresh;
        public final long cursor;
        public final long accountId;

        /**
         * Stays 18 unless the fetch sets 12 (no network), 105 (session expired) or a code mapped
         * from a thrown error.
         */
        public int errorCode = 18;

        public List<T> items;

        public boolean hasMore;
        public long loadTime;

        public LoadRequest(final int requestId, final boolean refresh, final long cursor, final long accountId) {
            this.requestId = requestId;
            this.refresh = refresh;
            this.cursor = cursor;
            this.accountId = accountId;
        }
    }

    private final Context context;
    private final long userId;

    private final ListenerCollection<ListStateListener> listeners;
    private final AccountManager accountManager;

    private final WeakHandler handler;

    /**
     * Bumped by every requestLoad and by a logout that cancels a load; handleResult drops any
     * request carrying another id.
     */
    private int requestId;
    /**
     * Is -1 before any load and 0 after a logout clear; loadIfNeeded only loads while it is at
     * most 0.
     */
    private long lastLoadTime = -1;
    private boolean loading;
    /**
     * Mode of the latest request, read later by handleResult to choose how to merge.
     */
    private boolean refresh;
    private boolean hasMore;
    private long accountId;

    private final List<CommentDetail> comments = new ArrayList<CommentDetail>();

    /**
     * A userId of zero or less is stored as 0, which later means the logged-in account is used
     * instead.
     */
    public CommentListManager(final Context context, final long userId, int selection) {
        this.handler = new WeakHandler(this);
        if (userId > 0) {
            this.userId = userId;
        } else {
            this.userId = 0L;
        }
        this.context = context.getApplicationContext();
        this.listeners = new ListenerCollection<ListStateListener>();
        accountManager = AccountManager.instance();
        accountManager.addListener(this);
        accountId = 0;
        if (accountManager.isLogin()) {
            accountId = accountManager.getUserId();
        }
    }

    private CommentDetail parseComment(final JSONObject fromObject) throws JSONException {
        return CommentDetail.parse(context, fromObject);
    }

    /**
     * Matches by CommentDetail equality and notifies only when something was actually removed.
     */
    public void removeComment(final CommentDetail item) {
        if (comments.remove(item)) {
            notifyListeners(true, 0, 0);
        }
    }

    // Drops every loaded entry whose comment or reply has the given id.
    @Override
    public void onProgress(long time) {
        final List<CommentDetail> comments = this.comments;
        final int count = comments.size();
        boolean changed = false;
        CommentDetail item;
        long id;
        // Walks backwards so removing by index never shifts entries not yet visited.
        for (int i = count - 1; i >= 0; i--) {
            item = comments.get(i);
            id = -1L;
            // The reply's id wins over the top comment's; an entry with neither keeps -1 and is
            // dropped only when time is -1.
            if (item.secondLevelComment != null) {
                id = item.secondLevelComment.mId;
            } else if (item.comment != null) {
                id = item.comment.mId;
            }
            if (id == time) {
                comments.remove(i);
                changed = true;
            }
        }
        if (changed) {
            notifyListeners(true, 0, -1);
        }
    }
    
    public int position = -1;
    public int getPosition() {
        return position;
    }

    @Override
    public void onAccountRefresh(boolean login, int platform) {
        if (!accountManager.isLogin()) {
            if (userId <= 0) {
                if (loading) {
                    loading = false;
                    requestId++;
                }
                comments.clear();
                lastLoadTime = 0;
                notifyListeners(true, 0, -1);
            }
        } else {
            accountId = accountManager.getUserId();
        }

        for (ListStateListener listener : listeners) {
            if (listener != null) {
                listener.onCommentsChanged();
            }
        }
    }

    public void addListener(ListStateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ListStateListener listener) {
        listeners.remove(listener);
    }

    public void loadIfNeeded() {
        // Loads only on first use: idle, empty, never successfully loaded, with a user to load for
        // and a network available.
        if (!loading && comments.isEmpty() && lastLoadTime <= 0 && (userId > 0 || accountManager.isLogin())) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return;
            }

            refresh();
        }
    }

    public void refresh() {
        requestLoad(true);
    }

    /**
     * An empty list must refresh, because a load-more takes its cursor from the last entry.
     */
    public void refreshOrLoadMore() {
        if (comments.isEmpty()) {
            requestLoad(true);
        } else {
            requestLoad(false);
        }
    }

    public List<CommentDetail> getComments() {
        // Returns a copy, so callers cannot change the managed list.
        return new ArrayList<CommentDetail>(comments);
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isRefresh() {
        return refresh;
    }

    @Override
    public void handleMsg(Message msg) {
        // 10 marks a successful fetch and 11 a failed one, as chosen in fetchInBackground.
        switch (msg.what) {
        case 11:
        case 10: {
            if (msg.obj instanceof LoadRequest<?>) {
                handleResult(msg.what == 10, (LoadRequest<CommentDetail>) msg.obj);
            }
        }
        break;
        }
    }

    private void handleResult(boolean success, final LoadRequest<CommentDetail> request) {
        // Results of cancelled or superseded requests are discarded without touching loading.
        if (request == null || request.requestId != requestId) {
            return;
        }
        loading = false;
        int removed = 0;
        if (success) {
            if (refresh) {
                boolean refreshed;
                final List<CommentDetail> items;
                // A cursor of 0 or less means there was no newest entry to start from. removed is
                // counted before the clear, so with ids {1,2} loaded and {2,3,4} fetched it is 2.
                if (request.cursor <= 0) {
                    // A full refresh replaces the list with the fetched items.
                    removed = excludeExisting(comments, request.items).size();
                    comments.clear();
                    items = request.items;
                    refreshed = true;
                } else {
                    // Incremental refresh keeps only entries not already shown; removed is their
                    // count.
                    items = excludeExisting(comments, request.items);
                    removed = items.size();
                    refreshed = false;
                }
                final boolean noResult = (items == null || items.isEmpty());
                // With nothing new, the list is kept and paging ends only if the list is empty.
                if (noResult) {
                    if (comments != null && comments.isEmpty()) {
                        hasMore = false;
                    }
                } else {
                    // If the server reports more, the new page replaces the old entries, leaving a
                    // gap-free list; otherwise old entries follow the new ones. With {5,4} loaded
                    // and {7,6} fetched: {7,6} or {7,6,5,4}. hasMore is never cleared here.
                    if (request.hasMore) {
                        hasMore = true;
                    } else {
                        items.addAll(comments);
                    }
                    if (comments != null) {
                        comments.clear();
                        comments.addAll(items);
                    }
                    refreshed = true;
                }
                lastLoadTime = request.loadTime;
                notifyListeners(refreshed, 0, removed);
            } else {
                // Load-more appends after removing duplicates; an empty result counts as failure
                // and stops paging even if the server reported more.
                final List<CommentDetail> items = excludeExisting(comments, request.items);
                if (items == null || items.isEmpty()) {
                    success = false;
                    hasMore = false;
                } else {
                    success = true;
                    comments.addAll(items);
                    hasMore = request.hasMore;
                }
                notifyListeners(success, 0, -1);
            }
        } else {
            // A non-positive error code falls back to 18.
            notifyListeners(false, request.errorCode > 0 ? request.errorCode : 18, -1);
        }
    }

    private void notifyListeners(final boolean success, final int error, final int offset) {
        if (listeners.isEmpty()) {
            return;
        }
        for (ListStateListener listener : listeners) {
            if (listener != null) {
                listener.onLoadResult(success, error, offset);
            }
        }
    }

    /**
     * Ignored while a load is pending. A refresh sends the first entry's publishTime as min_time
     * (0 when empty); a load-more sends the last entry's as max_time and so needs a non-empty
     * list.
     */
    private void requestLoad(final boolean refresh) {
        if (loading) {
            return;
        }
        this.refresh = refresh;
        loading = true;
        requestId++;
        long cursor = 0;
        if (this.refresh) {
            if (!comments.isEmpty()) {
                cursor = comments.get(0).publishTime;
            }
        } else {
            cursor = comments.get(comments.size() - 1).publishTime;
        }

        final LoadRequest<CommentDetail> request = new LoadRequest<CommentDetail>(requestId, refresh, cursor, accountId);
        // The worker brackets the fetch with LoadingEvent posts on the default EventBus, loading
        // true before and false after.
        new JsonCommonParams("ListManager-Thread") {
            @Override
            public void run() {
                LoadingEvent e = new LoadingEvent();
                e.loading = true;
                EventBus.getDefault().post(e);
                fetchInBackground(request);
                e = new LoadingEvent();
                e.loading = false;
                EventBus.getDefault().post(e);
            }
        }.start();
        for (ListStateListener listener : listeners) {
            if (listener != null) {
                listener.onLoadStart();
            }
        }
    }

    /**
     * Any throwable becomes a failure with a mapped error code. The request is always sent back
     * through the handler, so handleResult runs on the handler's thread and not the worker's.
     */
    private void fetchInBackground(final LoadRequest<CommentDetail> request) {
        boolean success;
        try {
            success = fetchFromNetwork(request);
        } catch (Throwable t) {
            success = false;
            request.errorCode = AppDownloadUtils.toErrorCode(context, t);
        }
        final int what = success ? 10 : 11;
        final android.os.Message message = handler.obtainMessage(what);
        message.obj = request;
        handler.sendMessage(message);
    }

    /**
     * Returns the incoming list itself (possibly null) when either list is empty. Otherwise it
     * returns a new list, in the same order, of items whose commentId is not yet present.
     */
    private List<CommentDetail> excludeExisting(final List<CommentDetail> alreadyIn, final List<CommentDetail> comments) {
        if (alreadyIn == null || alreadyIn.isEmpty() || comments == null || comments.isEmpty()) {
            return comments;
        }
        final Set<Long> ids = new HashSet<Long>();
        for (CommentDetail item : alreadyIn) {
            ids.add(item.commentId);
        }
        final List<CommentDetail> results = new ArrayList<CommentDetail>();
        for (CommentDetail item : comments) {
            if (!ids.contains(item.commentId)) {
                results.add(item);
            }
        }
        return results;
    }

    /**
     * Returns true only when message is "success" and a data object is present. Then items holds
     * the parsed entries, skipping any that parse to null, hasMore comes from has_more (false if
     * absent), and loadTime is the current time.
     */
    private boolean fetchFromNetwork(final LoadRequest<CommentDetail> request) throws Throwable {
        if (NetworkUtils.getNetworkType(context) == NetworkUtils.NetworkType.NONE) {
            // No network sets 12 and skips the request.
            request.errorCode = 12;
            return false;
        }

        final StringBuilder buffer = new StringBuilder();

        buffer.append(EssayApiUrls.commentsUrl);
        final AccountManager am = accountManager;

        // With no fixed user and no login there is nothing to load, so the default error code 18
        // is kept.
        if (userId <= 0 && !am.isLogin()) {
            return false;
        }

        buffer.append("?count=").append(20);

        // user_id is sent only for a fixed user.
        if (userId > 0) {
            buffer.append("&user_id=").append(userId);
        }
        // The cursor bounds the page: newer than min_time on refresh, older than max_time on
        // load-more.
        if (request.refresh) {
            buffer.append("&min_time=").append(request.cursor);
        } else {
            buffer.append("&max_time=").append(request.cursor);
        }

        buffer.append("&type=").append("comment");
        buffer.append("&enable_image_comment=").append(AppData.inst().getEnableImageComment() ? 1 : 0);
        buffer.append("&enable_image_reply=").append(AppData.inst().getEnableImageReply() ? 1 : 0);
        final String jsonString = NetworkUtils.executeGet(200 * 1024, buffer.toString());

        if (!StringUtils.isEmpty(jsonString)) {
            final JSONObject jsonObject = new JSONObject(jsonString);
            // getString throws when message is missing; fetchInBackground turns that into a
            // failure.
            final String msg = jsonObject.getString("message");
            if ("success".equals(msg)) {
                final JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    final JSONArray array = data.optJSONArray("data");
                    final List<CommentDetail> items = new ArrayList<CommentDetail>();
                    final int length = array.length();
                    CommentDetail item;
                    for (int i = 0; i < length; i++) {
                        item = parseComment(array.getJSONObject(i));
                        if (item != null) {
                            items.add(item);
                        }
                    }
                    request.items = items;
                    request.hasMore = data.optBoolean("has_more");
                    request.loadTime = System.currentTimeMillis();
                    return true;
                }
            } else if ("error".equals(msg)) {
                final JSONObject data = jsonObject.getJSONObject("data");
                final String name = data.optString("name");
                // A session_expired error is reported as code 105; other errors keep the default.
                if ("session_expired".equals(name)) {
                    request.errorCode = 105;
                }
            }
        }
        return false;
    }
}
