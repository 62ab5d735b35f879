/*
 * Runs one repost request on its own thread. The public constructors only decide which of itemId
 * and contentId is set, then delegate to the private constructor. run() turns the task's fields
 * into form parameters, posts them once to REPOST_URL and reads the JSON answer. It then sends a
 * single message to the handler.
 */
package com.ss.android.sdk.app;

import android.content.Context;
import android.os.Handler;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.param.HttpParam;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reposts a post (by item id, optionally one of its images) or a piece of content (by content id)
 * to a bound platform with the user's text. Tells handler 1005 on success, 1006 with the server's
 * reason (or null) in obj on failure, as the URL repost does.
 */
public class RepostTask extends Thread {
    static final String REPOST_URL = "https://api.example/2/data/repost/";

    private final Context context;
    private final Handler handler;
    private final String platform;
    private final String text;
    private final long itemId;
    private final long contentId;
    private final String repostContent;
    private final boolean hasImage;
    /** -1 when the whole post is reposted. */
    private final int imageIndex;
    private final String utmSource;
    private final String utmMedium;
    private final String utmCampaign;

    /** A post by item id; imageIndex names the image of the post shown with it. */
    public RepostTask(Context context, Handler handler, String platform, String text, long itemId,
                      String repostContent, boolean hasImage, int imageIndex, String utmSource, String utmMedium,
                      String utmCampaign) {
        // contentId is -1 here, so run() sends item_id whenever itemId is positive.
        this(context, handler, platform, text, itemId, -1L, repostContent, hasImage, imageIndex, utmSource,
                utmMedium, utmCampaign);
    }

    /** A piece of content by its id. */
    public RepostTask(Context context, Handler handler, String platform, String text, long contentId,
                      String repostContent, boolean hasImage, String utmSource, String utmMedium, String utmCampaign) {
        // itemId 0 is not positive, so run() sends content_id. imageIndex -1 keeps image_index out
        // of the request.
        this(context, handler, platform, text, 0L, contentId, repostContent, hasImage, -1, utmSource, utmMedium,
                utmCampaign);
    }

    private RepostTask(Context context, Handler handler, String platform, String text, long itemId, long contentId,
                       String repostContent, boolean hasImage, int imageIndex, String utmSource, String utmMedium,
                       String utmCampaign) {
        super("repost");
        this.context = context;
        this.handler = handler;
        this.platform = platform;
        this.text = text;
        this.itemId = itemId;
        this.contentId = contentId;
        this.repostContent = repostContent;
        this.hasImage = hasImage;
        this.imageIndex = imageIndex;
        this.utmSource = utmSource;
        this.utmMedium = utmMedium;
        this.utmCampaign = utmCampaign;
    }

    @Override
    public void run() {
        String reason = null;
        boolean ok = false;
        try {
            List<HttpParam> params = new ArrayList<>();
            params.add(new HttpParam("platform", platform));
            // Only one of item_id and content_id is sent. For example, itemId 0 from the content
            // constructor falls through to content_id.
            if (itemId > 0) {
                params.add(new HttpParam("item_id", String.valueOf(itemId)));
            } else {
                params.add(new HttpParam("content_id", String.valueOf(contentId)));
            }
            // A null text is sent as an empty string, so the text parameter is always present.
            params.add(new HttpParam("text", text != null ? text : ""));
            if (!StringUtils.isEmpty(repostContent)) {
                params.add(new HttpParam("repost_content", repostContent));
            }
            // has_image is always sent, as "1" or "0".
            params.add(new HttpParam("has_image", hasImage ? "1" : "0"));
            // Index 0 names a real image. Only a negative value, such as the -1 default, leaves
            // the parameter out.
            if (imageIndex >= 0) {
                params.add(new HttpParam("image_index", String.valueOf(imageIndex)));
            }
            addIfSet(params, "utm_source", utmSource);
            addIfSet(params, "utm_medium", utmMedium);
            addIfSet(params, "utm_campaign", utmCampaign);
            // The JSONObject constructor throws on a null or malformed answer, which lands in the
            // catch below.
            JSONObject json = new JSONObject(NetworkUtils.executePost(0, REPOST_URL, params));
            // Success needs "message" to equal exactly "success". A missing key reads as an empty
            // string and counts as failure.
            ok = "success".equals(json.optString("message"));
            if (!ok) {
                JSONObject data = json.optJSONObject("data");
                // The null default means an answer without data or description reports a null
                // reason.
                reason = data != null ? data.optString("description", null) : null;
            }
        } catch (Exception e) {
            // Any exception, whether from the network or from JSON parsing, is reported as failure
            // with a null reason.
            reason = null;
        }
        // Without a handler the outcome is dropped.
        if (handler != null) {
            handler.obtainMessage(ok ? 1005 : 1006, reason).sendToTarget();
        }
    }

    /**
     * Null or empty values add no parameter, so unset utm fields are never sent.
     */
    private static void addIfSet(List<HttpParam> params, String name, String value) {
        if (!StringUtils.isEmpty(value)) {
            params.add(new HttpParam(name, value));
        }
    }
}
