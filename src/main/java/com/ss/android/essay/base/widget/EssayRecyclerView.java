/*
 * Adds ListView-style position queries and scrolling to a RecyclerView by keeping its own
 * references to the layout manager and adapter, captured in the overridden setters. The position
 * getters handle LinearLayoutManager directly. For a StaggeredGridLayoutManager they reduce the
 * per-span arrays with getExtremePosition, taking the smallest value for first positions and the
 * largest for last ones. Any other or missing layout manager yields -1. scrollToItem and
 * setSelection depend on the cached adapter for their bounds check, so they do nothing until
 * setAdapter has been called.
 */
package com.ss.android.essay.base.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.feed.adapter.multipart.common.HeaderAwareAdapter;

public class EssayRecyclerView extends BaseRecyclerView {
	/**
	 * Redirect hook that PatchProxy checks at the top of every method here except
	 * getExtremePosition, letting a dispatched result replace the method body.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	public EssayRecyclerView(Context context) {
		super(context);
	}

	public EssayRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EssayRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Copy of the value last passed to setLayoutManager; it stays null until then and is the
	 * object the position helpers inspect.
	 */
	protected LayoutManager layoutManager;
	/**
	 * Copy of the adapter last passed to setAdapter, used for the scroll bounds check and the
	 * header count.
	 */
	protected Adapter adapter;

	@Override
	public void setLayoutManager(LayoutManager layout) {
		if (PatchProxy.isSupport(new Object[]{layout}, this, changeQuickRedirect, false, 7324, new Class[]{LayoutManager.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{layout}, this, changeQuickRedirect, false, 7324, new Class[]{LayoutManager.class}, Void.TYPE);
		} else {
			super.setLayoutManager(layout);
			this.layoutManager = layout;
		}
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (PatchProxy.isSupport(new Object[]{adapter}, this, changeQuickRedirect, false, 7325, new Class[]{Adapter.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{adapter}, this, changeQuickRedirect, false, 7325, new Class[]{Adapter.class}, Void.TYPE);
		} else {
			super.setAdapter(adapter);
			this.adapter = adapter;
		}
	}

	public int getFirstVisiblePosition() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7326, new Class[0], Integer.TYPE)) {
			return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7326, new Class[0], Integer.TYPE)).intValue();
		}
		// Stays -1 when no layout manager of a supported type is set, and is also -1 when the
		// manager reports no position.
		int position = -1;
		if (layoutManager instanceof LinearLayoutManager) {
			position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
		}
		if (layoutManager instanceof StaggeredGridLayoutManager) {
			// Passing null lets the staggered manager allocate an array with one entry per span;
			// the first visible item overall is the smallest of those entries.
			int[] positions = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
			position = getExtremePosition(positions, false);
		}
		return position;
	}

	public int getFirstCompletelyVisibleItemPosition() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7327, new Class[0], Integer.TYPE)) {
			return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7327, new Class[0], Integer.TYPE)).intValue();
		}
		int position = -1;
		if (layoutManager instanceof LinearLayoutManager) {
			position = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
		}
		if (layoutManager instanceof StaggeredGridLayoutManager) {
			int[] positions = ((StaggeredGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPositions(null);
			position = getExtremePosition(positions, false);
		}
		return position;
	}

	public int getLastVisiblePosition() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7328, new Class[0], Integer.TYPE)) {
			return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7328, new Class[0], Integer.TYPE)).intValue();
		}
		int position = -1;
		if (layoutManager instanceof LinearLayoutManager) {
			position = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
		}
		if (layoutManager instanceof StaggeredGridLayoutManager) {
			int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
			// For last positions the largest span value wins, so spans {7, 9} give 9.
			position = getExtremePosition(positions, true);
		}
		return position;
	}

	public int getLastCompletelyVisibleItemPosition() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7329, new Class[0], Integer.TYPE)) {
			return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7329, new Class[0], Integer.TYPE)).intValue();
		}
		int position = -1;
		if (layoutManager instanceof LinearLayoutManager) {
			position = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
		}
		if (layoutManager instanceof StaggeredGridLayoutManager) {
			int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastCompletelyVisibleItemPositions(null);
			position = getExtremePosition(positions, true);
		}
		return position;
	}

	public int getVisibleItemCount() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7330, new Class[0], Integer.TYPE)) {
			return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7330, new Class[0], Integer.TYPE)).intValue();
		}
		// There is no range check: when both getters return -1 the result is 1, and with first 3
		// and last 8 it is 6.
		return (getLastVisiblePosition() - getFirstVisiblePosition()) + 1;
	}

	/**
	 * Returns the maximum of the array when checkMax is true and the minimum otherwise, starting
	 * from the opposite integer bound, so {4, 2, 5} gives 5 for max and 2 for min. A null or empty
	 * array leaves the starting bound in place, which maps to -1. Entries of -1 take part like any
	 * other value, so the min of {-1, 3} is -1.
	 */
	public final int getExtremePosition(int[] positions, boolean checkMax) {
		int extreme = checkMax ? Integer.MIN_VALUE : Integer.MAX_VALUE;
		if (positions != null) {
			for (int value : positions) {
				// A value that loses the comparison is replaced by the current extreme, so the
				// assignment below always keeps the better of the two.
				if (checkMax != (value > extreme)) {
					value = extreme;
				}
				extreme = value;
			}
		}
		return (extreme == Integer.MIN_VALUE || extreme == Integer.MAX_VALUE) ? -1 : extreme;
	}

	public int getHeaderViewsCount() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7331, new Class[0], Integer.TYPE)) {
			return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7331, new Class[0], Integer.TYPE)).intValue();
		}
		// Only a HeaderAwareAdapter reports headers; any other adapter, or none, counts as 0.
		return adapter instanceof HeaderAwareAdapter ? ((HeaderAwareAdapter) adapter).getHeaderCount() : 0;
	}

	public void scrollToItem(int index, boolean smooth) {
		if (PatchProxy.isSupport(new Object[]{new Integer(index), new Byte((byte) (smooth ? 1 : 0))}, this, changeQuickRedirect, false, 7332, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Integer(index), new Byte((byte) (smooth ? 1 : 0))}, this, changeQuickRedirect, false, 7332, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE);
		} else if (!(adapter == null || index < 0 || index >= adapter.getItemCount())) {
			// Smooth scrolling is handed to RecyclerView itself and does not get the zero offset
			// used below.
			if (smooth) {
				smoothScrollToPosition(index);
				return;
			}
			// An offset of 0 puts the item at the start edge of the list; layout managers of other
			// types are not scrolled.
			if (layoutManager instanceof LinearLayoutManager) {
				((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(index, 0);
			}
			if (layoutManager instanceof StaggeredGridLayoutManager) {
				((StaggeredGridLayoutManager) layoutManager).scrollToPositionWithOffset(index, 0);
			}
		}
	}

	public void setSelection(int index) {
		if (PatchProxy.isSupport(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 7333, new Class[]{Integer.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 7333, new Class[]{Integer.TYPE}, Void.TYPE);
		} else {
			// Jumps to the item without animation, matching ListView's setSelection name.
			scrollToItem(index, false);
		}
	}
}
