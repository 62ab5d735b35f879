/*
 * A horizontal scroll view holding one horizontal row that fill rebuilds from the adapter, reusing
 * child i as the convert view for position i. fill runs on setAdapter and on each change the
 * observer hears, and getItemView and setSelection rely on child i always matching position i.
 */
package com.ss.android.essay.lib.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A list laid out in a row: the adapter's views side by side, scrolled sideways; a tapped item is
 * told to the item click listener (with no parent adapter view); the adapter's changes redraw it.
 */
public class TwoWayView extends HorizontalScrollView {
    private final LinearLayout row;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * A change and an invalidation both refill the whole row; nothing is updated piecemeal.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public TwoWayView(Context context) {
        this(context, null);
    }

    public TwoWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first, so its later changes no longer refill this row.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fill();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** The item view at this position, or null. */
    public View getItemView(int position) {
        return position >= 0 && position < row.getChildCount() ? row.getChildAt(position) : null;
    }

    /** Scrolls so that this item is in view. */
    public void setSelection(final int position) {
        final View item = getItemView(position);
        if (item != null) {
            // Posted so the scroll runs after pending layout, when getLeft holds the item's
            // laid-out place.
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(item.getLeft(), 0);
                }
            });
        }
    }

    private void fill() {
        // A null adapter counts as zero items, so the trimming loop below removes every child.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < row.getChildCount() ? row.getChildAt(i) : null;
            View view = adapter.getView(i, old, row);
            // A new view replaces the child at i in place, which keeps index i matching position
            // i.
            if (view != old) {
                if (old != null) {
                    row.removeViewAt(i);
                }
                row.addView(view, i);
            }
            final int position = i;
            // Position and id are captured now, so a tap reports the values from the last fill.
            final long id = adapter.getItemId(i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(null, v, position, id);
                    }
                }
            });
        }
        // Children left over from a longer earlier list are dropped from the end.
        while (row.getChildCount() > count) {
            row.removeViewAt(row.getChildCount() - 1);
        }
    }
}
