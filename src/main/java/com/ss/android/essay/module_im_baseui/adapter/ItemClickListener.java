/*
 * Callbacks for a tap and a long press on an item's view.
 */
package com.ss.android.essay.module_im_baseui.adapter;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int i);

    void onItemLongClick(View view, int i);
}
