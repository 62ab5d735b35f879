/*
 * Runs paged loading for a FollowView. loadData checks the network and an in-flight flag, shows
 * the loading or load-more state, and then calls one subclass hook: first page, refresh of
 * existing items, or next page. Subclasses report back through the WeakHandler. Its handleMsg
 * clears the flag, then shows the empty or error view for an Exception payload or passes the
 * message to onLoadResult.
 */
package com.ss.android.ugc.live.core.ui.record;

import android.content.Context;
import android.os.Message;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.ugc.live.core.ui.R;
import com.ss.android.ugc.live.core.ui.follow.view.FollowView;

import java.util.List;

public abstract class BaseListLoader<T> implements WeakHandler.Callback {
	protected long id;
	protected int pageIndex;
	protected List<T> items;
	protected LoaderCallback listener;
	protected WeakHandler handler;
	protected boolean cancelled;
	protected FollowView callback;
	boolean hasMore = true;
	boolean loading = false;
	boolean refreshing = false;

	public BaseListLoader(FollowView fragment, long id) {
		this.callback = fragment;
		this.id = id;
		this.hasMore = true;
		this.handler = new WeakHandler(this);
		this.cancelled = false;
		this.pageIndex = 0;
	}

	public boolean loadData(Context context, boolean refresh) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			UIUtils.displayToast(context, R.string.network_unavailable);
			return false;
		}
		// A second call while a request is pending is refused with a toast, so only one load runs
		// at a time; handleMsg clears the flag.
		if (this.loading) {
			UIUtils.displayToast(context, R.string.ss_loading);
			return false;
		}
		this.loading = true;
		this.refreshing = refresh;
		if (refresh) {
			this.callback.showLoading();
		} else {
			this.callback.showLoadMore();
		}
		if (refresh) {
			// A refresh with no items yet loads the first page instead of refreshing.
			if ((this.items == null) || (this.items.isEmpty()))
				loadFirstPage();
			else {
				refreshData();
			}
		} else {
			loadNextPage();
		}
		if (this.listener != null) {
			this.listener.onLoadStarted();
		}
		return true;
	}

	public boolean isEmpty() {
		return (this.items == null) || (this.items.isEmpty());
	}

	protected abstract void loadFirstPage();

	protected abstract void loadNextPage();

	protected abstract void refreshData();

	@Override
	public void handleMsg(Message msg) {
		// The flag is reset before dispatch, so onLoadResult may start the next load itself.
		this.loading = false;
		if ((msg.obj instanceof Exception)) {
			// A failed refresh shows the empty view and a failed load-more the error view;
			// onLoadFinished fires here only on failure, leaving success to onLoadResult.
			if (this.refreshing) {
				this.callback.showEmpty();
			} else {
				this.callback.showError();
			}
			if (this.listener != null)
				this.listener.onLoadFinished();
		} else {
			onLoadResult(msg);
		}
	}

	public abstract void onLoadResult(Message message);

	public static abstract interface LoaderCallback {
		public abstract void onLoadStarted();

		public abstract void onLoadFinished();
	}
}
