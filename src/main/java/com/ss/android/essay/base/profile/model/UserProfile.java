/*
 * Keeps a parsed profile in public fields that callers read directly. fromJson fills them, and for
 * several fields it falls back to a second key or to a field already set.
 */
package com.ss.android.essay.base.profile.model;

import com.ss.android.sdk.data.Medal;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's profile page data, as the profile API answers it (the user object of
 * /2/user/profile): names, avatar, counts, follow state, medals and the live (hotsoon) account.
 */
public class UserProfile {
    /**
     * Stays -1 when the JSON has neither "user_id" nor "id".
     */
    public long userId = -1;
    public String name;
    /** The name shown on the page (the screen name when there is one). */
    public String userName;
    public String description;
    public String avatarUrl;
    public String largeAvatarUrl;
    public String hatUrl;
    public String activityHatUrl;
    /** 0 unknown, 1 male, 2 female. */
    public int gender;
    public String location;
    public int score;
    public int diggCount;
    public int followingCount;
    public int followerCount;
    public int postCount;
    public int commentCount;
    public int diamondCount;
    public int fireCount;
    public boolean isFollowing;
    public boolean canPrivateMessage = true;
    public boolean isPro;
    public String proText;
    public boolean isLiving;
    public long hotsoonId;
    public String hotsoonName;
    public String hotsoonNameMark;
    public String liveLabel;
    public String liveNickName;
    /** The user's essay id (the short id others find them by). */
    public String essayId;
    public boolean essayIdChangeable;
    /**
     * fromJson appends to this list, so it stays empty when the JSON has no "medals" array.
     */
    public final List<Medal> medals = new ArrayList<Medal>();
    private String liveIdText;

    /** The live account's display id; empty when the live account has none. */
    public String getLiveIdText() {
        return liveIdText;
    }

    /**
     * Returns null for null input, so callers must check the result before they use it.
     */
    public static UserProfile fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserProfile p = new UserProfile();
        // "user_id" wins and "id" is only the fallback: {"id": 7} gives 7, and {} gives -1.
        p.userId = json.optLong("user_id", json.optLong("id", -1));
        p.name = json.optString("name", "");
        // When "screen_name" is missing, this falls back to name, which was read just above, so
        // the order of the two lines matters.
        p.userName = json.optString("screen_name", p.name);
        p.description = json.optString("description", "");
        p.avatarUrl = json.optString("avatar_url", "");
        // When the JSON has no large avatar, this reuses the avatarUrl read on the line before.
        p.largeAvatarUrl = json.optString("large_avatar_url", p.avatarUrl);
        p.hatUrl = json.optString("hat_url", "");
        p.activityHatUrl = json.optString("activity_hat_url", "");
        p.gender = json.optInt("gender", 0);
        // The first key wins and the second is the fallback, here and on the next two lines:
        // "city" over "location", "point" over "score", "digg_count" over "total_digg_count".
        p.location = json.optString("city", json.optString("location", ""));
        p.score = json.optInt("point", json.optInt("score", 0));
        p.diggCount = json.optInt("digg_count", json.optInt("total_digg_count", 0));
        p.followingCount = json.optInt("followings_count", 0);
        p.followerCount = json.optInt("followers_count", 0);
        p.postCount = json.optInt("ugc_count", 0);
        p.commentCount = json.optInt("comment_count", 0);
        p.diamondCount = json.optInt("diamond_count", 0);
        p.fireCount = json.optInt("fire_count", 0);
        p.isFollowing = json.optBoolean("is_following", false);
        // Both conditions must hold: {"is_blocked": 1} gives false whatever "can_message" says,
        // and a JSON with neither key gives true.
        p.canPrivateMessage = json.optInt("is_blocked", 0) == 0 && json.optBoolean("can_message", true);
        p.isPro = json.optBoolean("is_pro_user", false);
        p.proText = json.optString("pro_text", "");
        p.essayId = json.optString("essay_id", "");
        p.essayIdChangeable = json.optBoolean("can_modify_essay_id", false);
        JSONObject live = json.optJSONObject("live_info");
        // Without "live_info", the live fields keep their defaults: false, 0 and null, and
        // liveIdText stays null too.
        if (live != null) {
            p.isLiving = live.optBoolean("is_living", false);
            p.hotsoonId = live.optLong("id", 0L);
            p.liveIdText = live.optString("short_id", "");
            p.hotsoonName = live.optString("nickname", "");
            p.hotsoonNameMark = live.optString("name_mark", "");
            p.liveLabel = live.optString("label", "");
            // Holds the same nickname as hotsoonName.
            p.liveNickName = p.hotsoonName;
        }
        JSONArray medals = json.optJSONArray("medals");
        if (medals != null) {
            for (int i = 0; i < medals.length(); i++) {
                JSONObject m = medals.optJSONObject(i);
                // Array entries that are not objects are skipped, so medals can end up shorter
                // than the JSON array.
                if (m != null) {
                    p.medals.add(new Medal(m.optString("name"), m.optString("icon_url"),
                            m.optString("small_icon_url"), m.optInt("post_count")));
                }
            }
        }
        return p;
    }
}
