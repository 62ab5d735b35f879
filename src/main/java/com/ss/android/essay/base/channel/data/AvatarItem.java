package com.ss.android.essay.base.channel.data;

import org.json.JSONObject;

/**
 * One user of a topic's ranking (the avatar row over a topic feed, AvatarBar): the avatar shown
 * and the link of the ranking page a tap opens.
 */
public class AvatarItem {
    private final long userId;
    private final String avatarUrl;
    private final String url;

    public AvatarItem(long userId, String avatarUrl, String url) {
        this.userId = userId;
        this.avatarUrl = avatarUrl;
        this.url = url;
    }

    /** Reads {"user_id", "avatar_url", "url"}; null without an avatar. */
    public static AvatarItem fromJson(JSONObject json) {
        if (json == null || json.optString("avatar_url").length() == 0) {
            return null;
        }
        return new AvatarItem(json.optLong("user_id"), json.optString("avatar_url"), json.optString("url"));
    }

    public long getUserId() {
        return userId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getUrl() {
        return url;
    }
}
