/*
 * run() posts the platform, url, text, title and image flag as form parameters to SHARE_URL once,
 * then sends exactly one message to the handler, when there is a handler. Success is only a
 * "success" message field; every other answer or exception counts as failure.
 */
package com.ss.android.essay.base.repost;

import android.content.Context;
import android.os.Handler;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.param.HttpParam;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reposts a web page (no essay id) to a bound platform with the user's text. Tells handler
 * 1005 on success, 1006 with the server's reason (or null) in obj on failure, like the
 * item repost.
 */
public class ShareUrlRepostTask extends Thread {
    static final String SHARE_URL = "https://api.example/2/data/share_url/";

    private final Context context;
    private final Handler handler;
    private final String platform;
    private final String shareUrl;
    private final String text;
    private final String title;
    private final boolean hasImage;

    public ShareUrlRepostTask(Context context, Handler handler, String platform, String shareUrl, String text,
                              String title, boolean hasImage) {
        super("share_url_repost");
        this.context = context;
        this.handler = handler;
        this.platform = platform;
        this.shareUrl = shareUrl;
        this.text = text;
        this.title = title;
        this.hasImage = hasImage;
    }

    @Override
    public void run() {
        String reason = null;
        boolean ok = false;
        try {
            List<HttpParam> params = new ArrayList<>();
            params.add(new HttpParam("platform", platform));
            params.add(new HttpParam("share_url", shareUrl));
            // A null text or title is sent as an empty string rather than left out.
            params.add(new HttpParam("text", text != null ? text : ""));
            params.add(new HttpParam("title", title != null ? title : ""));
            // The image flag goes out as "1" or "0".
            params.add(new HttpParam("has_image", hasImage ? "1" : "0"));
            // A null or non-JSON body throws here and lands in the catch as a failure with no
            // reason.
            JSONObject json = new JSONObject(NetworkUtils.executePost(0, SHARE_URL, params));
            ok = "success".equals(json.optString("message"));
            if (!ok) {
                JSONObject data = json.optJSONObject("data");
                // On failure the reason comes only from data.description, and it stays null when
                // either is missing.
                reason = data != null ? data.optString("description", null) : null;
            }
        } catch (Exception e) {
            reason = null;
        }
        if (handler != null) {
            // A null handler means the result goes unreported; otherwise the message is handled on
            // the handler's own thread.
            handler.obtainMessage(ok ? 1005 : 1006, reason).sendToTarget();
        }
    }
}
