/*
 * RecyclerView decoration that adds a fixed pixel gap between items: before every item except the
 * first in a horizontal list, or above every item in a vertical one.
 */
package com.ss.android.ies.live.sdk.chatroom.interaction;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public static ChangeQuickRedirect patchRedirect;
    private int spacing;
    private int orientation; // horizontal: 0, vertical: 1

    /**
     * @param spacing in pixel
     */
    public SpacingItemDecoration(int orientation, int spacing) {
        this.orientation = orientation;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        if (PatchProxy.isSupport(new Object[]{outRect, view, parent, state}, this, patchRedirect, false, 7994, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{outRect, view, parent, state}, this, patchRedirect, false, 7994, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE);
            return;
        }
        // The gap is chosen by the child's adapter position, not by its index among the views on
        // screen.
        int position = parent.getChildPosition(view);

        // Example with spacing 8 and orientation 0: positions 0, 1 and 2 get left offsets 0, 8 and
        // 8, so gaps sit only between items.
        if (0 == this.orientation) {
            // skip the first
            if (0 != position) {
                outRect.left = this.spacing;
            }
        } else if (1 == this.orientation) {
            // Orientation 1 gives every item a top offset, including the first, so the list begins
            // with one gap. Any other orientation value leaves outRect untouched.
            outRect.top = this.spacing;
        }
    }
}
