/*
 * Base list adapter that appends one load-more row after the items while hasMore is set.
 * Subclasses supply item types, views and holders, with type 0 reserved for the load-more row.
 * That row's single LoadMoreHolder wraps a LoadingStatusView. When the row is bound it asks the
 * LoadMoreListener for more, and the owner moves it between loading, error and reset through
 * showLoading, showRetry and showEnd. Items are replaced wholesale through setItems.
 */
package com.ss.android.ugc.live.core.ui.record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.bytedance.ies.uikit.recyclerview.LoadingStatusView;
import com.ss.android.ugc.live.core.ui.R;

import java.util.List;

public abstract class LoadMoreAdapter<T> extends BaseAdapter
{
  /**
   * Held by reference, not copied; null counts as no items.
   */
  List<T> items;
  private boolean hasMore;
  /**
   * Created with the first load-more view and reused afterwards. The show calls do nothing before
   * it exists.
   */
  private LoadMoreHolder loadMoreHolder;
  private LoadMoreListener listener;
  protected ListView listView;
  protected Context context;

  public LoadMoreAdapter(Context context, ListView listView, LoadMoreListener listener)
  {
    if (context == null) {
      throw new IllegalArgumentException("context can not be null!");
    }
    if (listView == null) {
      throw new IllegalArgumentException("ListView can not be null!");
    }
    this.context = context;
    this.listView = listView;
    this.listener = listener;
  }

  public void setItems(List<T> newItems)
  {
    setItems(newItems, true);
  }

  public void setItems(List<T> newItems, boolean notify) {
    this.items = newItems;
    if (notify)
      notifyDataSetChanged();
  }

  @Override
  public int getCount()
  {
    // Example: 10 items with hasMore give 11 rows, the last being the load-more row. Null items
    // with hasMore give 1 row.
    int count = this.items == null ? 0 : this.items.size();
    if (this.hasMore) {
      count++;
    }
    return count;
  }

  @Override
  public Object getItem(int position)
  {
    Object result = null;
    if ((this.items != null) && (position >= 0) && (position < this.items.size())) {
      result = this.items.get(position);
    }
    return result;
  }

  @Override
  public long getItemId(int position) {
    return 0L;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    int itemType = getItemViewType(position);
    View view = convertView;
    // Views and holders are made only for fresh views. A recycled view comes back with the same
    // type and keeps its holder in the tag.
    if (view == null) {
      view = createViewForType(itemType, parent);
      ItemHolder holder = createHolder(itemType, view);
      if (holder != null) {
        view.setTag(holder);
      }

    }

    Object data = view.getTag();
    Object object = getItem(position);

    if ((data instanceof ItemHolder))
    {
      ItemHolder holder = (ItemHolder)view.getTag();
      // Holders get a position flag: 0 for the first row, 2 for the last item, 1 otherwise. With 5
      // items and hasMore, rows 0..4 get 0,1,1,1,2 and the load-more row at 5 gets 1.
      if (position == 0)
        holder.bind(object, 0);
      else if (position == this.items.size() - 1)
        holder.bind(object, 2);
      else {
        holder.bind(object, 1);
      }
    }
    return view;
  }

  // Type 0 is the load-more row after the last item, -1 is out of range.
  @Override
  public int getItemViewType(int position)
  {
    int count = this.items == null ? 0 : this.items.size();
    // Example with 4 items and hasMore: position 4 is type 0, position 5 is -1, and positions 0..3
    // come from getItemType. -1 is ListView's ignore type, so those views are not recycled.
    if ((this.hasMore) && (position == count)) {
      position = 0;
    } else if ((position < 0) || (position >= count)) {
      position = -1;
    } else {
      position = getItemType(position);
    }

    return position;
  }

  @Override
  public int getViewTypeCount()
  {
    // Adds one slot for type 0. getItemType must return values in 1..getItemTypeCount so every
    // type stays below this count.
    return getItemTypeCount() + 1;
  }

  private View createViewForType(int itemType, ViewGroup parent) {
    View view = null;
    if (itemType == 0) {
      view = createLoadMoreView(parent);
    } else {
      view = createItemView(itemType, parent);
    }

    return view;
  }

  protected ItemHolder<T> createHolder(int itemType, View view)
  {
    ItemHolder holder = null;
    if (itemType == 0) {
      // Only one holder is kept. Later load-more views get the same holder, which still wraps the
      // first view made.
      if (this.loadMoreHolder == null) {
        this.loadMoreHolder = new LoadMoreHolder(view, this.listener);
      }

      holder = this.loadMoreHolder;
    } else {
      holder = createItemHolder(itemType, view);
    }
    return holder;
  }

