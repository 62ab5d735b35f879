/*
 * Starts or advances an ad app download when the browser's download view is tapped, reading all
 * state from the BrowserFragment. If BaseAppData disallows the inside download manager, it only
 * starts a download through AdUtils. Otherwise it starts a fresh download when the fragment has no
 * downloadInfo, or hands the existing download's status to DownloadController, and in either case
 * may log a click event and register the fragment's downloadListener against the download id.
 */
package com.ss.android.sdk.activity;

import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.download.DownloadController;
import com.ss.android.newmedia.AdUtils;
import com.ss.android.newmedia.BaseAppData;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadClickListener implements View.OnClickListener {
    final BrowserFragment browserFragment;
    DownloadClickListener(BrowserFragment fragment) {
        this.browserFragment = fragment;
    }
    @Override
    public void onClick(View v) {
        // In this branch the id returned by startDownload is dropped, so no listener is registered
        // and no click event is logged.
        if (!BaseAppData.inst().getAllowInsideDownloadManager()) {
            JSONObject extJson = new JSONObject();
            JSONObject extValue = new JSONObject();
            // A JSONException stops filling at the failing key, but the partly filled extJson is
            // still passed to startDownload.
            try {
                extValue.put("url", browserFragment.url);
                // referer_url is the WebView's current URL and is added only when the WebView
                // exists; init_url is added only if that URL is non-empty and differs from
                // initUrl, e.g. referer "a" with initUrl "b" adds init_url, while a null WebView
                // leaves both out.
                String refererUrl = null;
                if (browserFragment.webView != null) {
                    refererUrl = browserFragment.webView.getUrl();
                    extValue.put("referer_url", refererUrl);
                }
                if (!StringUtils.isEmpty(refererUrl) && !refererUrl.equals(browserFragment.initUrl)) {
                    extValue.put("init_url", browserFragment.initUrl);
                }
                extValue.put("ad_id", browserFragment.adId);
                extJson.put("label", "browser");
                extJson.put("ext_json", extValue);
            } catch (JSONException e) {
                // ignore
            }
            AdUtils.startDownload(browserFragment.adId, browserFragment.downloadUrl, browserFragment.packageName, browserFragment.logExtra, browserFragment.appAdFrom,
                      browserFragment.url, browserFragment.appName, browserFragment.context, extJson);
        }
        else {
            // logExtraJson stays null when logExtra is empty; otherwise it carries log_extra plus
            // is_ad_event, and it feeds both adEventJson and every MobClickCombiner event below.
            JSONObject logExtraJson = null;
            try {
                if (!StringUtils.isEmpty(browserFragment.logExtra)) {
                    logExtraJson = new JSONObject();
                    logExtraJson.put("log_extra", browserFragment.logExtra);
                    logExtraJson.put("is_ad_event", "1");
                }
            } catch (JSONException e) {
                //ignore
            }
            JSONObject adEventJson = AdJsonFactory.buildAdEventJson(browserFragment.adId, browserFragment.appAdFrom, logExtraJson, null, null);
            if (browserFragment.downloadInfo == null) {
                // Builds the same extJson as the branch above, with init_url only when the referer
                // URL is present and differs from initUrl.
                JSONObject extJson = new JSONObject();
                JSONObject extValue = new JSONObject();
                try {
                    extValue.put("url", browserFragment.url);
                    String refererUrl = null;
                    if (browserFragment.webView != null) {
                        refererUrl = browserFragment.webView.getUrl();
                        extValue.put("referer_url", refererUrl);
                    }
                    if (!StringUtils.isEmpty(refererUrl) && !refererUrl.equals(browserFragment.initUrl)) {
                        extValue.put("init_url", browserFragment.initUrl);
                    }
                    extValue.put("ad_id", browserFragment.adId);
                    extJson.put("label", "browser");
                    extJson.put("ext_json", extValue);
                } catch (JSONException e) {
                    // ignore
                }
                long result = AdUtils.startDownload(browserFragment.adId, browserFragment.downloadUrl, browserFragment.packageName, browserFragment.logExtra, browserFragment.appAdFrom,
                          browserFragment.url, browserFragment.appName, browserFragment.context, extJson);
                // A negative result is not used as an id: nothing is registered or logged, and
                // click_start_detail is also skipped when downloadListener is null.
                if (result >= 0 && browserFragment.downloadListener != null) {
                    DownloadController.getInstance(browserFragment.context).registerListener(result, browserFragment.downloadListener, adEventJson);
                    MobClickCombiner.onEvent(browserFragment.context, browserFragment.tag, "click_start_detail", browserFragment.adId, 0, logExtraJson);
                }
            }
            else {
                DownloadController.handleStatusClick(browserFragment.context, browserFragment.downloadInfo.status, browserFragment.downloadInfo.id);
                try {
                    // Status 1 or 2 logs click_pause_detail, 4 logs click_continue_detail, 8 logs
                    // click_open_detail if the package is installed and click_install_detail
                    // otherwise; any other status logs nothing, and exceptions here are swallowed.
                    switch (browserFragment.downloadInfo.status) {
                        case 1:
                        case 2:
                            MobClickCombiner.onEvent(browserFragment.context, browserFragment.tag, "click_pause_detail", browserFragment.adId, 0, logExtraJson);
                            break;
                        case 4:
                            MobClickCombiner.onEvent(browserFragment.context, browserFragment.tag, "click_continue_detail", browserFragment.adId, 0, logExtraJson);
                            break;
                        case 8:
                            if (PackageUtils.isPackageInstalled(browserFragment.context, browserFragment.downloadInfo.packageName)) {
                                MobClickCombiner.onEvent(browserFragment.context, browserFragment.tag, "click_open_detail", browserFragment.adId, 0, logExtraJson);
                            }
                            else {
                                MobClickCombiner.onEvent(browserFragment.context, browserFragment.tag, "click_install_detail", browserFragment.adId, 0, logExtraJson);
                            }
                            break;
                    }
                }
                catch (Exception e) {
                    //ignore
                }
                // The listener is registered against the existing download id, skipped for a
                // negative id or a null downloadListener.
                if (browserFragment.downloadInfo.id >= 0 && browserFragment.downloadListener != null) {
                    DownloadController.getInstance(browserFragment.context).registerListener(browserFragment.downloadInfo.id, browserFragment.downloadListener, adEventJson);
                }
            }
        }
    }
}
