/*
 * Routes a URL from a JS bridge call by its form: a download: prefix starts an app download, bar:
 * opens a channel, detail: opens a detail page, any URL containing "http" opens the in-app
 * browser, and one containing "group_chat" opens login or the nearby screen. Checks run in that
 * order, so a prefix wins over a later match. Ids after bar: and detail: are parsed by
 * parseIdAfterPrefix, and non-positive results are ignored.
 */
package com.ss.android.essay.base.web.method;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.ies.web.jsbridge.JsBridgeMethod;
import com.bytedance.ies.web.jsbridge.JsMessage;
import com.ss.android.essay.base.channel.ui.ChannelActivity;
import com.ss.android.essay.base.nearby.NearbyActivity;
import com.ss.android.essay.base.user.EssayLoginActivity;
import com.ss.android.essay.base.web.IESSimpleBrowserActivity;
import com.ss.android.essay.mi_detail.DetailModuleService;
import com.ss.android.sdk.app.AccountManager;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.socialbase.appdownloader.AppDownloadRequest;
import com.bytedance.ies.sm.ServiceLocator;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class UrlSchemeMethod implements JsBridgeMethod {
    private WeakReference<Context> contextRef;

    public UrlSchemeMethod(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
    }

    @Override
    public void call(JsMessage jsMsg, JSONObject params) throws Exception {
        JSONObject object = jsMsg.params;
        if (object == null || TextUtils.isEmpty(object.optString("url"))) {
            return;
        }

        String url = object.optString("url");
        if (url.startsWith("download:")) {
            startDownload(url);
        } else if (url.startsWith("bar:")) {
            openChannel(url);
        } else if (url.startsWith("detail:")) {
            openDetail(url);
        } else if (url.indexOf("http") != -1) {
            openUrlInBrowser(url);
        }
        else if (url.indexOf("group_chat") != -1) {
            Activity activity = getActivity();
            if (activity != null) {
                // Users who are not logged in are sent to login instead of the nearby screen.
                if(!AccountManager.getInstance().isLogin()) {
                    Intent intent = new Intent(activity,EssayLoginActivity.class);
                    activity.startActivity(intent);
                }
                else{
                    Intent intent = new Intent(activity,NearbyActivity.class);
                    activity.startActivity(intent);
                }
            }
        }
    }

    private void openUrlInBrowser(String url) {
        Activity activity = getActivity();
        if (null != activity) {
            Intent intent = new Intent(activity, IESSimpleBrowserActivity.class);
                // The URL goes through AppDownloadUtils.appendSource with a source tag before
                // parsing.
                Uri uri = Uri.parse(AppDownloadUtils.appendSource(url, "click_find_top_banner"));
                intent.setData(uri);
            intent.putExtra("bundle_user_webview_title", true);
            activity.startActivity(intent);
        }
    }

    private void startDownload(String url) {
        String downloadUrl;
        try {
            downloadUrl = url.substring(("download:").length());
        }catch (Exception e){
            e.printStackTrace();
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            // The setting chooses between the direct download call and a request-based download.
            if (!BaseAppData.inst().isAppDownloaderEnable()) {
                AppDownloadUtils.downloadApp(downloadUrl, null, activity, true);
            } else {
                AppDownloadUtils.downloadWithRequest(true, null, new AppDownloadRequest(activity, downloadUrl));
            }
        }
    }

    private void openChannel(String url) {
        // For example, "bar: 42 " parses to 42 and opens channel 42, while "bar:abc" yields 0 and
        // opens nothing.
        long channelId = parseIdAfterPrefix(url, ("bar:").length());
        if (channelId > 0) {
            Activity activity = getActivity();
            if (activity != null) {
                ChannelActivity.start(activity, (int) channelId, "bar_feed");
            }
        }
    }

    private void openDetail(String url) {
        DetailModuleService detailService = ServiceLocator.getService(DetailModuleService.class);
        // Nothing happens when no DetailModuleService is registered.
        if (detailService != null) {
            long groupId = parseIdAfterPrefix(url, ("detail:").length());
            if (groupId > 0) {
                Activity activity = getActivity();
                if (activity != null) {
                    // The id travels as Intent extras so the service receives them as a Bundle.
                    Intent intent = new Intent();
                    intent.putExtra("get_detail_by_id", true);
                    intent.putExtra("detail_id", groupId);
                    detailService.openDetail(activity, intent.getExtras());
                }
            }
        }
    }

    /**
     * Trims the text after the prefix and parses it as a long, returning 0 on any parse failure,
     * for example "detail:" followed by nothing or by letters.
     */
    private long parseIdAfterPrefix(String url, int prefixLength) {
        long id;
        try {
            id = Long.parseLong(url.substring(prefixLength).trim());
        }
        catch (Exception e) {
            e.printStackTrace();
            id = 0L;
        }
        return id;
    }


    /**
     * Returns null when the reference is missing, cleared, or points at a non-Activity context,
     * and every route then does nothing.
     */
    public Activity getActivity() {
        Context context = null;
        if (this.contextRef != null)
            context = contextRef.get();
        if(context == null){
            return null;
        }
        if(context instanceof Activity)
            return (Activity)context;
        return null;
    }
}
