/*
 * Holds one process-wide table from integer action ids to classes: callers register a class under
 * an ACTION_ constant and later look it up by the same id. The instance is built in a static
 * initializer, so getInstance never returns null. Ids become long keys in a LongSparseArray, and
 * registering the same id again replaces the earlier class.
 */
package com.ss.android.ugc.live.core.ui.app;

import android.support.v4.util.LongSparseArray;

@SuppressWarnings("all")
public class UIRouter {
    private static UIRouter sInstance;
    private LongSparseArray<Class> mUIRouterMap;

    static {
        sInstance = new UIRouter();
    }

    private UIRouter() {
        mUIRouterMap = new LongSparseArray<>();
    }

    public static UIRouter getInstance() {
        return sInstance;
    }

    public void registerAction(int actionId, Class c) {
        mUIRouterMap.put(actionId, c);
    }

    /**
     * Returns null for an id never registered.
     */
    public Class getAction(int actionId) {
        return mUIRouterMap.get(actionId);
    }

    //core
    public static final int ACTION_LOGIN = 1;
    public static final int ACTION_MAIN = 2;

    //ui
    public static final int ACTION_LIVE = 3;
    public static final int ACTION_VIEW_USER_PROFILE = 4;
    public static final int ACTION_VIEW_TICKET_LIST = 5;
    public static final int ACTION_VIEW_FOLLOWER = 6;
    public static final int ACTION_VIEW_FOLLOWING = 7;
    public static final int ACTION_EDIT_PROFILE = 8;
    public static final int ACTION_VIEW_CHARGE = 9;
    public static final int ACTION_VIEW_LIVE_RECORD = 10;
    public static final int ACTION_VIEW_PUBLISH_FEED = 11;
    public static final int ACTION_VIEW_BROWSER = 12;

    //ugc
    public static final int ACTION_UGC_PUBLISH = 13;
    public static final int ACTION_VIEW_MY_PROFILE = 14;
    public static final int ACTION_EDIT_IMAGE = 15;
    public static final int ACTION_EDIT_PREVIEW = 16;
    public static final int ACTION_VIDEO_RECORD = 17;
    public static final int ACTION_MEDIA_CHOOSER = 18;
    /**
     * Fragment ids start at 100, leaving 19 to 99 unused between the two groups.
     */
    public static final int ACTION_FRAGMENT_PUBLISH = 100;
    public static final int ACTION_FRAGMENT_LIVE_RECORD = 101;
    public static final int ACTION_FRAGMENT_FOLLOWING = 102;
    public static final int ACTION_FRAGMENT_FOLLOWER = 103;
}
