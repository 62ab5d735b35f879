package com.alvabex.feature.fantasy.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal row whose items overlap one another by a third of their width (the team members'
 * avatars); later items are drawn over earlier ones.
 */
public class OverLayRecyclerView extends RecyclerView {
    public OverLayRecyclerView(Context context) {
        this(context, null);
    }

    public OverLayRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                if (parent.getChildAdapterPosition(view) > 0) {
                    int width = view.getLayoutParams() != null && view.getLayoutParams().width > 0
                            ? view.getLayoutParams().width : view.getMeasuredWidth();
                    outRect.left = -width / 3;
                }
            }
        });
    }
}
