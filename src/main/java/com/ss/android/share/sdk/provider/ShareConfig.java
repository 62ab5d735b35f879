package com.ss.android.share.sdk.provider;

import android.app.Activity;

/**
 * The activity a share starts from and the app's keys for the platforms.
 */
public interface ShareConfig {
    Activity getActivity();

    String getAppId();

    String getAppKey();

    String getAppSecret();

    String getToken();
}
