package com.ss.android.newmedia;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Starts the download of an ad's app: the file of downloadUrl, with the ad's id, package, name and
 * log extra carried in the download's extra data so that its events name the ad. Returns the
 * download's id, or -1 when nothing was started.
 */
public class AdUtils {

    public static long startDownload(long adId, String downloadUrl, String packageName, String logExtra, int appAdFrom,
                                     String referer, String appName, Context context, JSONObject extJson) {
        if (context == null || TextUtils.isEmpty(downloadUrl)) {
            return -1L;
        }
        JSONObject extra = extJson != null ? extJson : new JSONObject();
        try {
            extra.put("ad_id", adId);
            extra.put("package_name", packageName);
            extra.put("app_name", appName);
            extra.put("app_ad_from", appAdFrom);
            if (!TextUtils.isEmpty(logExtra)) {
                extra.put("log_extra", logExtra);
            }
        } catch (Exception e) {
            // extra stays as it was
        }
        return AppDownloadUtils.startDownload(downloadUrl, referer, context, true, extra);
    }
}
