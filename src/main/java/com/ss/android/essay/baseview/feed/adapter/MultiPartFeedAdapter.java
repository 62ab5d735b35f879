package com.ss.android.essay.baseview.feed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.essay.baseview.feed.holder.AbstractFeedViewHolder;
import com.ss.android.essay.baseview.feed.holder.PlainFeedViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The RecyclerView form of {@link MultiPartViewAdapter}: each data item becomes one or more parts
 * (rows, {@link #buildParts}); a part creates its holder and binds it. A "page" is an item's index,
 * a "position" a row's adapter position.
 */
public abstract class MultiPartFeedAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    private final List<T> items = new ArrayList<T>();
    /** rows and pages are parallel: pages.get(i) is the index of the item that built rows.get(i). */
    private final List<MultiPartViewAdapter.Row> rows = new ArrayList<MultiPartViewAdapter.Row>();
    private final List<Integer> pages = new ArrayList<Integer>();

    public MultiPartFeedAdapter(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null!");
        }
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /** The parts (rows) of one item; none shows nothing for it. */
    public abstract List<MultiPartViewAdapter.Row> buildParts(T item);

    /** Appends the items' parts; observers are not notified. */
    public void addItems(Collection<T> newItems) {
        if (newItems == null) {
            return;
        }
        for (T item : newItems) {
            List<MultiPartViewAdapter.Row> parts = buildParts(item);
            if (parts != null) {
                for (MultiPartViewAdapter.Row part : parts) {
                    if (part != null) {
                        rows.add(part);
                        pages.add(items.size());
                    }
                }
            }
            items.add(item);
        }
    }

    /** Drops all items and parts; observers are not notified. */
    public void clearItems() {
        items.clear();
        rows.clear();
        pages.clear();
    }

    /** The index of the item the row at position belongs to, or -1. */
    public int getPageForPosition(int position) {
        return position < 0 || position >= pages.size() ? -1 : pages.get(position);
    }

    /** The position of the first row of the item at page, or -1 when it has none. */
    public int getPositionForPage(int page) {
        return pages.indexOf(page);
    }

    public T getDataItem(int page) {
        return page < 0 || page >= items.size() ? null : items.get(page);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (MultiPartViewAdapter.Row row : rows) {
            if (row.getViewType() == viewType) {
                Pair<View, ? extends RecyclerView.ViewHolder> created = row.createView(context, inflater, parent);
                if (created.second != null) {
                    return created.second;
                }
                return new PlainFeedViewHolder(created.first);
            }
        }
        throw new IllegalStateException("no part of view type " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        rows.get(position).bindView(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof AbstractFeedViewHolder) {
            ((AbstractFeedViewHolder) holder).onHide();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof HolderLifecycle) {
            ((HolderLifecycle) holder).onRecycle();
        }
    }
}
