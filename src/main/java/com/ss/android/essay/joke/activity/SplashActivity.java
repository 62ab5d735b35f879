/*
 * Launch screen that sends the user on to EssayTabActivity and adds app-specific steps to the base
 * splash flow. It waits for an ad, opens an ad's web page in SimpleBrowserActivity when its URL is
 * HTTP, and reports ad display time before continuing to the ad. It also counts app opens and
 * records the first-open time. On resume it notifies the download manager and reports installed
 * plugins, and the event tracker is set up after the base SDK setup.
 */
package com.ss.android.essay.joke.activity;

import android.content.Intent;
import android.net.Uri;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.download.DownloadManagerWrapper;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.main.EssayTabActivity;
import com.ss.android.essay.base.splash.SplashBaseActivity;
import com.ss.android.essay.base.web.SimpleBrowserActivity;
import com.ss.android.essay.module.ad.AdModule;
import com.ss.android.essay.module.plugin.PluginManager;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.sdk.EssayMonitor;

/**
 * 启动页
 *
 */
public class SplashActivity extends SplashBaseActivity{
    @Override
    public Intent createNextIntent() {
        return new Intent(this, EssayTabActivity.class);
    }

    @Override
    public void launchNextActivity() {
        AppData appData = AppData.inst();
        super.launchNextActivity();
        // The open counter grows on each launch, but the first-open timestamp is written only
        // while the stored value is 0, so later launches keep the first one.
        appData.plusOpenTimes();
        if (appData.getFirstOpenTime() == 0L)
            appData.setFirstOpenTime(System.currentTimeMillis());
    }

    @Override
    public boolean shouldWaitForAd() {
        return true;
    }

    @Override
    public void openAdBrowser(AdModule.AdInfo adInfo) {
        // A URL that fails the HTTP check is not opened; message 102 goes to the base handler
        // instead.
        if(!AppDownloadUtils.isHttpUrl(adInfo.webUrl)) {
            handler.sendEmptyMessage(102);
        } else {
            Intent intent = new Intent(this, SimpleBrowserActivity.class);
            intent.setData(Uri.parse(adInfo.webUrl));
            intent.putExtra("bundle_is_from_app_ad", true);
            intent.putExtra("hide_more", false);
            intent.putExtra("bundle_download_url", adInfo.downloadUrl);
            intent.putExtra("bundle_package_name", adInfo.packageName);
            intent.putExtra("bundle_open_url", adInfo.openUrl);
            intent.putExtra("ad_id", adInfo.adId);
            intent.putExtra("bundle_app_ad_from", 4);
            intent.putExtra("bundle_download_app_log_extra", adInfo.logExtra);
            intent.putExtra("bundle_user_webview_title", true);

            // Title and button text are added only when non-empty, so the browser keeps its own
            // defaults otherwise.
            if (!StringUtils.isEmpty(adInfo.webTitle))
                intent.putExtra("title", adInfo.webTitle);
            if (!StringUtils.isEmpty(adInfo.buttonText))
                intent.putExtra("bundle_button_text", adInfo.buttonText);
            intent.putExtra("orientation", adInfo.orientation);

            // Request code 101 identifies this browser launch when its result comes back.
            startActivityForResult(intent, 101);
        }
    }

    @Override
    public void continueToAd() {
        long showAdTime = EssayMonitor.getShowAdtime();
        // Display time is reported only when positive, then the base class continues the ad flow.
        if (showAdTime > 0)
        {
            EssayMonitor.monitorDirectOnTimer("essay_launch", "duration", showAdTime);
        }

        super.continueToAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        DownloadManagerWrapper.inst(this).onActivityResume(this);
        PluginManager.reportInstalledPlugins();
    }

    @Override
    public void initSdk() {
        super.initSdk();
        EventTracker.getInstance().init(this);
    }
}
