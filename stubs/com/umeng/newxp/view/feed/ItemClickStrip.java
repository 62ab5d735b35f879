/* Stand-in for the Umeng ad SDK (com.umeng.newxp, not served): no ad network is reached, so no ad ever arrives. */
package com.umeng.newxp.view.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.umeng.newxp.view.AbsHorizontalStrip;

/** A strip whose item views report clicks with their position. */
public class ItemClickStrip extends AbsHorizontalStrip {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener itemClickListener;
    private boolean scrollAble = true;

    public ItemClickStrip(Context context) {
        super(context);
    }

    public ItemClickStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollAble(boolean scrollAble) {
        this.scrollAble = scrollAble;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Fills the strip with the adapter's item views. */
    public void setAdapter(StripAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View item = adapter.getView(i, null, this);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
            addView(item);
        }
    }
}
