/*
 * Contract the host app implements so the feature can reach host services: version and channel,
 * sharing to several targets, chooser intents, notification scheduling, page and URI navigation,
 * login state and session refresh, night mode, user profile data, network status and feedback.
 * FantasyHost keeps the instance passed to its init. getConfigBundle feeds
 * FantasyHost.getStringConfig, which copes with a null Bundle.
 */
package com.alvabex.feature.fantasy.host;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alvabex.feature.fantasy.feature.push.PopItem;
import com.alvabex.feature.fantasy.feature.share.FantasyShareContent;

import org.json.JSONObject;

public interface HostBridge {
    String getVersionName();

    String getChannel();

    boolean shareToQq(FantasyShareContent shareContent, ShareResultCallback callback);

    boolean shareCopyLink(FantasyShareContent shareContent, ShareResultCallback callback);

    boolean shareToMoments(FantasyShareContent shareContent, ShareResultCallback callback);

    boolean shareContent(FantasyShareContent shareContent, ShareResultCallback callback);

    Intent createChooserIntent(CharSequence title, Intent target);

    void scheduleNotification(PopItem popItem);

    void openPage(Context context, Bundle bundle, TreasureQualifier qualifier);

    void launchPage(Context context);

    void openUri(Context context, Uri uri);

    boolean isLoggedIn();

    void showLoginPage(Context context);

    void refreshSession();

    boolean isNightMode();

    JSONObject getExtraInfo();

    Bundle getConfigBundle();

    String getUserName();

    String getAvatarUrl();

    boolean isInviteCodeEnabled();

    boolean canShowTip();

    boolean isNetworkAvailable();

    void openFeedback(Context context);
}
