/*
 * Opens a URL from a JS bridge call in the in-app browser activity. Display flags and the title
 * come from the call's params. The ad id, log extra and download URL given to the constructor are
 * attached only when the ad id is positive.
 */
package com.ss.android.essay.base.web.method;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.ies.web.jsbridge.JsBridgeMethod;
import com.bytedance.ies.web.jsbridge.JsMessage;
import com.ss.android.essay.base.web.IESSimpleBrowserActivity;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class OpenBrowserMethod implements JsBridgeMethod {
    private WeakReference<Context> contextRef;
    /**
     * The default 0 means no ad extras are added; only values above 0 turn them on.
     */
    protected long adId = 0;
    protected String logExtra;
    protected String downloadUrl;

    public OpenBrowserMethod(WeakReference<Context> contextRef, long adId, String logExtra, String downloadUrl) {
        this.contextRef = contextRef;
        this.adId = adId;
        this.logExtra = logExtra;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public void call(JsMessage jsMsg, JSONObject params) throws Exception {
        this.openBrowser(jsMsg.params);
    }

    private void openBrowser(JSONObject params) {
        // optString yields an empty string for a missing key, so a call without url opens nothing.
        final String url = params.optString("url");
        final String title = params.optString("title");
        // Defaults hide the toolbar and show the share button, since both extras are stored
        // negated.
        final boolean hideFooter = params.optBoolean("hideFooter", true);
        final boolean hideShareBtn = params.optBoolean("hideShare", false);

        Activity activity = getActivity();
        if (null != activity) {
            if (!StringUtils.isEmpty(url)) {
                Intent intent = new Intent(activity, IESSimpleBrowserActivity.class);
                intent.putExtra("show_toolbar", !hideFooter);
                intent.putExtra("show _share_btn", !hideShareBtn);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                if (!StringUtils.isEmpty(title)) {
                    intent.putExtra("title", title);
                } else {
                    // Without a title, this flag is set in place of one.
                    intent.putExtra("bundle_user_webview_title", true);
                }

                if (adId > 0) {
                    intent.putExtra("bundle_is_from_app_ad", true);
                    intent.putExtra("hide_more", false);
                    intent.putExtra("bundle_download_url", downloadUrl);
                    intent.putExtra("ad_id", adId);
                    // The source value 2 is passed as a bare code.
                    intent.putExtra("bundle_app_ad_from", 2);
                    intent.putExtra("bundle_download_app_log_extra", logExtra);
                }

                activity.startActivity(intent);
            }
        }
    }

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
