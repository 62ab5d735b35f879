/*
 * Integer item-type codes, 0 to 4, for profile list rows.
 */
package com.ss.android.ugc.live.core.ui.profile.model;

public interface UserProfileItemType {
    public static final int TYPE_FOLLOWER = 2;
    public static final int TYPE_FOLLOWING = 1;
    public static final int TYPE_LIVE = 0;
    public static final int TYPE_LOADING = 3;
    public static final int TYPE_PUBLISH = 4;
}
