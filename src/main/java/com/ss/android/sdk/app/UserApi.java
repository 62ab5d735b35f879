package com.ss.android.sdk.app;

/**
 * User answers of the mobile-account flows (reset password, change phone); the user they carry is
 * the one of {@link AccountData.UserInfo}.
 */
public class UserApi {

    public static class UserInfo extends AccountData.UserInfo {
    }
}
