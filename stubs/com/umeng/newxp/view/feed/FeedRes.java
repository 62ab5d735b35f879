/* Stand-in for the Umeng ad SDK (com.umeng.newxp, not served): no ad network is reached, so no ad ever arrives. */
package com.umeng.newxp.view.feed;

import android.content.Context;

/** The SDK's resources, looked up by name in the app (0 when the app has none). */
public class FeedRes {
    private static int id(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int dimen_umeng_xp_feed_pager_height(Context context) {
        return id(context, "umeng_xp_feed_pager_height", "dimen");
    }

    public static int dimen_umeng_xp_feed_pager_tuan_height(Context context) {
        return id(context, "umeng_xp_feed_pager_tuan_height", "dimen");
    }

    public static int dimen_umeng_xp_feed_simple_height(Context context) {
        return id(context, "umeng_xp_feed_simple_height", "dimen");
    }

    public static int layout_umeng_xp_feed_horizontalstrip(Context context) {
        return id(context, "umeng_xp_feed_horizontalstrip", "layout");
    }
}
