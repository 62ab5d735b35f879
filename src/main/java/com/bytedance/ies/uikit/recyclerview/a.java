package com.bytedance.ies.uikit.recyclerview;

import android.content.Context;

/** DividerItemDecoration under its short name. */
public class a extends DividerItemDecoration {

    public a(Context context, int orientation, int drawableId) {
        super(context, orientation, drawableId);
    }
}
