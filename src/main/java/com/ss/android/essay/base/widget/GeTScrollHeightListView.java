/*
 * Estimates how far a ListView has scrolled, in pixels. For each position passed in, it stores the
 * height and top of the row currently at the top of the list. It then sums the stored heights of
 * all lower positions and subtracts that row's top.
 */
package com.ss.android.essay.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GeTScrollHeightListView extends ListView {
	public static ChangeQuickRedirect changeQuickRedirect;

	public GeTScrollHeightListView(Context context) {
		super(context);
	}

	public GeTScrollHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GeTScrollHeightListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Height and top of a row, as last measured when it was the list's first child.
	 */
	public class ItemMetrics {
		int height = 0;
		int top = 0;
	}

	/**
	 * Keyed by the position argument; entries stay and are overwritten when measured again, so
	 * each one holds the last size seen for that position.
	 */
	public SparseArray childMetrics = new SparseArray(0);

	/**
	 * Stores child 0's size under position, so callers pass the first visible position. Example:
	 * stored heights of 100 and 120 at positions 0 and 1, with row 2 at the top and a top of -30,
	 * give 220 + 30 = 250.
	 */
	public int computeScrollOffsetForPosition(AbsListView listView, int position, int firstVisiblePosition, int visibleItemCount) {
		if (PatchProxy.isSupport(new Object[]{listView, new Integer(position), new Integer(firstVisiblePosition), new Integer(visibleItemCount)}, this, changeQuickRedirect, false, 7345, new Class[]{AbsListView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Integer.TYPE)) {
			return ((Integer) PatchProxy.accessDispatch(new Object[]{listView, new Integer(position), new Integer(firstVisiblePosition), new Integer(visibleItemCount)}, this, changeQuickRedirect, false, 7345, new Class[]{AbsListView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Integer.TYPE)).intValue();
		}
		View child0 = listView.getChildAt(0);
		if (child0 != null) {
			ItemMetrics metrics = (ItemMetrics) childMetrics.get(position);
			if (metrics == null) {
				metrics = new ItemMetrics();
			}
			metrics.height = child0.getHeight();
			metrics.top = child0.getTop();
			// SparseArray.append behaves like put when the key is not larger than the existing
			// keys, so revisiting a lower position still replaces its entry.
			childMetrics.append(position, metrics);
		}

		int height = 0;
		// Positions never seen at the top contribute 0 to the sum.
		for (int i = 0; i < position; ++i) {
			ItemMetrics tr = (ItemMetrics) childMetrics.get(i);
			if (tr != null) {
				height += tr.height;
			}
		}
		ItemMetrics tr0 = (ItemMetrics) childMetrics.get(position);
		// With no child and no earlier entry, the top counts as 0.
		if (tr0 == null) {
			tr0 = new ItemMetrics();
		}
		return height - tr0.top;
	}

}
