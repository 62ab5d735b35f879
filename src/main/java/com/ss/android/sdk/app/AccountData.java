package com.ss.android.sdk.app;

import org.json.JSONObject;

/**
 * The signed-in user as the account endpoints return it.
 */
public class AccountData {

    /** The account state that this user data belongs to. */
    public static AccountManager getInstance() {
        return AccountManager.getInstance();
    }

    /** The user part of a login or user-info answer ("data" of the JSON reply). */
    public static class UserInfo {
        public long userId;
        public String userName;
        public String avatarUrl;
        public String description;
        public int gender;
        public String mobile;
        public String sessionKey;
        public boolean isProUser;
        public boolean isAdmin;
        public boolean liveAllowed;
        public int score;
        public int point;

        public String getMobile() {
            return mobile;
        }

        /** Reads the fields of a "data" object; a missing field keeps its default. */
        public static UserInfo fromJson(JSONObject data) {
            UserInfo info = new UserInfo();
            info.userId = data.optLong("user_id");
            info.userName = data.optString("screen_name", data.optString("name", ""));
            info.avatarUrl = data.optString("avatar_url", "");
            info.description = data.optString("description", "");
            info.gender = data.optInt("gender");
            info.mobile = data.optString("mobile", "");
            info.sessionKey = data.optString("session_key", "");
            info.isProUser = data.optBoolean("is_pro_user");
            info.isAdmin = data.optBoolean("is_admin");
            info.liveAllowed = data.optBoolean("live_allowed");
            info.score = data.optInt("score");
            info.point = data.optInt("point");
            return info;
        }
    }
}
