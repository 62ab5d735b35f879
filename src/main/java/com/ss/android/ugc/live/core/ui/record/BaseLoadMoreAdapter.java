/*
 * Backs a ListView with a list of items plus an optional trailing load-more footer. The footer
 * uses view type 0, so subclasses must return item types from 1 to getItemTypeCount. getView
 * creates a view and ItemBinder only for a new row, then binds each item with a position flag. The
 * footer is a LoadingStatusView whose holder calls the LoadMoreListener when bound in its reset
 * state. The show*State methods switch that state, and retry clicks also call onLoadMore.
 */
package com.ss.android.ugc.live.core.ui.record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.bytedance.ies.uikit.recyclerview.LoadingStatusView;
import com.ss.android.ugc.live.core.ui.R;

import java.util.List;

public abstract class BaseLoadMoreAdapter<T> extends BaseAdapter {
	protected Context context;
	protected ListView listView;
	List<T> items;
	LoadMoreListener listener;
	/**
	 * When false, the footer row is neither counted nor typed, even if a footer view was built
	 * earlier.
	 */
	private boolean hasFooter;
	/**
	 * Created from the first footer view and returned for every later one, so the show*State calls
	 * always act on that first view.
	 */
	private LoadMoreViewHolder loadMoreHolder;

	public BaseLoadMoreAdapter(Context context, ListView listView,
			LoadMoreListener listener) {
		if (context == null) {
			throw new IllegalArgumentException("context can not be null!");
		}
		if (listView == null)
			throw new IllegalArgumentException("ListView can not be null!");
        this.context = context;
        this.listView = listView;
        this.listener = listener;
    }

	public void setItems(List<T> items) {
		setItems(items, true);
	}

