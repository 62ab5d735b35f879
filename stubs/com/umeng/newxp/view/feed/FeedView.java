/* Stand-in for the Umeng ad SDK (com.umeng.newxp, not served): no ad network is reached, so no ad ever arrives. */
package com.umeng.newxp.view.feed;

import android.content.Context;
import android.widget.FrameLayout;

/** The frame an ad feed is shown in. */
public class FeedView extends FrameLayout {
    public FeedView(Context context) {
        super(context);
    }
}
