package com.ss.android.ies.live.sdk.admin;

/** Hears how silencing a user (isSet true) or letting them talk again ended. */
public interface AdminSetCallback {
    void onAdminResult(boolean isSet);

    void onAdminError(boolean isSet, Exception exception);
}
