/*
 * Each thread run makes at most one GET: a user_id query, with source added when it is non-empty.
 * The "data" object of a "success" answer goes through UserProfile.fromJson. Any missing
 * precondition, error or non-success answer leaves the profile null, and that becomes MSG_FAILED.
 */
package com.ss.android.essay.base.profile.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.base.profile.manager.ProfileManager;
import com.ss.android.essay.base.profile.model.UserProfile;
import com.ss.android.sdk.app.AccountManager;

import org.json.JSONObject;

/**
 * Loads one user's profile off the main thread and posts it to the handler: MSG_LOADED with the
 * UserProfile, or MSG_FAILED. The signed-in user's own profile also refreshes ProfileManager.
 */
public class ProfileLoader extends Thread {
    public static final int MSG_LOADED = 1029;
    public static final int MSG_FAILED = 1030;
    static final String PROFILE_URL = "https://api.example/2/user/profile/";

    private final Context context;
    private final long userId;
    private final String source;
    private final Handler handler;

    public ProfileLoader(Context context, long userId, String source, Handler handler) {
        super("profile-loader");
        // Keeps only the application context, so the running thread does not hold on to a screen.
        this.context = context != null ? context.getApplicationContext() : null;
        this.userId = userId;
        this.source = source;
        this.handler = handler;
    }

    @Override
    public void run() {
        UserProfile profile = null;
        try {
            // A non-positive id, a null context or no network skips the request; the profile stays
            // null and MSG_FAILED is sent.
            if (userId > 0 && context != null && NetworkUtils.isNetworkAvailable(context)) {
                StringBuilder url = new StringBuilder(PROFILE_URL).append("?user_id=").append(userId);
                if (!TextUtils.isEmpty(source)) {
                    url.append("&source=").append(source);
                }
                String body = NetworkUtils.executeGet(204800, url.toString());
                if (!TextUtils.isEmpty(body)) {
                    JSONObject json = new JSONObject(body);
                    if ("success".equals(json.optString("message"))) {
                        profile = UserProfile.fromJson(json.optJSONObject("data"));
                    }
                }
            }
        } catch (Throwable ignored) {
            // Network, parse and JSON errors all end up as a plain failure.
            profile = null;
        }
        // ProfileManager is refreshed only with the signed-in account's own profile, never with
        // another user's.
        if (profile != null && AccountManager.getInstance().isLogin()
                && profile.userId == AccountManager.getInstance().getUserId()) {
            ProfileManager.getInstance().update(profile);
        }
        if (handler != null) {
            // obj carries the profile on success and null on failure.
            Message msg = handler.obtainMessage(profile != null ? MSG_LOADED : MSG_FAILED, profile);
            handler.sendMessage(msg);
        }
    }
}
