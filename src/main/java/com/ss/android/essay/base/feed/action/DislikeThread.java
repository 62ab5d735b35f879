/*
 * Sends a dislike report for one feed item on a background thread, using one of two request
 * formats. When the item's essay is an EssayAd, run posts a gzip JSON ad action. Otherwise it
 * posts form parameters with the content type, group, target type and chosen reasons. Both paths
 * build their payload from the option list copied at construction and discard any failure, so
 * nothing is reported back to the caller.
 */
package com.ss.android.essay.base.feed.action;

import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.essay.basemodel.essay.feed.data.DislikeOption;
import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.http.legacy.message.HttpParam;
import com.ss.android.sdk.app.AccountManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DislikeThread extends ThreadPlus {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final int contentType;
    /**
     * Filled in the constructor by copying the caller's list, so later changes to that list do not
     * alter what is sent. A null list throws there.
     */
    private final List<DislikeOption> dislikeItems = new ArrayList<>();
    private FeedItem feedItem;
    private final long groupId;
    private final int targetType;

    public DislikeThread(int contentType, int targetType, long groupId, FeedItem feedItem, List<DislikeOption> list) {
        this.contentType = contentType;
        this.groupId = groupId;
        this.targetType = targetType;
        this.feedItem = feedItem;
        this.dislikeItems.addAll(list);
    }

    @Override
    public void run() {
        // When a patch is registered, the call goes to it and neither report is sent.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4179, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4179, new Class[0], Void.TYPE);
        } else if (this.feedItem == null || !(this.feedItem.essay instanceof EssayAd)) {
            reportDislike();
        } else {
            reportEssayAdDislike();
        }
    }

    private void reportEssayAdDislike() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4181, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4181, new Class[0], Void.TYPE);
            return;
        }
        try {
            // Builds one action inside an "actions" array. It holds the option names as
            // filter_words, the ad's log_extra under ad_extra, type 3 and the current time in
            // milliseconds.
            EssayAd essayAd = (EssayAd) this.feedItem.essay;
            JSONObject wrapperJson = new JSONObject();
            JSONArray actionArray = new JSONArray();
            JSONObject actionJson = new JSONObject();
            JSONArray wordsJson = new JSONArray();
            // Only each option's name goes into filter_words here, whereas the plain path sends
            // the id and type instead.
            for (int i = 0; i < this.dislikeItems.size(); i++) {
                wordsJson.put(this.dislikeItems.get(i).name);
            }
            JSONObject adextraJson = new JSONObject();
            adextraJson.put("log_extra", essayAd.mLogExtra);
            actionJson.put("action", "dislike");
            actionJson.put("", essayAd.mAdId);
            actionJson.put("filter_words", wordsJson);
            actionJson.put("ad_extra", adextraJson);
            actionJson.put("type", 3);
            actionJson.put("timestamp", System.currentTimeMillis());
            actionJson.put("", essayAd.mAdId);
            actionJson.put("", 11);
            actionArray.put(actionJson);
            wrapperJson.put("actions", actionArray);
            // The body is UTF-8 JSON, gzip-compressed and posted as application/json to the ad
            // actions URL. The response is not read, and any exception ends the attempt silently.
            NetworkUtils.executePost(10240, AccountManager.AD_ACTIONS_URL, wrapperJson.toString().getBytes("UTF-8"), NetworkUtils.CompressType.GZIP, "application/json; charset=utf-8");
        } catch (Exception e) {
        }
    }

    private void reportDislike() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4180, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4180, new Class[0], Void.TYPE);
            return;
        }
        List<HttpParam> params = new ArrayList<>();
        params.add(new HttpParam("content_type", String.valueOf(this.contentType)));
        // group_id is left out when it is zero, while content_type and target_type are always
        // sent.
        if (this.groupId != 0) {
            params.add(new HttpParam("group_id", String.valueOf(this.groupId)));
        }
        params.add(new HttpParam("target_type", String.valueOf(this.targetType)));
        // With no options, no reason parameter is sent. Otherwise the parameter is a JSON array
        // string of per-option objects, skipping any option whose object could not be built.
        if (!this.dislikeItems.isEmpty()) {
            JSONArray jsonarr = new JSONArray();
            for (int i = 0; i < this.dislikeItems.size(); i++) {
                JSONObject obj = buildReasonJson(this.dislikeItems.get(i));
                if (obj != null) {
                    jsonarr.put(obj);
                }
            }
            params.add(new HttpParam("reason", jsonarr.toString()));
        }
        try {
            // Any exception from the post is swallowed, so the thread simply ends.
            NetworkUtils.executePost(1024, "https://i.feed-api.example/neihan/stream/dislike/", params);
        } catch (Exception e) {
        }
    }

    /**
     * Returns an object holding the option's id and type as strings, or null if JSON construction
     * throws. The caller skips null results, so one bad option does not drop the rest.
     */
    private JSONObject buildReasonJson(DislikeOption item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, 4182, new Class[]{DislikeOption.class}, JSONObject.class)) {
            return (JSONObject) PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, 4182, new Class[]{DislikeOption.class}, JSONObject.class);
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("", String.valueOf(item.id));
            obj.put("type", String.valueOf(item.type));
            return obj;
        } catch (JSONException e) {
            return null;
        }
    }
}