  protected View createLoadMoreView(ViewGroup group) {
    LoadingStatusView view = new LoadingStatusView(group.getContext());
    int height = getLoadMoreHeight(group);
    int loadingSize = group.getResources().getDimensionPixelSize(R.dimen.default_list_loadmore_progressbar);

    view.setLayoutParams(createLayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));

    LoadingStatusView.Builder builder = new LoadingStatusView.Builder(group.getContext());
    // Tapping the error state asks the listener for the page again.
    builder.setProgressSize(loadingSize).setErrorText(R.string.load_status_click_retry, new View.OnClickListener()
    {
      @Override
      public void onClick(View v) {
        if (LoadMoreAdapter.this.listener != null) {
          LoadMoreAdapter.this.listener.onLoadMore();
        }
      }

    });
    // The default id of -1 sets no empty view. A subclass that overrides getLoadMoreHeaderId gets
    // a header that also requests more when tapped.
    if (getLoadMoreHeaderId() > 0) {
      View headerView = LayoutInflater.from(this.context).inflate(getLoadMoreHeaderId(), group, false);
      headerView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v) {
          if (LoadMoreAdapter.this.listener != null) {
            LoadMoreAdapter.this.listener.onLoadMore();
          }
        }
      });
      builder.setEmptyView(headerView);
    }
    builder.setLoadingView(LayoutInflater.from(this.context).inflate(getLoadMoreLayoutId(), group, false));
    view.setBuilder(builder);
    return view;
  }

  protected int getLoadMoreLayoutId() {
    return R.layout.layout_loading_more;
  }

  protected int getLoadMoreHeaderId() {
    return -1;
  }

  protected AbsListView.LayoutParams createLayoutParams(int width, int height)
  {
    return new AbsListView.LayoutParams(width, height);
  }
  protected abstract int getItemTypeCount();

  protected abstract int getItemType(int paramInt);

  protected abstract View createItemView(int paramInt, ViewGroup viewGroup);

  protected abstract ItemHolder<T> createItemHolder(int paramInt, View view);

  protected int getLoadMoreHeight(View parentView) {
    return parentView.getResources().getDimensionPixelSize(R.dimen.default_list_loadmore_height);
  }

  /**
   * Does not notify. Call it before setItems or notifyDataSetChanged so getCount sees the new
   * value.
   */
  public void setHasMore(boolean hasMore) {
    this.hasMore = hasMore;
  }

  public void showLoading() {
    if (this.loadMoreHolder != null)
      this.loadMoreHolder.showLoading();
  }

  public void showRetry() {
    if (this.loadMoreHolder != null)
      this.loadMoreHolder.showError();
  }

  public void showEnd() {
    if (this.loadMoreHolder != null)
      this.loadMoreHolder.showEnd();
  }

  public static abstract interface LoadMoreListener
  {
    public abstract void onLoadMore();
  }

  public static abstract interface ItemHolder<T>
  {
    public abstract void bind(T paramT, int paramInt);
  }

  class LoadMoreHolder
    implements LoadMoreAdapter.ItemHolder<T>
  {
    protected LoadingStatusView loadingView;
    LoadMoreAdapter.LoadMoreListener callback;

    public LoadMoreHolder(View loadMoreView, LoadMoreAdapter.LoadMoreListener callback)
    {
      // createLoadMoreView returns a LoadingStatusView, so any override of it must too, or this
      // constructor throws.
      if ((loadMoreView instanceof LoadingStatusView)) {
        this.loadingView = ((LoadingStatusView)loadMoreView);
        this.callback = callback;
      } else {
        throw new IllegalArgumentException("LoadMoreRootView must be LoadingStatusView");
      }
    }
    private void showLoading() {
      this.loadingView.showLoading();
    }

    private void showError() {
      this.loadingView.showError();
    }

    /**
     * reset is the idle state that bind checks for, so showEnd re-arms the next automatic page
     * request.
     */
    private void showEnd() {
      this.loadingView.reset();
    }

    // Binding the load-more row while idle triggers the next page.
    @Override
    public void bind(T data, int position) {
      if ((this.loadingView.isReset()) && (this.callback != null))
        this.callback.onLoadMore();
    }
  }
}
