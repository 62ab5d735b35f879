package com.ss.android.essay.baseview.feed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This is a generic multi-part adapter. You need to:
 * <p/>
 * 1、implements {@link Row} interface and {@link #buildRows(Object)} method to
 * add your Row. <li>{@link Row} used for represent a item's one view.
 * {@link #buildRows(Object)} used to setup rows
 * <p/>
 * 2、implements {@link #getLayoutTypeCount()} method.
 * <li> the return value must be greater than the largest value returned by
 * {@link Row#getViewType()}.<p/>
 * 
 * 3、use {@link Row#getHolderClass()} and {@link Row#createView} to create the view.
 * use {@link Row#bindView(Object)} to bind the view.
 */
public abstract class MultiPartViewAdapter<T> extends BaseAdapter {
	public static ChangeQuickRedirect quickRedirect;
	private final List<T> items = new ArrayList<T>();
	/**
	 * rows and positions are parallel lists. positions.get(i) is the index in items of the item
	 * that produced rows.get(i). Items A with two rows and B with one give rows [a0, a1, b0] and
	 * positions [0, 0, 1].
	 */
	private final List<Row> rows = new ArrayList<Row>();

	private final List<Integer> positions = new ArrayList<Integer>();
	private final LayoutInflater inflater;
	private final Context context;

	/**
	 * Throws on a null context because the inflater is built from it.
	 */
	public MultiPartViewAdapter(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context is null!");
		}
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	/**
	 * buildRows must return a non-null list. Neither this method nor clearItems notifies
	 * observers, so callers must call notifyDataSetChanged themselves.
	 */
	public void addItems(Collection<T> items) {
		if (PatchProxy.isSupport(new Object[] { items }, this, quickRedirect, false, 11124,
				new Class[] { Collection.class }, void.class)) {
			PatchProxy.accessDispatch(new Object[] { items }, this, quickRedirect, false, 11124,
					new Class[] { Collection.class }, void.class);
			return;
		}
		if (items == null) {
			return;
		}
		for (T item : items) {
			List<Row> newRows = buildRows(item);
			for (int i = 0; i < newRows.size(); i++) {
				// Recorded before the item is appended, so items.size() is the new item's index.
				positions.add(this.items.size());
			}
			rows.addAll(newRows);
			this.items.add(item);
		}
	}

	public void clearItems() {
		if (PatchProxy.isSupport(new Object[] {}, this, quickRedirect, false, 11125, new Class[] {},
				void.class)) {
			PatchProxy.accessDispatch(new Object[] {}, this, quickRedirect, false, 11125,
					new Class[] {}, void.class);
			return;
		}
		// All three lists are cleared together to keep them aligned.
		this.items.clear();
		this.rows.clear();
		this.positions.clear();
	}

	/***
	 * @param position
	 *            The global position across all items for the ListViewItem
	 * @return - 1 or the index of the data item this row belongs to.
	 */
	public int getItemStartPosition(int position) {
		if (PatchProxy.isSupport(new Object[] { new Integer(position) }, this, quickRedirect,
				false, 11126, new Class[] { int.class }, int.class)) {
			return (int) (Integer) PatchProxy.accessDispatch(
					new Object[] { new Integer(position) }, this, quickRedirect, false, 11126,
					new Class[] { int.class }, int.class);
		}
		// Maps a row index to the index of its item, not to a row. Out-of-range rows give -1.
		if (position < 0 || position >= positions.size()) {
			return -1;
		}
		return positions.get(position);
	}

	public int getReversePosition(int position) {
		if (PatchProxy.isSupport(new Object[] { new Integer(position) }, this, quickRedirect,
				false, 11127, new Class[] { int.class }, int.class)) {
			return (int) (Integer) PatchProxy.accessDispatch(
					new Object[] { new Integer(position) }, this, quickRedirect, false, 11127,
					new Class[] { int.class }, int.class);
		}
		// Item index counted from the end. With 3 items, a row of item 0 gives 2.
		return items.size() - getItemStartPosition(position) - 1;
	}

	public int getGroupOffset(int itemPosition) {
		if (PatchProxy.isSupport(new Object[] { new Integer(itemPosition) }, this, quickRedirect,
				false, 11128, new Class[] { int.class }, int.class)) {
			return (int) (Integer) PatchProxy.accessDispatch(
					new Object[] { new Integer(itemPosition) }, this, quickRedirect, false, 11128,
					new Class[] { int.class }, int.class);
		}
		// Gives the first row of the item, or -1 if the item produced no rows. The lookup is a
		// linear scan.
		return positions.indexOf(itemPosition);
	}

	@Override
	@Deprecated
	/**
	 * Use #getDataCount and #getDataItem;
	 * 
	 */
	public final int getCount() {
		// Counts rows, not items, so the list shows one entry per row.
		return rows.size();
	}

	public final int getDataCount() {
		if (PatchProxy.isSupport(new Object[] {}, this, quickRedirect, false, 11129, new Class[] {},
				int.class)) {
			return (int) (Integer) PatchProxy.accessDispatch(new Object[] {}, this, quickRedirect,
					false, 11129, new Class[] {}, int.class);
		}
		return items.size();
	}

	@Override
	@Deprecated
	/**
	 * Use #getDataItem;
	 */
	public final Object getItem(int position) {
		// Always null. Callers use getDataItem with an item index instead.
		return null;
	}

	@Override
	@Deprecated
	public final long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}

	public final T getDataItem(int position) {
		if (PatchProxy.isSupport(new Object[] { new Integer(position) }, this, quickRedirect, false,
				11130, new Class[] { int.class }, Object.class)) {
			return (T) PatchProxy.accessDispatch(new Object[] { new Integer(position) }, this,
					quickRedirect, false, 11130, new Class[] { int.class }, Object.class);
		}
		return position < 0 || position >= items.size() ? null : items.get(position);
	}

	public final Row getRow(int position) {
		if (PatchProxy.isSupport(new Object[] { new Integer(position) }, this, quickRedirect,
				false, 11131, new Class[] { int.class }, Row.class)) {
			return (Row) PatchProxy.accessDispatch(new Object[] { new Integer(position) }, this,
					quickRedirect, false, 11131, new Class[] { int.class }, Row.class);
		}
		return position < 0 || position >= rows.size() ? null : rows.get(position);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (PatchProxy.isSupport(new Object[] { new Integer(position), convertView, parent }, this,
				quickRedirect, false, 11132,
				new Class[] { int.class, View.class, ViewGroup.class }, View.class)) {
			return (View) PatchProxy.accessDispatch(new Object[] { new Integer(position),
					convertView, parent }, this, quickRedirect, false, 11132, new Class[] {
					int.class, View.class, ViewGroup.class }, View.class);
		}
		// An invalid position, a null row, a null created view or a failed bind all throw
		// NullListViewItemException instead of returning a blank view.
		int type = getItemViewType(position);
		if (type == -1) {
			throw new NullListViewItemException("Ignore item type at position:" + position
					+ "size:" + rows.size());
		}
		Row row = rows.get(position);

		if (row == null) {
			throw new NullListViewItemException("Data is null: " + position + " " + rows.size());
		}

		View result;
		// A recycled view is reused only when its tag's class matches this row's holder class.
		// Otherwise a new view is created.
		if (convertView == null || convertView.getTag() == null
				|| convertView.getTag().getClass() != row.getHolderClass()) {
			Pair<View, ? extends RecyclerView.ViewHolder> view = row.createView(context, this.inflater, parent);
			if (view == null || view.first == null) {
				throw new NullListViewItemException("View is null: "
						+ (view != null) + " " + row.getClass().getSimpleName());
			}
			result = view.first;
			if (view.second != null) {
				result.setTag(view.second);
			}
		} else {
			result = convertView;
		}

		if (!row.bindView(result.getTag())) {
			throw new NullListViewItemException("Bind view return false: "
					+ result.getTag() + " " + row.getClass().getSimpleName());
		}

		return result;
	}

	@Override
	public final int getItemViewType(int position) {
		if (PatchProxy.isSupport(new Object[] { new Integer(position) }, this, quickRedirect,
				false, 11133, new Class[] { int.class }, int.class)) {
			return (int) (Integer) PatchProxy.accessDispatch(
					new Object[] { new Integer(position) }, this, quickRedirect, false, 11133,
					new Class[] { int.class }, int.class);
		}
		if (position < 0 || position >= rows.size()) {
			return -1;
		}
		Row row = rows.get(position);
		return row == null ? -1 : row.getViewType();
	}

	@Override
	public final int getViewTypeCount() {
		if (PatchProxy.isSupport(new Object[] {}, this, quickRedirect, false, 11134,
				new Class[] {}, int.class)) {
			return (int) (Integer) PatchProxy.accessDispatch(new Object[] {}, this, quickRedirect,
					false, 11134, new Class[] {}, int.class);
		}
		// BaseAdapter uses view types as indexes into its recycler, so this must exceed the
		// largest getViewType.
		return getLayoutTypeCount();
	}

	/**
	 * Constructs the list of rows for the given item.
	 * 
	 * @param item
	 *            The data item.
	 */
	public abstract List<Row> buildRows(T item);

	/**
	 * Return the layout view type count, the count should equal to getViewType
	 * of {@link Row}
	 */
	public abstract int getLayoutTypeCount();

	/**
	 * One view of a data item. A single item may map to several rows with different view types.
	 */
	public static interface Row {
		/**
		 * @return the view type, must be >= 0.
		 */
		int getViewType();

		/**
		 * Return a view and optionally cache information in that
		 * {@link RecyclerView.ViewHolder}, which is set as the view's tag.
		 */
		Pair<View, ? extends RecyclerView.ViewHolder> createView(Context context, LayoutInflater inflater,
				ViewGroup parent);

		/**
		 * Bind the view that was created for this row.
		 * 
		 * @param holder
		 *            the view tag.
		 * @return false if the view was not bound.
		 */
		boolean bindView(Object holder);

		/**
		 * Return the holder's class object that created by
		 * {@link #createView(Context, LayoutInflater, ViewGroup)}
		 */
		Class<? extends RecyclerView.ViewHolder> getHolderClass();
	}

	/**
	 * Unchecked, so getView can throw it through the adapter API.
	 */
	static class NullListViewItemException extends RuntimeException {
		public NullListViewItemException(String detailMessage) {
			super(detailMessage);
		}
	}
}
