package com.ss.android.share.core.api;

import com.ss.android.share.sdk.provider.ShareConfig;

/**
 * A share config that also names the app and the folder its share images are cached in. Its
 * platform app id is its app key; it holds no sign-in token.
 */
public abstract class AbsShareConfig implements ShareConfig {

    public abstract String getImageCachePath();

    public abstract String getAppName();

    @Override
    public String getAppId() {
        return getAppKey();
    }

    @Override
    public String getToken() {
        return null;
    }
}
