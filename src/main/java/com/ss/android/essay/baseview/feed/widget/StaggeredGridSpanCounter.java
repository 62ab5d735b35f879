/*
 * Answers the grid questions of a divider decoration for a list laid out by
 * StaggeredGridLayoutManager. No position is ever reported as being in the first row or the first
 * column. The span count is read from the list's layout manager.
 */
package com.ss.android.essay.baseview.feed.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class StaggeredGridSpanCounter extends BaseDividerDecoration {

    public static ChangeQuickRedirect patchRedirect;

    public StaggeredGridSpanCounter(Context context, int orientation, int drawableId) {
        super(context, orientation, drawableId);
    }

    @Override
    public boolean isFirstRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        // Always false, whatever the position or counts.
        return false;
    }

    @Override
    public boolean isFirstColumn(RecyclerView parent, int pos, int spanCount, int childCount) {
        // Always false, whatever the position or counts.
        return false;
    }

    @Override
    public int getSpanCount(RecyclerView parent) {
        // After a possible patch dispatch, returns 0 for a null RecyclerView or for any layout
        // manager other than StaggeredGridLayoutManager, so callers get a zero span count in those
        // cases.
        if (PatchProxy.isSupport(new Object[]{parent}, this, patchRedirect, false, 10926, new Class[]{RecyclerView.class}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{parent}, this, patchRedirect, false, 10926, new Class[]{RecyclerView.class}, Integer.TYPE)).intValue();
        } else if (parent == null) {
            return 0;
        } else {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
            }
            return 0;
        }
    }
}