	/**
	 * Keeps the given list itself; with notifyChanged false the ListView sees the change only
	 * after a later notify.
	 */
	public void setItems(List<T> items, boolean notifyChanged) {
		this.items = items;
		if (notifyChanged)
			notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Example: 5 items with the footer on gives 6 rows, with the footer at position 5.
		int count = (this.items == null) ? 0 : this.items.size();
		return count + (this.hasFooter ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		// The footer row and out-of-range positions yield null, which is then passed to bindItem.
		if ((this.items != null) && (position >= 0)
				&& (position < this.items.size())) {
			return this.items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int itemType = getItemViewType(position);

		ItemBinder holder = null;
		// Recycled views keep their tag, so binders are made only when no view is supplied.
		if (convertView == null) {
			convertView = createViewForType(itemType, parent);
			holder = createHolder(itemType, convertView);
			if (holder != null) {
				convertView.setTag(holder);
			}
		}

		Object tag = convertView.getTag();
		Object item = getItem(position);
		// Views whose tag is not an ItemBinder are returned unbound.
		if (tag instanceof ItemBinder) {
			holder = (ItemBinder) convertView.getTag();
			// second argument: 0 first item, 2 last item, 1 any other
			if (position == 0) {
				holder.bindItem(item, 0);
			} else if (position == this.items.size() - 1) {
				holder.bindItem(item, 2);
			} else {
				holder.bindItem(item, 1);
			}
		}

		return convertView;
	}

	// type 0 is the load-more footer, -1 an invalid position
	@Override
	public int getItemViewType(int position) {
		int size = (this.items == null) ? 0 : this.items.size();
		if ((this.hasFooter) && (position == size))
			return 0;
		if ((position < 0) || (position >= size)) {
			// Such views are not recycled.
			return AdapterView.ITEM_VIEW_TYPE_IGNORE;
		}
		return getItemType(position);
	}

	@Override
	public int getViewTypeCount() {
		// One type more than the subclass declares, reserved for the footer.
		return (1 + getItemTypeCount());
	}

	protected abstract int getItemTypeCount();

	protected abstract int getItemType(int position);

	private View createViewForType(int itemType, ViewGroup parent) {
		return (itemType == 0) ? createLoadMoreView(parent)
				: createItemView(itemType, parent);
	}

	protected ItemBinder<T> createHolder(int itemType, View convertView) {
		ItemBinder result = null;
		// Every footer view gets the same holder; a non-footer type goes to the subclass.
		if (itemType == 0) {
			if (this.loadMoreHolder == null) {
				this.loadMoreHolder = new LoadMoreViewHolder(convertView,
						this.listener);
			}
			result = this.loadMoreHolder;
		} else {
			result = createItemHolder(itemType, convertView);
		}
		return result;
	}

	protected View createLoadMoreView(ViewGroup parent) {
		LoadingStatusView loadMoreRootView = new LoadingStatusView(parent.getContext());
		int loadMoreHeight = getLoadMoreHeight(parent);
		int loadingPbarSize = parent.getResources().getDimensionPixelSize(
				R.dimen.default_list_loadmore_progressbar);
		loadMoreRootView.setLayoutParams(createLayoutParams(AbsListView.LayoutParams.MATCH_PARENT, loadMoreHeight));

		LoadingStatusView.Builder statusViewBuilder = new LoadingStatusView.Builder(parent.getContext());
		// In the error state the status view shows retry text, and a click on it calls onLoadMore.
		statusViewBuilder.setProgressBarSize(loadingPbarSize).setErrorText(R.string.load_status_click_retry, new LoadMoreRetryClickListener(this));

		// A positive layout id replaces that text with a custom error view; the default -1 keeps
		// the text.
		if (getLoadMoreRetryLayoutId() > 0) {
			View errorView = LayoutInflater.from(this.context).inflate(getLoadMoreRetryLayoutId(), parent, false);
			errorView.setOnClickListener(new LoadMoreFooterClickListener(this));
			statusViewBuilder.setErrorView(errorView);
		}
		// The loading view is inflated from getLoadMoreLayoutId, which subclasses may override.
		statusViewBuilder.setLoadingView(LayoutInflater.from(this.context).inflate(getLoadMoreLayoutId(), parent, false));

		loadMoreRootView.setBuilder(statusViewBuilder);
		return loadMoreRootView;
	}

	protected int getLoadMoreLayoutId() {
		return R.layout.layout_loading_more;
	}

	protected int getLoadMoreRetryLayoutId() {
		return -1;
	}

	protected AbsListView.LayoutParams createLayoutParams(int width, int height) {
		return new AbsListView.LayoutParams(width, height);
	}

	protected abstract View createItemView(int itemType,
			ViewGroup parent);

	protected abstract ItemBinder<T> createItemHolder(int itemType,
			View view);

	protected int getLoadMoreHeight(View parent) {
		return parent.getResources().getDimensionPixelSize(
				R.dimen.default_list_loadmore_height);
	}

	public void setHasFooter(boolean hasFooter) {
		this.hasFooter = hasFooter;
	}

	/**
	 * These do nothing until getView has created a footer.
	 */
	public void showLoadingState() {
		if (loadMoreHolder != null) {
			loadMoreHolder.showLoading();
		}
	}

	public void showEndState() {
		if (loadMoreHolder != null) {
			loadMoreHolder.showEnd();
		}
	}

	public void showErrorState() {
		if (loadMoreHolder != null) {
			loadMoreHolder.showError();
		}
	}

	class LoadMoreViewHolder implements BaseLoadMoreAdapter.ItemBinder<T> {
		protected LoadingStatusView loadMoreView;
		BaseLoadMoreAdapter.LoadMoreListener listener;

		public LoadMoreViewHolder(View view,
				BaseLoadMoreAdapter.LoadMoreListener listener) {
			// The view comes from createLoadMoreView, so an override of it must still return a
			// LoadingStatusView.
			if (!(view instanceof LoadingStatusView)) {
				throw new IllegalArgumentException(
						"LoadMoreRootView must be LoadingStatusView");
			}
			this.loadMoreView = (LoadingStatusView) view;
			this.listener = listener;
		}

		private void showLoading() {
			this.loadMoreView.showLoading();
		}

		private void showEnd() {
			// The end state uses the status view's empty display.
			this.loadMoreView.showEmpty();
		}

		private void showError() {
			this.loadMoreView.showError();
		}

		// Binding the footer triggers loading the next page
		@Override
		public void bindItem(T item, int position) {
			// A footer in the loading, end or error state does not fire again until it is reset.
			if ((this.loadMoreView.isReset()) && (this.listener != null))
				this.listener.onLoadMore();
		}
	}

	public static abstract interface LoadMoreListener {
		public abstract void onLoadMore();
	}

	public static abstract interface ItemBinder<T> {
		public abstract void bindItem(T item, int position);
	}
}
