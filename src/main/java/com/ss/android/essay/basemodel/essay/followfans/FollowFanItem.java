package com.ss.android.essay.basemodel.essay.followfans;

import org.json.JSONObject;

/**
 * A user in a follow/fan or digg-user list. status: bit 0x01 = the current user follows them,
 * bit 0x02 = they follow the current user (3 = mutual, 2 = not followed).
 */
public class FollowFanItem {
    public long id;
    public String name;
    public String avatarUrl;
    public String description;
    public boolean isProUser;
    /** True when they follow the current user. */
    public boolean followed;
    public int status;
    public boolean isNew;
    /** A follow/unfollow of this user is being sent. */
    public boolean running;
    public boolean animationRunning;
    /** The row (view holder) that shows this user now, if any. */
    public Object attachedHolder;

    public static FollowFanItem fromJson(JSONObject json) {
        FollowFanItem item = new FollowFanItem();
        item.id = json.optLong("user_id", json.optLong("id"));
        item.name = json.optString("screen_name", json.optString("name"));
        item.avatarUrl = json.optString("avatar_url");
        item.description = json.optString("description");
        item.isProUser = json.optBoolean("is_pro_user", false);
        boolean following = json.optBoolean("is_following", false);
        item.followed = json.optBoolean("is_follower", false);
        item.status = following ? (item.followed ? 3 : 1) : 2;
        return item;
    }
}
