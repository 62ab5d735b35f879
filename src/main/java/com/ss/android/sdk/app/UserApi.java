package com.ss.android.sdk.app;

/**
 * User answers of the mobile-account flows (reset password, change phone); the user they carry is
 * the one of {@link AccountData.UserInfo}.
 */
public class UserApi {

    public static class UserInfo extends AccountData.UserInfo {
        /** Reads the fields of a "data" object as AccountData.UserInfo does. */
        public static UserInfo fromJson(org.json.JSONObject data) {
            AccountData.UserInfo read = AccountData.UserInfo.fromJson(data);
            UserInfo info = new UserInfo();
            info.userId = read.userId;
            info.userName = read.userName;
            info.avatarUrl = read.avatarUrl;
            info.description = read.description;
            info.gender = read.gender;
            info.mobile = read.mobile;
            info.sessionKey = read.sessionKey;
            info.isProUser = read.isProUser;
            info.isAdmin = read.isAdmin;
            info.liveAllowed = read.liveAllowed;
            info.score = read.score;
            info.point = read.point;
            return info;
        }
    }
}
