/*
 * FantasyService.initialize receives an implementation of this interface as its last argument.
 */
package com.ss.android.essay.mi_f;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.ss.android.share.core.channel.ShareChannel;
import com.ss.android.share.core.model.ShareData;
import com.ss.android.share.core.model.ShareItem;

import okhttp3.OkHttpClient;

/**
 * Host-side data and navigation the Fantasy module calls into: user profile, OkHttpClient instances, URI
 * handling and ad event hooks.
 */
public interface FantasyDelegate {
    String getAvatarUrl();

    String getNickname();

    /**
     * Requests and downloads each have their own OkHttpClient getter; nothing here requires them
     * to return distinct instances.
     */
    OkHttpClient getHttpClient();

    OkHttpClient getDownloadClient();

    int getGender();

    String getLocation();

    long getUserId();

    boolean isLoggedIn();

    boolean isVip();

    void openHome(Context context);

    /**
     * The FantasyListener's single method is onStateChanged, taking two booleans.
     */
    void openWithCallback(Context context, Bundle args, FantasyListener listener);

    void openUri(Context context, Uri uri);

    /**
     * Both intercept checks take a ShareChannel: this one with a ShareItem, the next with
     * ShareData.
     */
    boolean shouldInterceptDownload(ShareItem shareItem, ShareChannel channel);

    boolean shouldInterceptEvent(ShareData shareData, ShareChannel channel);

    void openSettings(Context context);

    String getVersionName();

    int getVersionCode();

    String getAppName();

    long getServerTime();

}
