package com.ss.android.essay.mi_f;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.ss.android.ad.download.config.AdEventConfig;
import com.ss.android.ad.download.model.AdItem;
import com.ss.android.ad.download.model.DownloadModel;

import okhttp3.OkHttpClient;

/**
 * Host-side data and navigation the Fantasy module calls into: user profile, OkHttpClient instances, URI
 * handling and ad event hooks.
 */
public interface FantasyDelegate {
    String getAvatarUrl();

    String getNickname();

    OkHttpClient getHttpClient();

    OkHttpClient getDownloadClient();

    int getGender();

    String getLocation();

    long getUserId();

    boolean isLoggedIn();

    boolean isVip();

    void openHome(Context context);

    /**
     * The listener receives its updates through FantasyListener.onStateChanged.
     */
    void openWithCallback(Context context, Bundle args, FantasyListener listener);

    void openUri(Context context, Uri uri);

    boolean shouldInterceptDownload(AdItem adItem, AdEventConfig eventConfig);

    boolean shouldInterceptEvent(DownloadModel downloadModel, AdEventConfig eventConfig);

    void openSettings(Context context);

}
