/*
 * Builds a horizontal row of white text entries on a rounded, mostly opaque dark background, wraps
 * it in a focusable PopupWindow, and places it centred above the anchor. Entries added with
 * addItem stay across shows, and each show builds a fresh row and window. The window's dismiss
 * listener clears the held window and tells the dismiss callback, so that callback hears closes by
 * an entry tap, a touch outside, or dismiss().
 */
package com.ss.android.newmedia.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The small dark menu over a message (copy, delete ...): a row of entries shown above the view
 * that was long-pressed. A tap on an entry tells the item callback and closes the menu; the
 * dismiss callback hears every close.
 */
public class PopupMenu2 {

    /** Told which entry was tapped (its id and position). */
    public interface PopupItemCallback {
        void onItemClick(PopupMenu2 menu, int itemId, int position);
    }

    /** Told that the menu closed. */
    public interface PopupDismissCallback {
        void onDismiss();
    }

    private final Context mContext;
    private final List<PopupMenuItem> mItems = new ArrayList<>();
    private PopupItemCallback mItemCallback;
    private PopupDismissCallback mDismissCallback;
    private PopupWindow mWindow;

    public PopupMenu2(Context context) {
        this.mContext = context;
    }

    public void addItem(PopupMenuItem item) {
        if (item != null) {
            mItems.add(item);
        }
    }

    public void setItemClickListener(PopupItemCallback callback) {
        this.mItemCallback = callback;
    }

    public void setDismissListener(PopupDismissCallback callback) {
        this.mDismissCallback = callback;
    }

    /**
     * Same as setItemClickListener; both names set the one callback.
     */
    public void setOnItemClickListener(PopupItemCallback callback) {
        setItemClickListener(callback);
    }

    public void setOnDismissListener(PopupDismissCallback callback) {
        setDismissListener(callback);
    }

    /** Shows the entries centred above anchor, offY pixels higher. */
    public void show(View anchor, int offY) {
        // With no anchor or no entries nothing happens, and a window already open stays open.
        if (anchor == null || mItems.isEmpty()) {
            return;
        }
        // Closes a window this menu still shows, and tells the dismiss callback, before a new
        // window replaces the field.
        dismiss();
        float density = mContext.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xE0222222);
        bg.setCornerRadius(4 * density);
        row.setBackground(bg);
        for (int i = 0; i < mItems.size(); i++) {
            final PopupMenuItem item = mItems.get(i);
            final int position = i;
            TextView entry = new TextView(mContext);
            entry.setText(item.title);
            entry.setTextColor(Color.WHITE);
            entry.setGravity(Gravity.CENTER);
            int pad = (int) (12 * density);
            entry.setPadding(pad, pad / 2, pad, pad / 2);
            if (item.icon != null) {
                entry.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
            }
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemCallback != null) {
                        // The callback runs before dismiss, so the dismiss callback is told after
                        // it.
                        mItemCallback.onItemClick(PopupMenu2.this, item.id, position);
                    }
                    dismiss();
                }
            });
            row.addView(entry);
        }
        // Measuring at natural size gives the row's width and height before it is laid out, which
        // the offsets below need.
        row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mWindow = new PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mWindow.setOutsideTouchable(true);
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing the window makes later dismiss() calls do nothing until the next show.
                mWindow = null;
                if (mDismissCallback != null) {
                    mDismissCallback.onDismiss();
                }
            }
        });
        // showAsDropDown offsets from the anchor's bottom-left. For example, an anchor 300x100, a
        // row 200x60 and offY 10 give x = 50 and y = -100 - 60 - 10 = -170: centred, with the
        // row's bottom 10 px above the anchor's top.
        int x = (anchor.getWidth() - row.getMeasuredWidth()) / 2;
        int y = -anchor.getHeight() - row.getMeasuredHeight() - offY;
        mWindow.showAsDropDown(anchor, x, y);
    }

    public void dismiss() {
        if (mWindow != null && mWindow.isShowing()) {
            mWindow.dismiss();
        }
    }
}
