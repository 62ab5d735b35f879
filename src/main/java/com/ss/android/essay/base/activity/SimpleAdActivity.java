/*
 * Decides whether to launch this splash ad screen and, once it runs, opens a valid ad link in the
 * in-app browser with the ad's title and orientation.
 */
package com.ss.android.essay.base.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ss.android.common.util.StringUtils;
import com.ss.android.newmedia.AppContext;
import com.ss.android.newmedia.UrlUtils;
import com.ss.android.newmedia.ad.AdInfo;
import com.ss.android.newmedia.ad.AdManager;
import com.ss.android.sdk.activity.SplashAdActivity;

/**
 * SplashAdActivity的子类
 *
 */
public class SimpleAdActivity extends SplashAdActivity {

    /**
     * Nothing happens when forceCheckTime is true, when splash ads are disabled, or when context
     * is null.
     */
    public static void showAdIfNeeded(Context context, boolean forceCheckTime) {
        if (!forceCheckTime && AppContext.getInstance().isSplashAdEnabled()) {
            if (context == null)
                return;

            AdManager adManager = AdManager.getInstance(context);

            int capability = 0;

            boolean image_loaded = adManager.isImageAdLoaded(false);

            // 判断静态广告是否有显示能力
            boolean hasCapability = adManager.hasAdCapability(false);
            boolean canShowImage = hasCapability && adManager.canShowImageAd();

            if (canShowImage) {
                capability = 2;
            }

            // The capability extra is a bit set, with 2 for a showable image ad and 1 for a loaded
            // image. Loaded and showable gives 3, loaded only gives 1, and showable only gives 2;
            // with neither, no screen is started.
            if (image_loaded || (capability != 0)) {
                Intent intent = new Intent(context, SimpleAdActivity.class);

                if (image_loaded) {
                    capability |= 1;
                }
                intent.putExtra("show_type_capability", capability);
                context.startActivity(intent);
            }
        }
    }

    @Override
    protected void showAd(AdInfo adInfo) {
        // 广告url
        String url = adInfo.url;
        // An invalid URL ends the ad flow by sending message 103 to the inherited handler instead
        // of opening a page.
        if (!UrlUtils.isValidUrl(url)) {
            handler.sendEmptyMessage(103);
            return;
        }

        Intent intent = new Intent(this, SimpleBrowserActivity.class);
        intent.setData(Uri.parse(url));

        String title = adInfo.title;
        if (!StringUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }

        int orientation = adInfo.orientation;
        intent.putExtra("orientation", orientation);

        // The browser is started for a result with request code 101, so the base activity's result
        // handling is what sees it return.
        startActivityForResult(intent, 101);
    }
}
