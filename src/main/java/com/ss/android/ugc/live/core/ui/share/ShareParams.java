/*
 * Supplies the share SDK's configuration: app credentials read from LiveSdkConfig in the
 * constructor, plus the activity and image cache directory set by withActivity. withActivity must
 * run before the SDK asks for those two values.
 */
package com.ss.android.ugc.live.core.ui.share;

import android.app.Activity;
import android.text.TextUtils;

import com.ss.android.image.ImageDiskCache;
import com.ss.android.share.core.api.AbsShareConfig;
import com.ss.android.ugc.live.core.ui.app.LiveSdkConfig;

/**
 * Provide share info
 *
 */
public class ShareParams extends AbsShareConfig {
    private final String appKey;
    private final String appName;
    private final String appSecret;

    private Activity activity;
    private String imagePath;
    /**
     * Shared by all instances. It is resolved from an activity's ImageDiskCache while still empty,
     * then reused, so later activities skip the disk cache lookup.
     */
    private static String cachedImagePath = "";

    public ShareParams() {
        this.appKey = LiveSdkConfig.instance.getAppToken();
        this.appSecret = LiveSdkConfig.instance.getAppKey();
        this.appName = LiveSdkConfig.instance.getAppSecret();
    }

    /**
     * Returns this so creation and setup can chain, as ShareManager does.
     */
    public ShareParams withActivity(Activity activity) {
        this.activity = activity;
        if (TextUtils.isEmpty(cachedImagePath))
            cachedImagePath = new ImageDiskCache(activity).getImageCacheDir();
        imagePath = cachedImagePath;
        return this;
    }

    @Override
    public Activity getActivity() {
        return this.activity;
    }

    @Override
    public String getAppKey() {
        return this.appKey;
    }

    @Override
    public String getAppSecret() {
        return this.appSecret;
    }

    @Override
    public String getImageCachePath() {
        return this.imagePath;
    }

    @Override
    public String getAppName() {
        return this.appName;
    }
}
