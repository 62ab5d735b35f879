/*
 * Runs paged loading of a per-user list and sends the outcome to a FollowCallback. loadData checks
 * the network and any request already in flight, records whether this load is a refresh, shows the
 * matching indicator, then hands off to one of three abstract fetch methods. Replies come back as
 * Messages on messageHandler, which calls this class back. handleMsg clears the in-flight flag,
 * sends an Exception payload to the failure callbacks and passes any other payload to the
 * subclass's handleResult. The optional LoadStateListener gets onLoadStart after each dispatch,
 * and onLoadFinish from the failure path here or from handleResult.
 */
package com.ss.android.ugc.live.core.ui.record;

import android.content.Context;
import android.os.Message;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.ugc.live.core.ui.R;
import com.ss.android.ugc.live.core.ui.follow.callback.FollowCallback;

import java.util.List;

public abstract class RecordLoader<T> implements WeakHandler.HandlerCallback {
    protected List<T> items;
    protected long userId;
    protected FollowCallback callback;
    protected boolean hasMore;
    protected int total;
    boolean initialized;
    protected WeakHandler messageHandler;
    protected LoadStateListener listener;
    public RecordLoader(FollowCallback callback, long userId) {
        this.callback = callback;
        this.userId = userId;
        initialized = true;
        messageHandler = new WeakHandler(this);
        hasMore = false;
        total = 0;
    }


    /**
     * loading stays true from dispatch until handleMsg runs, so loadData refuses new requests
     * while a reply is pending; refreshing records which kind of load that reply belongs to.
     */
    boolean loading = false;
    boolean refreshing = false;
    /**
     * Returns true only when a fetch was dispatched. An offline device or a pending request each
     * get a toast and a false return, and no callback is touched.
     */
    public boolean loadData(Context context, boolean isRefresh) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            UIUtils.displayToast(context, R.string.network_unavailable);
        } else if (loading) {
            UIUtils.displayToast(context, R.string.ss_loading);
        } else {
            // Set before the fetch call, so a second loadData made while this one is pending is
            // rejected.
            loading = true;
            this.refreshing = isRefresh;
            if (isRefresh) {
                callback.showRefreshing();
                // A refresh with no items yet, null or empty, goes to loadFirstPage instead of
                // refresh.
                if (items == null || items.isEmpty()) {
                    loadFirstPage();//首次进入直接refresh
                } else {
                    refresh();
                }
            } else {
                callback.showLoadingFooter();
                loadNextPage();
            }
            if (listener != null) {
                listener.onLoadStart();
            }
            return true;
        }
        return false;
    }

    protected abstract void refresh();

    protected abstract void loadFirstPage();

    protected abstract void loadNextPage();

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    @Override
    public void handleMsg(Message msg) {
        // Cleared for both outcomes so the next loadData is accepted.
        loading = false;
        if (msg.obj instanceof Exception) {
            // The flag saved in loadData picks the failure UI: a failed refresh calls
            // onLoadFailed, a failed page load calls showLoadMoreFailed.
            if (refreshing) {
                callback.onLoadFailed();
            } else {
                callback.showLoadMoreFailed();
            }
            if (listener != null) {
                listener.onLoadFinish();
            }
        } else {
            handleResult(msg);
        }
    }

    public abstract void handleResult(Message msg);

    public interface LoadStateListener {
        void onLoadStart();

        void onLoadFinish();
    }
}
