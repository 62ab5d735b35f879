package com.ss.android.essay.base.nearby;

import org.json.JSONObject;

/**
 * One person of the nearby list.
 */
public class NearbyUser {
    public long userId;
    public String name;
    public String avatarUrl;
    public String description;
    /** The distance as the server words it, e.g. "0.5km". */
    public String distance;
    /** 1 male, 2 female, 0 unknown. */
    public int gender;

    public static NearbyUser fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        NearbyUser user = new NearbyUser();
        user.userId = json.optLong("user_id");
        user.name = json.optString("name");
        user.avatarUrl = json.optString("avatar_url");
        user.description = json.optString("description");
        user.distance = json.optString("distance");
        user.gender = json.optInt("gender");
        return user;
    }
}
