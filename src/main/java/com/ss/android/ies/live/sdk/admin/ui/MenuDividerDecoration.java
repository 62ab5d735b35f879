/*
 * Draws and spaces the dividers between menu rows in a vertical list. getItemOffsets reserves
 * space below every row. The row at adapter position size - 2 gets an 8dp gap, and all others get
 * the divider's intrinsic height. onDraw paints the divider into that reserved space under each
 * visible child except the last. When the last menu has type 3, it also skips the divider just
 * above that last child. The menus list is shared by reference with the caller, so it must match
 * the adapter's contents.
 */
package com.ss.android.ies.live.sdk.admin.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.ies.live.sdk.admin.model.Menu;

import java.util.List;

public class MenuDividerDecoration extends RecyclerView.ItemDecoration {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    protected Drawable divider;
    private int orientation;

    /**
     * Not copied; drawVertical reads its last element whenever more than one child is visible, so
     * it must be non-empty then.
     */
    private List<Menu> menus;

    public MenuDividerDecoration(Context context, int dividerResId, List<Menu> menus, int orientation) {
        this.context = context;
        this.divider = context.getResources().getDrawable(dividerResId);
        this.orientation = orientation;
        this.menus = menus;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (PatchProxy.isSupport(new Object[]{c, parent, state}, this, changeQuickRedirect, false, 7593, new Class[]{Canvas.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{c, parent, state}, this, changeQuickRedirect, false, 7593, new Class[]{Canvas.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE);
            return;
        }
        // Other orientations draw nothing.
        if (this.orientation == LinearLayoutManager.VERTICAL) {
            this.drawVertical(c, parent);
        }

    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        if (PatchProxy.isSupport(new Object[]{c, parent}, this, changeQuickRedirect, false, 7594, new Class[]{Canvas.class, RecyclerView.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{c, parent}, this, changeQuickRedirect, false, 7594, new Class[]{Canvas.class, RecyclerView.class}, Void.TYPE);
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Starting from one less than the child count leaves the last visible child without a
        // divider below it.
        int columnNumber = parent.getChildCount() - 1;
        // no divider above a trailing item of type 3
        if (columnNumber > 0) {
            // The check uses the last entry of menus, not the last visible child. Example: 4
            // visible children with a type 3 last menu gives a count of 3, lowered to 2, so
            // dividers are drawn only under children 0 and 1.
            Menu lastMenu = this.menus.get(this.menus.size() - 1);
            if (lastMenu.getType() == 3) {
                --columnNumber;
            }
        }

        for(int i = 0; i < columnNumber; ++i) {
            // i is an index among visible children, not an adapter position.
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            // The divider starts just below the child and its margin, inside the space reserved by
            // getItemOffsets.
            int top = child.getBottom() + params.bottomMargin;
            // The bounds come out one pixel shorter than the intrinsic height; for example, a
            // height of 3 gives top to top + 2.
            int bottom = top + this.divider.getIntrinsicHeight() - 1;
            this.divider.setBounds(left, top, right, bottom);
            this.divider.draw(c);
        }

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (PatchProxy.isSupport(new Object[]{outRect, view, parent, state}, this, changeQuickRedirect, false, 7595, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{outRect, view, parent, state}, this, changeQuickRedirect, false, 7595, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE);
            return;
        }
        // The second-to-last entry gets a wider 8dp gap before the final row. With 5 menus,
        // position 3 gets 8dp and the rest get the divider height. A view with no adapter position
        // (-1) matches only when there is a single menu.
        if (parent.getChildAdapterPosition(view) == this.menus.size() - 2) {
            // dip2Px converts 8 density-independent pixels to pixels for the current screen.
            outRect.set(0, 0, 0, (int)UIUtils.dip2Px(context, 8.0F));
        } else {
            outRect.set(0, 0, 0, this.divider.getIntrinsicHeight());
        }

    }
}
