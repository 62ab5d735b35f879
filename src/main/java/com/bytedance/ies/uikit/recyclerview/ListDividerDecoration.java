/*
 * Each constructor hands its arguments unchanged to the DividerItemDecoration constructor of the
 * same shape, adding no state or behaviour of its own.
 */
package com.bytedance.ies.uikit.recyclerview;

import android.content.Context;

/** DividerItemDecoration under the name some lists use. */
public class ListDividerDecoration extends DividerItemDecoration {

    public ListDividerDecoration(Context context, int orientation, int drawableId) {
        super(context, orientation, drawableId);
    }

    /**
     * The showLast and showFirst flags are passed through as given, so their effect comes only
     * from DividerItemDecoration.
     */
    public ListDividerDecoration(Context context, int orientation, int drawableId, boolean showLast) {
        super(context, orientation, drawableId, showLast);
    }

    public ListDividerDecoration(Context context, int orientation, int drawableId, boolean showLast, boolean showFirst) {
        super(context, orientation, drawableId, showLast, showFirst);
    }
}
